/*
 * Two public fields that are read together: type decides whether mEvent is used.
 */
package com.sdk.tysdk.bean;

import com.sdk.tysdk.event.WebViewFuncEvent;

/**
 * What a web page asked for: type 1 sets the title bar button (mEvent), type 2 closes the page.
 */
public class JSCallBackBean {
    public int type;
    public WebViewFuncEvent mEvent;
}
