/*
 * A Serializable holder whose toString gives fixed text with no field values.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * The game role the user is to enter after login.
 */
public class CurrentRolInfo implements Serializable {

    @Override
    public String toString() {
        return "CurrentRolInfo{}";
    }
}
