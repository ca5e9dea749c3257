/*
 * Serializable pair of an image address list and a position within it.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class ImageBrowseParam implements Serializable {
    public int position;
    public ArrayList<String> imags;
}
