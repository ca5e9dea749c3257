/*
 * Carries a failure code and text to callbacks; NetHandler builds its own with codes 100001 when
 * no data came back and 100002 when parsing failed.
 */
package com.sdk.tysdk.bean;

/**
 * A platform error: the server's code and message, or one NetHandler makes for a failed request.
 */
public class OnetError {
    private int code;
    private String msg;

    public OnetError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Never returns null, so callers can show it or test it with TextUtils.isEmpty directly, and
     * toString relies on this.
     */
    public String getMsg() {
        return msg == null ? "" : msg;
    }

    @Override
    public String toString() {
        return getMsg();
    }
}
