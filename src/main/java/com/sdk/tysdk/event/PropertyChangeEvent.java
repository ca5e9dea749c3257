package com.sdk.tysdk.event;

/**
 * The account's money, coupons or points changed; listeners reload them.
 */
public class PropertyChangeEvent {
}
