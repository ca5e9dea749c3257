package com.sdk.tysdk.event;

/**
 * The user asked to switch account.
 */
public class SwitchUserEvent {
}
