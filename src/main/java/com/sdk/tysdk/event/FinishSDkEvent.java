package com.sdk.tysdk.event;

/**
 * Asks the host to close the SDK window after a payment was handed to another app.
 */
public class FinishSDkEvent {
}
