/*
 * Each entry is a class name that TYRUtils.getObjectByFullPackageName can load. A null or empty
 * one makes that method log a failure and return null.
 */
package com.fentato.sdk.bean;

/**
 * The module config: full class names of the channel's modules.
 */
public class TYRModelP {
    private String init_p;
    private String login_p;
    private String pay_p;
    private String submit_p;
    private String application_p;

    public String getInit_p() {
        return init_p;
    }

    public String getLogin_p() {
        return login_p;
    }

    public String getPay_p() {
        return pay_p;
    }

    public String getSubmit_p() {
        return submit_p;
    }

    public String getApplication_p() {
        return application_p;
    }

    /**
     * Lists all five names, unset ones as null.
     */
    @Override
    public String toString() {
        return "TYRModelP{" +
                "init_p='" + init_p + '\'' +
                ", login_p='" + login_p + '\'' +
                ", pay_p='" + pay_p + '\'' +
                ", submit_p='" + submit_p + '\'' +
                ", application_p='" + application_p + '\'' +
                '}';
    }
}
