package com.fentato.sdk.bean;

/**
 * What a channel passes with a game logout (IOtherCB.onGameLogout).
 */
public class TYRABean {
}
