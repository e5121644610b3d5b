/*
 * Holds shared constants: the log tag, preference key names, a mutable login, bind or unbind mode,
 * and page addresses joined onto the server address taken from a string resource.
 */
package com.solmetor.eyu.solmetor.requests;

import com.blankj.utilcode.util.Utils;
import com.solmetor.eyugame.solmetor.R;

public class NetWorkConst {

    public static final String EYUTAG = "SolmeTor";

    //preference keys
    public static final String KSharedPreferences_LASTLOGINTYPE = "eyu_last_login_type";
    public static final String kUSER_LOGIN_NAME = "eyu_user_login_name";
    public static final String kGAME_TOKEN = "eyu_game_token";
    public static final String kUUID = "eyu_uuid";
    public static final String kGAID = "eyu_gaid";
    public static final String kFACEBOOK_TOKEN = "eyu_facebook_token";
    public static final String kFACEBOOK_USER_ID = "eyu_facebook_user_id";
    public static final String kFACEBOOK_ID = "eyu_facebook_app_id";

    // 1 login, 2 bind, 3 unbind
    public static int ksBindOrUnbind = 1;

    // Settings the game fills in with its own values.
    public static final String K_AF_KEY = "YOUR_AF_DEV_KEY";
    public static final String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    // The SDK server's address comes from the string resource sdk_server_url.
    public static String KProtocolURL = server() + "protocol";
    /**
     * Both addresses are built once, when the class is first loaded, so Utils.getApp() must
     * already hold the application by then.
     */
    public static String KPrivacyURL = server() + "privacy";

    /**
     * Reads the resource on each call and adds no separator, so the page names above are appended
     * directly to whatever sdk_server_url holds.
     */
    public static String server() {
        return Utils.getApp().getString(R.string.sdk_server_url);
    }
}
