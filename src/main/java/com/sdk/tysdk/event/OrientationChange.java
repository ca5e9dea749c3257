/*
 * Carries one flag, portrait; false means the window is now landscape.
 */
package com.sdk.tysdk.event;

/**
 * Posted when the SDK window's orientation changes.
 */
public class OrientationChange {
    public boolean portrait;

    public OrientationChange(boolean portrait) {
        this.portrait = portrait;
    }
}
