/*
 * Constant holder with no behavior; each value is the exact event name string, for example
 * af_login for EYU_LOGIN.
 */
package com.solmetor.eyu.solmetor;

/**
 * Event names for SolmeTorApi.reportToServer. Role creation and login also go to the SDK server.
 */
public class EyuReportEventName {

    public static final String EYU_CUSTOM_CREATE_ROLE = "custom_create_role";
    public static final String EYU_LOGIN = "af_login";
    public static final String EYU_PURCHASE = "af_purchase";
}
