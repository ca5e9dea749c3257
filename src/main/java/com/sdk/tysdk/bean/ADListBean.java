package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * One home page advertisement of the init config.
 */
public class ADListBean implements Serializable {
}
