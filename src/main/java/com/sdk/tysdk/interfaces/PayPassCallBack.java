/*
 * A two-method callback for the prompt; forget carries no password.
 */
package com.sdk.tysdk.interfaces;

/**
 * The pay password prompt's answer: the password entered, or the user forgot it.
 */
public interface PayPassCallBack {
    void pay(String pass);

    void forget();
}
