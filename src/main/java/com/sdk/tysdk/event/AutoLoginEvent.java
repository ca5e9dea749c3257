/*
 * An event object carrying the switch's new state in its public autoLogin field.
 */
package com.sdk.tysdk.event;

/**
 * The auto-login switch was turned on or off.
 */
public class AutoLoginEvent {
    public boolean autoLogin;

    public AutoLoginEvent(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
