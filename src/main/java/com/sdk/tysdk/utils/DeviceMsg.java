package com.sdk.tysdk.utils;

/**
 * Device information slot of TYAppService.dm; nothing in the SDK fills or reads it yet.
 */
public class DeviceMsg {
}
