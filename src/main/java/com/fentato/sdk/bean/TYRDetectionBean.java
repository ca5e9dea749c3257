/*
 * Serializable holder of string values, one for each Activity lifecycle or input callback and each
 * Application callback, plus a count of role-info reports. Each field has a plain getter and
 * setter that store and return the string as given, with no parsing or checks, and every field is
 * null until it is set. The class declares no serialVersionUID, so Java derives one from the class
 * shape. Adding or renaming fields changes that ID, and copies serialized before the change then
 * fail to read back.
 */
package com.fentato.sdk.bean;

import java.io.Serializable;

public class TYRDetectionBean implements Serializable{
    /**
     * Values for back presses and key presses, stored and returned unchanged like every other
     * field here; each is null until set.
     */
    private String onBackPressed;
    private String onKeyDown;


    /**
     * The lifecycle values are independent: setting one never touches another, so a caller that
     * wants a consistent snapshot must set them all before serializing.
     */
    private String onCreate; //	Activity onCreate
    private String onStart;	//	Activity onStart
    private String onResume;	//	Activity onResume
    private String onPause;	//	Activity onPause
    private String onStop;	//	Activity onStop
    private String onDestroy;	//	Activity onDestroy
    private String onRestart;	//	Activity onRestart
    private String onNewIntent;	//	Activity onNewIntent
    private String onAttachedToWindow;	//	Activity onAttachedToWindow
    private String onRequestPermissionsResult;	//	Activity onRequestPermissionsResult
    private String onRestoreInstanceState;	//	Activity onRestoreInstanceState
    private String onSaveInstanceState;	//	Activity onSaveInstanceState
    private String onActivityResult;	//	Activity onActivityResult


    /**
     * Application-class callbacks are kept apart from the Activity ones, so the app-level and
     * Activity-level configuration-change values are held in two separate fields.
     */
    private String appAttachBaseContext;    //	app根类 attachBaseContext
    private String appOnCreate;	    //	app根类 onCreate
    private String appOnConfigurationChanged;    //	app根类 onConfigurationChanged
    private String appOnTerminate;    //	app根类 onTerminate

    private String onConfigurationChanged;	//	Activity onConfigurationChanged

    //  额外
    private String reportedRoleInfo;	//	上报了多少次角色信息


    /**
     * The report count is a String, not a number, so a caller must parse it before incrementing
     * and format it back afterwards; it is null until first set.
     */
    public String getReportedRoleInfo() {
        return reportedRoleInfo;
    }

    public void setReportedRoleInfo(String reportedRoleInfo) {
        this.reportedRoleInfo = reportedRoleInfo;
    }

    /**
     * Getters return the stored reference directly; because String is immutable, a caller cannot
     * change the bean through the returned value.
     */
    public String getAppOnCreate() {
        return appOnCreate;
    }

    public void setAppOnCreate(String appOnCreate) {
        this.appOnCreate = appOnCreate;
    }

    public String getAppAttachBaseContext() {
        return appAttachBaseContext;
    }

    public void setAppAttachBaseContext(String appAttachBaseContext) {
        this.appAttachBaseContext = appAttachBaseContext;
    }

    public String getAppOnConfigurationChanged() {
        return appOnConfigurationChanged;
    }

    public void setAppOnConfigurationChanged(String appOnConfigurationChanged) {
        this.appOnConfigurationChanged = appOnConfigurationChanged;
    }

    public String getAppOnTerminate() {
        return appOnTerminate;
    }

    public void setAppOnTerminate(String appOnTerminate) {
        this.appOnTerminate = appOnTerminate;
    }

    public String getOnCreate() {
        return onCreate;
    }

    /**
     * Each setter only overwrites its field, so repeated calls keep the last value and do not add
     * up.
     */
    public void setOnCreate(String onCreate) {
        this.onCreate = onCreate;
    }

    public String getOnStart() {
        return onStart;
    }

    public void setOnStart(String onStart) {
        this.onStart = onStart;
    }

    public String getOnResume() {
        return onResume;
    }

    public void setOnResume(String onResume) {
        this.onResume = onResume;
    }

    public String getOnPause() {
        return onPause;
    }

    public void setOnPause(String onPause) {
        this.onPause = onPause;
    }

    public String getOnStop() {
        return onStop;
    }

    public void setOnStop(String onStop) {
        this.onStop = onStop;
    }

    public String getOnDestroy() {
        return onDestroy;
    }

    public void setOnDestroy(String onDestroy) {
        this.onDestroy = onDestroy;
    }

    public String getOnRestart() {
        return onRestart;
    }

    public void setOnRestart(String onRestart) {
        this.onRestart = onRestart;
    }

    public String getOnNewIntent() {
        return onNewIntent;
    }

    public void setOnNewIntent(String onNewIntent) {
        this.onNewIntent = onNewIntent;
    }

    /**
     * The back-press value is independent of the lifecycle fields and is null until set.
     */
    public String getOnBackPressed() {
        return onBackPressed;
    }

    public void setOnBackPressed(String onBackPressed) {
        this.onBackPressed = onBackPressed;
    }

    public String getOnKeyDown() {
        return onKeyDown;
    }

    public void setOnKeyDown(String onKeyDown) {
        this.onKeyDown = onKeyDown;
    }

    public String getOnAttachedToWindow() {
        return onAttachedToWindow;
    }

    public void setOnAttachedToWindow(String onAttachedToWindow) {
        this.onAttachedToWindow = onAttachedToWindow;
    }

    public String getOnRequestPermissionsResult() {
        return onRequestPermissionsResult;
    }

    public void setOnRequestPermissionsResult(String onRequestPermissionsResult) {
        this.onRequestPermissionsResult = onRequestPermissionsResult;
    }

    public String getOnRestoreInstanceState() {
        return onRestoreInstanceState;
    }

    public void setOnRestoreInstanceState(String onRestoreInstanceState) {
        this.onRestoreInstanceState = onRestoreInstanceState;
    }

    public String getOnSaveInstanceState() {
        return onSaveInstanceState;
    }

    public void setOnSaveInstanceState(String onSaveInstanceState) {
        this.onSaveInstanceState = onSaveInstanceState;
    }

    public String getOnActivityResult() {
        return onActivityResult;
    }

    public void setOnActivityResult(String onActivityResult) {
        this.onActivityResult = onActivityResult;
    }

    public String getOnConfigurationChanged() {
        return onConfigurationChanged;
    }

    /**
     * Like every setter here it accepts null, and a null field serializes and reads back as null.
     */
    public void setOnConfigurationChanged(String onConfigurationChanged) {
        this.onConfigurationChanged = onConfigurationChanged;
    }
}
