/*
 * Serializable record of one game activity: a title, a link and an image.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * 游戏活动
 *
 */

public class ActionUrl implements Serializable {

    public String title;
    public String url;
    public String img;

}
