/*
 * Checked exception thrown by AES.decrypt, carrying the underlying failure.
 */
package com.sdk.tysdk.utils.wxaes;

/**
 * A payload that could not be decrypted.
 */
public class AesException extends Exception {
    public AesException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
