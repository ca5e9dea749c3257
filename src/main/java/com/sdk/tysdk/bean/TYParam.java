/*
 * A plain holder of three public, mutable strings with no checks. Any code can set them, and
 * toString prints the appid and client id but never the key's value.
 */
package com.sdk.tysdk.bean;

/**
 * The platform channel's app parameters: appid, client id and client key.
 */
public class TYParam {
    public String TY_APPID;
    public String TY_CLIENTID;
    public String TY_CLIENTKEY;

    public TYParam() {
    }

    @Override
    public String toString() {
        // The key is a secret: only whether it is set is shown.
        return "TYParam{TY_APPID='" + TY_APPID + "', TY_CLIENTID='" + TY_CLIENTID + "', TY_CLIENTKEY="
                + (TY_CLIENTKEY == null || TY_CLIENTKEY.isEmpty() ? "(none)" : "(set)") + "}";
    }
}
