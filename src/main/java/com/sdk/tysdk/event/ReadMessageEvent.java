package com.sdk.tysdk.event;

/**
 * A message was opened and read.
 */
public class ReadMessageEvent {
}
