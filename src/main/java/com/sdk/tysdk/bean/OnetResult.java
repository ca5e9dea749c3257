/*
 * Holds just the ciphertext string, read through getStringData; nothing in this class decrypts it.
 */
package com.sdk.tysdk.bean;

/**
 * The result part of a platform reply; data is the Base64 AES ciphertext of the JSON payload.
 */
public class OnetResult {
    private String data;

    public String getStringData() {
        return data;
    }
}
