/*
 * Every field except selected has only a getter, so the entry's text, colours, images and action
 * stay as built. selected is the only state the code can change, which lets a menu mark the
 * current entry. The colour strings and image urls are kept as text; whatever draws the entry has
 * to parse or load them.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * One menu entry of the SDK window: its label, text colours ("#rrggbb"), background image urls and the
 * action (a screen's TAG) with its parameter.
 */
public class MainItemBean implements Serializable {
    private String content;
    private String seltextcolor;
    private String nortextcolor;
    private String selectbg;
    private String normalbg;
    private String action;
    private String actionurl;
    /**
     * False by default, and stays false unless setSelected is called.
     */
    private boolean selected;

    public String getContent() {
        return content;
    }

    public String getSeltextcolor() {
        return seltextcolor;
    }

    public String getNortextcolor() {
        return nortextcolor;
    }

    public String getSelectbg() {
        return selectbg;
    }

    public String getNormalbg() {
        return normalbg;
    }

    public String getAction() {
        return action;
    }

    public String getActionurl() {
        return actionurl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
