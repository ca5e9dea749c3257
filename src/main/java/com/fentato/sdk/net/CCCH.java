/*
 * Gives out one shared instance, created when the class loads, through getCCCH.
 */
package com.fentato.sdk.net;

public class CCCH {
    private static final CCCH sCCCH = new CCCH();

    public static CCCH getCCCH() {
        return sCCCH;
    }

    public void ddd() {
    }
}
