/*
 * Has no setters or constructor, so all four fields stay null unless they are filled from outside
 * the class.
 */
package com.fentato.sdk.bean;

/**
 * The aggregator's login reply (its keys keep the server's relase/release spellings).
 */
public class TYRLoginNetBean {
    private String relase_user_id;
    private String relase_token;
    private String release_mobile;
    private String release_username;

    public String getRelase_user_id() {
        return relase_user_id;
    }

    public String getRelase_token() {
        return relase_token;
    }

    public String getRelease_mobile() {
        return release_mobile;
    }

    public String getRelease_username() {
        return release_username;
    }
}
