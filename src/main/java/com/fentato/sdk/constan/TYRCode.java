/*
 * Static fields, so every pay screen reads and writes one shared copy.
 */
package com.fentato.sdk.constan;

/**
 * Values the pay screens share: the amount coupons are judged against, and the pay scene
 * (1 allows first-charge coupons).
 */
public class TYRCode {
    public static float money;
    public static int scene;
}
