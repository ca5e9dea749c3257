/*
 * A Serializable record of the game's four text fields, all public and null until set.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * The current game as the init config describes it: name, icon url, description and its page url.
 */
public class GameNewInfo implements Serializable {
    public String game_name;
    public String game_icon;
    public String game_desc;
    public String game_url;
}
