/*
 * A Serializable holder whose toString gives fixed text and shows no data.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * Extra data the login reply carries for the user (pokergame).
 */
public class LoginOtherParam implements Serializable {

    @Override
    public String toString() {
        return "LoginOtherParam{}";
    }
}
