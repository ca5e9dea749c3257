/*
 * Holds the four announcement fields that any aggregator reply may carry, filled from a json
 * string by the constructor and read through the getters.
 */
package com.fentato.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the aggregator's replies: the announcement (action, title, content, button) any reply may
 * carry. A missing key or bad json leaves the field empty.
 */
public class TYRBean {
    private String action = "";
    private String title = "";
    private String content = "";
    private String button = "";

    /**
     * A null s raises NullPointerException and bad json raises JSONException. Both are printed,
     * and all four fields stay "" because nothing is read before the parse succeeds.
     */
    public TYRBean(String s) {
        try {
            JSONObject json = new JSONObject(s);
            action = json.optString("action");
            title = json.optString("title");
            content = json.optString("content");
            button = json.optString("button");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButton() {
        return button;
    }
}
