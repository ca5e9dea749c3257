/*
 * Maps the outer platform reply; callers test error and result, and either is null when absent
 * from the JSON.
 */
package com.sdk.tysdk.bean;

/**
 * A platform reply: either result (with the encrypted payload) or error.
 */
public class OnetBean {
    private OnetError error;
    private OnetResult result;

    public OnetError getError() {
        return error;
    }

    public OnetResult getResult() {
        return result;
    }
}
