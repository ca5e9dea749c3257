/*
 * The public fields map straight to the url and title JSON keys.
 */
package com.sdk.tysdk.bean;

/**
 * A web page to open: {"url":..., "title":...}.
 */
public class TYWebParam {
    public String url;
    public String title;
}
