/*
 * Carries the payment amount as a double in the public money field.
 */
package com.sdk.tysdk.event;

/**
 * A SwiftPass WAP payment of money was started.
 */
public class WFTPayEvent {
    public double money;

    public WFTPayEvent(double money) {
        this.money = money;
    }
}
