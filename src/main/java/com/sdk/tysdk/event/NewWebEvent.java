/*
 * Holds url and title as public fields; the constructor stores them unchanged.
 */
package com.sdk.tysdk.event;

/**
 * Asks the host to open url in a web page titled title.
 */
public class NewWebEvent {
    public String url;
    public String title;

    public NewWebEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
