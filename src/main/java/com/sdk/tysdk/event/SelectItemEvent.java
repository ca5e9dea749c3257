/*
 * The constructor stores index as given, with no range check.
 */
package com.sdk.tysdk.event;

/**
 * Asks the host to select the main menu item at index.
 */
public class SelectItemEvent {
    public int index;

    public SelectItemEvent(int index) {
        this.index = index;
    }
}
