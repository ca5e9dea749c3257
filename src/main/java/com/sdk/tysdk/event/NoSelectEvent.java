package com.sdk.tysdk.event;

/**
 * No coupon was chosen in the coupon chooser.
 */
public class NoSelectEvent {
}
