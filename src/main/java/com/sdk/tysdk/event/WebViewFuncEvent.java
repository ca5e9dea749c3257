/*
 * Has no constructor, so the poster sets isShow, func, text and icon_url directly.
 */
package com.sdk.tysdk.event;

/**
 * A web page's request to show (isShow) or hide the title bar button that calls the page's func with text.
 */
public class WebViewFuncEvent {
    public boolean isShow;
    public String func;
    public String text;
    public String icon_url;
}
