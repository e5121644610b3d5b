/*
 * Drives Facebook login and hands the token to server calls that log in, bind or unbind the
 * account. Call facebookInit first. It stores the activity, creates the callback manager and
 * registers the login callback. login reuses the user id and token saved in SPUtils when both are
 * non-empty; otherwise it opens the Facebook login flow, whose success callback saves the pair and
 * calls getLoginInfo. In both paths NetWorkConst.ksBindOrUnbind picks the server call. All fields
 * are static, so every caller shares one state.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EyuFacebookLogin {

    /**
     * Set only by facebookInit; the network calls use this activity, not the one passed to login.
     */
    private static Activity callActivity;
    private static LoginManager loginManager;
    /**
     * The host activity has to forward onActivityResult to this manager, or the login callback
     * below never fires.
     */
    public static CallbackManager callbackManager;

    private static EyuApiCallback eyuApiCallback;
    private static FacebookListener facebookListener;
    private static String facebook_app_id;

    private static EyuFacebookLogin instance = null;

    public static EyuFacebookLogin getInstance() {
        if (instance == null) {
            instance = new EyuFacebookLogin();
        }
        return instance;
    }

    /**
     * Stays empty until facebookInit replaces it with public_profile.
     */
    private static List<String> permissions = Collections.emptyList();

    public void facebookInit(final Activity activity) {

        callActivity = activity;
        callbackManager = CallbackManager.Factory.create();
        loginManager = getLoginManager();
        // Saving both the user id and the token here lets the next login call take the cached
        // branch and skip the Facebook dialog.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID, accessToken.getUserId());
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN, accessToken.getToken());
                getLoginInfo(accessToken);
            }

            @Override
            public void onCancel() {
                JSONObject jsonObject = new JSONObject();
                try{
                    // The code and message go into the Error message as JSON text, for example
                    // {"result":11031,...}, so the callback must parse getMessage to read them.
                    jsonObject.put("result",11031);
                    jsonObject.put("msg","Facebook登录取消");
                    SolmeTorApi.handleCancleOrTokenOutTime();
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Error error = new Error(jsonObject.toString());
                eyuApiCallback.EyuApiFailCallBack(error);
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("result",11032);
                    jsonObject.put("msg","Facebook登录失败");
                    SolmeTorApi.handleCancleOrTokenOutTime();
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Error error1 = new Error(jsonObject.toString());
                eyuApiCallback.EyuApiFailCallBack(error1);
            }
        });

        permissions = Arrays.asList("public_profile");
    }

    public void login(Activity activity, EyuApiCallback callback, String facebook_app_id) {

        this.facebook_app_id = facebook_app_id;
        eyuApiCallback = callback;
        // A cached login needs both values non-empty; logout writes empty strings to both, so the
        // next call falls to the Facebook dialog in the else branch.
        if (!SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN).equals("") && !SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_USER_ID).equals("")) {

            // A value of 3 unbinds and 2 binds; any other value, for example 0, does a plain
            // Facebook login with token, app id and user id.
            if (NetWorkConst.ksBindOrUnbind == 3) {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID, facebook_app_id);
                // Binding and unbinding send only the cached token with the argument 0; the user
                // id is not passed.
                EyuNetWork.networkWithUnBinding(callActivity, eyuApiCallback, 0, SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN));
            } else if (NetWorkConst.ksBindOrUnbind == 2) {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID, facebook_app_id);
                EyuNetWork.networkWithBinding(callActivity, eyuApiCallback, 0, SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN));
            } else {
                SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID, facebook_app_id);
                EyuNetWork.networkWithFacebook(callActivity, eyuApiCallback, SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_TOKEN), facebook_app_id, SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_USER_ID));
            }
        } else {
            // The outcome arrives later through the callback registered in facebookInit, which
            // then calls getLoginInfo.
            getLoginManager().logInWithReadPermissions(activity, permissions);
        }
    }

    public void logout() {
        loginManager.logOut();
        // Emptying both saved values makes the check in login fail, so the next login starts a
        // fresh Facebook session.
        SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID, "");
        SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN, "");
    }

    public void getLoginInfo(AccessToken accessToken) {

        // Uses the same branching as the cached path of login, but with the fresh token from the
        // login result.
        if (NetWorkConst.ksBindOrUnbind == 3) {
            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID, facebook_app_id);
            EyuNetWork.networkWithUnBinding(callActivity, eyuApiCallback, 0, accessToken.getToken());
        } else if (NetWorkConst.ksBindOrUnbind == 2) {
            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID, facebook_app_id);
            EyuNetWork.networkWithBinding(callActivity, eyuApiCallback, 0, accessToken.getToken());
        } else {
            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_ID, facebook_app_id);
            EyuNetWork.networkWithFacebook(callActivity, eyuApiCallback, accessToken.getToken(), facebook_app_id, accessToken.getUserId());
        }
    }

    /**
     * Falls back to the SDK's shared LoginManager when facebookInit has not yet set the field.
     */
    private LoginManager getLoginManager() {
        if (loginManager == null)
            loginManager = LoginManager.getInstance();
        return loginManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public interface FacebookListener {
        void facebookLoginSuccess();

        void facebookLoginFail();
    }

    public void setFacebookListener(FacebookListener facebookListener) {
        this.facebookListener = facebookListener;
    }
}
