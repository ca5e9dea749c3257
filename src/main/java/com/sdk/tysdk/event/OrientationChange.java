package com.sdk.tysdk.event;

/**
 * Posted when the SDK window's orientation changes; tag true means portrait.
 */
public class OrientationChange {
    public boolean tag;

    public OrientationChange(boolean tag) {
        this.tag = tag;
    }
}
