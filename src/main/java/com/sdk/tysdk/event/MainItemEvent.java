/*
 * Carries the tapped entry's page url and title as public fields for whoever handles the event.
 */
package com.sdk.tysdk.event;

/**
 * A home grid entry was tapped: open its page.
 */
public class MainItemEvent {
    public String url;
    public String title;

    public MainItemEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
