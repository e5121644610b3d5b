/*
 * Integer request codes for Google sign-in, payment and subscription, and for Facebook login,
 * share and invite; they are public static but not final.
 */
package com.solmetor.eyu.solmetor;

public class EyuApiConst {

    public static int GOOGLE_REQUEST_CODE = 1000;
    public static int FACEBOOK_REQUEST_CODE = 64206;

    public static int GOOGLE_PAY_CODE = 2000;
    public static int GOOGLE_SUB_CODE = 3000;

    //分享code
    public static int FACEBOOK_SHARE_CODE = 64207;

    //邀请好友
    public static int FACEBOOK_INVITE_CODE = 64210;
}
