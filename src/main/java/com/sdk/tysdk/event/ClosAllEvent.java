package com.sdk.tysdk.event;

/**
 * Asks the host to close the SDK window.
 */
public class ClosAllEvent {
}
