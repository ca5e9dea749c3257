/*
 * Decrypts a Base64 payload with AES in CBC mode. Both the key and the IV are the 16-byte MD5
 * digest of TYAppService.clientKey, so clientKey must already hold the sender's value when this
 * runs.
 */
package com.sdk.tysdk.utils.wxaes;

import android.util.Base64;

import com.sdk.tysdk.ui.TYAppService;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the platform's payloads: AES/CBC/PKCS5Padding, key and IV both the MD5 of
 * TYAppService.clientKey, Base64 ciphertext, UTF-8 JSON text.
 */
public class AES {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String decrypt(String cipherText) throws AesException {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(TYAppService.clientKey.getBytes(UTF8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            // Every failure comes out as one checked AesException that keeps its cause, whether a
            // null clientKey, bad Base64 or bad padding.
            throw new AesException("decrypt failed: " + e, e);
        }
    }
}
