/*
 * A Serializable holder whose toString gives fixed text, not any field.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * The user's purse as the login reply gives it.
 */
public class LoginPurse implements Serializable {

    @Override
    public String toString() {
        return "LoginPurse{}";
    }
}
