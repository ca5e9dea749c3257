/*
 * There are only setters and no getters. The field names are the JSON keys, so renaming a field
 * changes what the other app receives.
 */
package com.sdk.tysdk.bean;

/**
 * Which screen of the companion app to open, sent to it as JSON: {activity, uid, value1}.
 */
public class StartAppJson {
    private String activity;
    private String uid;
    private String value1;

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }
}
