/*
 * Static entry point that the game calls for the whole SDK: startup, login, binding, payment,
 * sharing, web pages, event reporting and teardown, mostly forwarding to helper classes. init must
 * run first. It sets shared headers and the signing config, creates the Google sign-in and billing
 * clients, starts AppsFlyer and Facebook, and registers the broadcast receivers. Login, bind,
 * unbind and account switching all start the same provider sign-in. They differ only in the value
 * written to NetWorkConst.ksBindOrUnbind beforehand, which the result handler reads later. The
 * host activity must forward its onActivityResult calls to the matching *OnResponse methods, and
 * must call eyuOnDestroy to unregister the receivers.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.solmetor.eyu.solmetor.FAQ.EyuFAQUtil;
import com.solmetor.eyu.solmetor.GoogleBilling.GooglePay;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.EyuSignConfig;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;
import com.solmetor.eyu.solmetor.requests.NetWorkStateReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SolmeTorApi {

    /**
     * Only logged by init here; other classes may read it.
     */
    public static boolean isDebug = false;//默认否
    public static boolean isNeedLoading = false;//默认否
    /**
     * Read by handleCancleOrTokenOutTime. When true, a failed or cancelled login keeps the stored
     * Facebook token, user id and last login type.
     */
    public static boolean isNoNeedCleanCache = false;//为 true 时登录失败不清除登录缓存，默认否

    /**
     * Account type codes passed as the type argument of binding, unBind and switchAccount. Any
     * other value is only logged.
     */
    public static final int FACEBOOK = 0;
    public static final int GOOGLE = 1;
    private static EyuApiCallback mPayCallBack;
    /**
     * Created once and reused. eyuOnDestroy and cleanGooglePayListener unregister this same
     * object.
     */
    public static NetWorkStateReceiver netWorkStateReceiver = null;

    /**
    *----------------------------------------------------------
     所有的与你要打交道的API 都统一给你封装在EyuGameSDKApi 中
     如需增加新功能 直接在此添加即可
    *----------------------------------------------------------
    * */



    ///**********************************************************({SolmeTor_INIT} {GameCode} {app}) ----Eyu add 初始化
    /**
     *
     * @param callback GAID 回调
     * @param gameId ----service提供
     * @param gameCode ----service提供
        * activity 游戏 Activity.this
        * 初始化
     */

    public static void init(final Activity activity,EyuApiCallback callback,String gameId,String gameCode,String platform,String google_client_id){
        Log.e(NetWorkConst.EYUTAG, "------------- isDebug: "+isDebug);
        Log.e(NetWorkConst.EYUTAG, "------------- isNeedLoading: "+isNeedLoading);
        Log.e(NetWorkConst.EYUTAG, "------------- isNoNeedCleanCache: "+isNoNeedCleanCache);
        // Runs first so the signing config and header fields are in place before any request
        // started by the later steps.
        EyuSignConfig.setDefaultConfig(gameCode);
        // Gives the utility library its application context. SPUtils, used by login and the
        // cache-clearing code, depends on this.
        Utils.init(activity.getApplication());//初始化Application Context
        EyuTool.testSolmeTor(activity);
        EyuHeader.gameCode = gameCode;
        EyuHeader.gameId = gameId;
        EyuHeader.platform = platform;

        EyuGooglePayInit(activity);//Google 支付初始化

        // Creates the static Google sign-in client. Any googleLogin, binding, unBind or
        // switchAccount call with Google needs this to have run first.
        googleLoginInit(google_client_id,activity);//google 登录初始化
        
        // The callback passed to init is used only for reporting the advertising id.
        EyuHeader.setGAIDtoSP(activity,callback);//GAID收集
        
        appsFlyInit(NetWorkConst.K_AF_KEY,activity);//AF初始化

        initFacebookSDK(activity);//FB 初始化
        
        // Both receivers registered here are released again in eyuOnDestroy.
        registerBoardcast(activity);//网络状态监听

        registerHomeKeyBoardcast(activity);//HOME键监听
        

    }

    ///**********************************************************({SolmeTor_HOME KEY })
    /***
     *
     * home键监听
     */
    public static void registerHomeKeyBoardcast(Activity activity){
        EyuHomeReceiveUtil.registerHomeKeyReceiver(activity);
    }


    ///**********************************************************({SolmeTor_NET_BroadCast }{Callback})
    /**
     * @param activity 当前界面
     * 注册监听网络状态变化广播
     */

    public static void registerBoardcast(Activity activity){
        // Reuses the existing receiver, so a later unregister call refers to the object that was
        // registered.
        if(SolmeTorApi.netWorkStateReceiver == null){
            SolmeTorApi.netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // The legacy connectivity-change action, delivered to this dynamically registered
        // receiver.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        //注册广播
        activity.registerReceiver(SolmeTorApi.netWorkStateReceiver, filter);
        System.out.println("注册");
    }


    ///**********************************************************({SolmeTor_LOGIN })
    /**
     * @param google_client_id      Goole Server ID。
     * @param facebook_client_id    Facebook Client ID
     * @param activity              游戏 Activity
     * @param callback              登录回调
     *
     * 快速登录，按上次登录方式再次登录，否则游客登录
     */

    public static void login(String google_client_id,String facebook_client_id,Activity activity,EyuApiCallback callback){


        // The last login type stored in preferences. SPUtils returns an empty string when the key
        // is missing, so equals is safe here. "GOGL" picks Google, "FCBK" picks Facebook, and
        // anything else, including the empty value written by handleCancleOrTokenOutTime, falls
        // back to guest login.
        String type = SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_LASTLOGINTYPE);

        if(type.equals("GOGL")){
            googleLogin(activity,callback,google_client_id);
        } else if (type.equals("FCBK")){
            facebookLogin(activity,callback,facebook_client_id);
        }else {
            customerLogin(activity,callback);
        }


    }

    //--------------------------------------{SolmeTor_LOGIN_Google}----------------------------------------


    /**
     *
     * @param server_id ----Google server ID。
     * @param activity ---- activity 游戏 Activity.this
     * Google初始化
     */
    public static void googleLoginInit(String server_id,Activity activity){
        // A fresh instance works because the client it creates is kept in a static field, which is
        // read later through getInstance().
        EyuGoogleLoginApi eyuGoogleLoginApi = new EyuGoogleLoginApi();
        eyuGoogleLoginApi.googleLoginInit(server_id,activity);
    }

    //login google

    /**
     * @param activity   ---- Activity
     * @param eyuApiCallback 回调
     * @param client_id    google client ID
     *GOOGLE 登录
     */
    public static void googleLogin(Activity activity, EyuApiCallback eyuApiCallback, String client_id){
       EyuGoogleLoginApi eyuGoogleLoginApi = new EyuGoogleLoginApi();
        // The mode must be written before sign-in opens, because handleSignInResult reads it only
        // when the result comes back. 1 means a plain login with the token.
        NetWorkConst.ksBindOrUnbind = 1;
        //调起登录
       eyuGoogleLoginApi.googleLogin(activity,client_id,eyuApiCallback);
    }


    /**
     * @param requestCode 此方法参考requestCode值。
     * @param resultCode 此方法参考resultCode值。
     * @param data       GOOGLE回调
     * @param activity   游戏 Activity.this
     * Google login onActivityResult ，need called by activity
     */
    public  static void googleOnResponse(int requestCode, int resultCode, Intent data,Activity activity){
        //GOOGLE
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // When Play Services are unavailable, this shows Google's error dialog, but the result is
        // still forwarded below.
        if(status != ConnectionResult.SUCCESS) {
           Toast.makeText(activity,"Google Play Services are not available",Toast.LENGTH_SHORT).show();
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,activity,requestCode);
            dialog.show();
        }
        // Hands the result to the shared instance. Results with other request codes are ignored
        // there.
        EyuGoogleLoginApi.getInstance().eyuGoogleSignInOnActivityResult(requestCode,resultCode,data,activity);
        EyuTool.getUUID(activity);
    }


    //--------------------------------------{SolmeTor_LOGIN_Facebook}----------------------------------------


    //login facebook
    public static void initFacebookSDK(Activity activity) {
        Log.i(NetWorkConst.EYUTAG, "SOLMETOR_FACEBOOK_INIT");
        EyuFacebookLogin.getInstance().facebookInit(activity);
    }
    /**
     *
     * @param activity  ---- activity 游戏 Activity.this
     * @param callback  回调
     * @param facebook_app_id    Facebook凭证ID
     *
     */
    public static void facebookLogin(Activity activity,EyuApiCallback callback,String facebook_app_id){
        // Sets the shared mode to login. binding and unBind use the same Facebook login call with
        // modes 2 and 3.
        NetWorkConst.ksBindOrUnbind = 1;
        EyuFacebookLogin.getInstance().login(activity,callback,facebook_app_id);
    }


    /**
     * @param requestCode 参考 requestCode值。
     * @param resultCode 参考 resultCode值。
     * @param data
     * @param activity
     * FACEBOOK 返回resp
     */
    public static void facebookOnResponse(int requestCode, int resultCode, Intent data,Activity activity){
        // Routes the activity result to the Facebook SDK callback manager, which completes the
        // pending Facebook login.
        EyuFacebookLogin.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }



    //--------------------------------------{SolmeTor_RESPONSE_google支付}----------------------------------------
    public static void googlePayOnResponse(int requestCode, int resultCode, Intent data){
        GooglePay.getInstance().GooglePayOnResponse( requestCode, resultCode, data);
    }

    //--------------------------------------{SolmeTor_FACEBOOK_RESPONSE}----------------------------------------
    public static void facebookShareOnResponse(int requestCode, int resultCode, Intent data){
        EyuFaceBookShare.getInstance().onResponseActivityResult(requestCode, resultCode, data);
    }



    //--------------------------------------{SolmeTor_LOGIN_customer}----------------------------------------


    public static void customerLogin(Activity activity,EyuApiCallback callback){
        // Guest login with no provider token, also the fallback of login().
        EyuNetWork.networkWithCustomer(activity,callback);
    }



    //--------------------------------------{SolmeTor_BIND}----------------------------------------


    /**
     *
     * @param type  1 google ，0 Facebook , 区分账号类型
     * @param callback  回调
     * @param activity  ---- activity 游戏 Activity.this
     * @param googleClientId  face 不用传
     * @param facebook_app_id 可以为 null
     *
     * 绑定
     */
    public static void binding(int type,EyuApiCallback callback,Activity activity,String googleClientId,String facebook_app_id){

        if (type == FACEBOOK){
            Logger.i("facebook");
            //请求权限bind

            NetWorkConst.ksBindOrUnbind = 2;
            // Same call as a plain Facebook login. Only mode 2, set just above, makes it a bind.
            EyuFacebookLogin.getInstance().login(activity,callback,facebook_app_id);

        }else if (type == GOOGLE){
            Logger.i("google");
            //google bind
            EyuGoogleLoginApi eyuGoogleLoginApi = new EyuGoogleLoginApi();
            NetWorkConst.ksBindOrUnbind = 2;
            // The sign-in starts after mode 2 is set, so the returned token is sent to the binding
            // request.
            eyuGoogleLoginApi.googleLogin(activity,googleClientId,callback);
        }else {
            // For an unknown type only a log line is written, and the callback is never invoked.
            Logger.i("error");
        }

    }

    //--------------------------------------{SolmeTor_UNBIND }----------------------------------------

    /**
     *
     * @param type 1 google ，0 Face ,区分账号类型
     * @param callback  回调
     * @param activity  ---- activity 游戏 Activity.this
     * @param googleClientId
     * @param facebook_app_id  Facebook凭证ID
     *
     * 解绑
     */
    public static void unBind(int type,EyuApiCallback callback,Activity activity,String googleClientId,String facebook_app_id){
        if (type == FACEBOOK){
            Logger.i("facebook");
            // Mode 3 makes the following Facebook login act as an unbind.
            NetWorkConst.ksBindOrUnbind = 3;
            EyuFacebookLogin.getInstance().login(activity,callback,facebook_app_id);

        }else if (type == GOOGLE){
            Logger.i("google");
            //google unbind
            EyuGoogleLoginApi eyuGoogleLoginApi = new EyuGoogleLoginApi();
            // Mode 3 makes handleSignInResult send the token to the unbinding request.
            NetWorkConst.ksBindOrUnbind = 3;
            eyuGoogleLoginApi.googleLogin(activity,googleClientId,callback);

        }else {
            Logger.i("error");
        }
    }


    //--------------------------------------{SolmeTor_LOGIN_Google_SignOut}----------------------------------------

    public static void googleSignOut(){
        // Signs out of the Google client on the device only. The server session is ended by
        // SignOut.
        EyuGoogleLoginApi.getInstance().googleSignOut();
    }

    //--------------------------------------{SolmeTor_Facebook_SignOut}----------------------------------------

    public static void facebookSignOut(Activity activity){
        // The activity argument is not passed on.
        EyuFacebookLogin.getInstance().logout();
    }

    //--------------------------------------{SolmeTor_PAY}----------------------------------------



    /**
     *
     * @param activity  游戏 Activity.this
     * @param callback  --api callback
     */
    public static void Pay(Activity activity,EyuApiCallback callback){
        // Asks the server for the available payment methods. The result goes to the callback.
        mPayCallBack = callback;
        EyuNetWork.networkWithPayWay(activity,callback);
    }

    /**
     *
     * @param activity  游戏 Activity.this
     * @param callback  --api callback
     */

    public static void goCreatOrder(Activity activity,EyuApiCallback callback){
        // Asks the server to create an order. Its order id is what goToGooglePay and
        // goToGoogleSubscription take.
        EyuNetWork.networkWithCreatOrder(activity,callback);
    }


  //--------------------------------------{SolmeTor_Google_REQUEST_PAY}----------------------------------------

    /**
     * @param activity 游戏 Activity.this
     * @param skuId
     */
    public static void goToGooglePay(Activity activity,String skuId,String order_id,EyuApiCallback callback){

        // Starts a one-time Google Play purchase for skuId, tied to an order id from goCreatOrder.
        GooglePay.getInstance().goToPay(activity,skuId,order_id,callback);
    }

    //--------------------------------------{SolmeTor_Google_SUBSCRIPTON_PAY}----------------------------------------


    /**
     *
     * @param activity
     * @param skuId
     */
    public  static  void  goToGoogleSubscription(Activity activity,String skuId,String order_id,EyuApiCallback callback){
        // Same as goToGooglePay, but for a subscription product.
        GooglePay.getInstance().subScriptionGoogleItem(activity,skuId,order_id,callback);
    }


    //--------------------------------------{SolmeTor_Google_PAYINITE}----------------------------------------

    public static void EyuGooglePayInit(Activity activity){
        // Called from init, so billing is set up before any purchase call.
        GooglePay.getInstance().initGooglePay(activity);
    }

    //--------------------------------------{SolmeTor_EXIT}----------------------------------------
    /**
     *
     * @param activity -----  游戏 Activity.this
     * @param callback -- api
     * 游戏退出登录
     */


    public  static void SignOut(Activity activity,EyuApiCallback callback){
        // Both local provider sessions are cleared before the server exit request is sent.
        SolmeTorApi.facebookSignOut(activity);
        SolmeTorApi.googleSignOut();
         EyuNetWork.networkWithExit(activity,callback);
    }




    //--------------------------------------{SolmeTor_APPSFLY}----------------------------------------


    public static void appsFlyInit(String AF_DEV_KEY,Activity activity) {

        // Logs attribution results. Only install conversion data is forwarded to the server.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            /* Appsflyer onAppOpenAttribution
                Called only when a Deferred Deep Link is opened.
                */
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Logger.i("AF-onApp Open");
                Logger.i(conversionData.toString());

            }

            /* Appsflyer onAttributionFailure
            Called when an error is encountered while trying to fetch attribution data.
             */
            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.i("AF-onAttributionFailure");
                Logger.i(errorMessage);
            }

            /* Appsflyer onInstallConversionDataLoaded
            Used to send data for deferred deep linking.
              */
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Logger.i("AF-ON INSTALL-SUCCESS");

                //up report
                EyuApiCallback callback = new EyuApiCallback() {
                    @Override
                    public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {

                    }
                    @Override
                    public void EyuApiFailCallBack(Error EyuApiError) {

                    }
                };

                // Sends the conversion map as its toString text. The callback ignores both success
                // and failure, so an upload error is invisible to the game.
                EyuNetWork.networkWithUploadAppsFly(activity,callback,conversionData.toString());

            }
            //ON INSTALL-FAIL

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.i("AF-ON INSTALL-FAIL");
                Logger.i(errorMessage);

            }

        };
        // Registers the listener above with the dev key. Tracking starts on the next line, once
        // init is done.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener,activity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        AppsFlyerLib.getInstance().setDebugLog(false);
    }

    //--------------------------------------{SolmeTor_SWITCHACCOUNT}----------------------------------------
    /**
     * @param type 1 google ，0 Facebook
     * @param googleClientId 如果type 是google 就必传 google client ID
     * @param facebook_app_id 可以为 null，FACEBOOK 登录
     */

    public static void switchAccount(int type,EyuApiCallback callback,Activity activity,String googleClientId,String facebook_app_id){

        if (type == FACEBOOK){
            Logger.i("facebook");
            // Clears the stored Facebook token and user id before signing out, so the new login
            // cannot reuse the old account's values.
            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN,"");
            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID,"");

            SolmeTorApi.facebookSignOut(activity);
            NetWorkConst.ksBindOrUnbind = 1;
            EyuFacebookLogin.getInstance().login(activity,callback,facebook_app_id);

        }else if (type == GOOGLE){
            // Signing out first clears the remembered Google account, so the sign-in screen lets
            // the user pick a different one.
            SolmeTorApi.googleSignOut();
            Logger.i("google");
            EyuGoogleLoginApi eyuGoogleLoginApi = new EyuGoogleLoginApi();
            // Mode 1 treats the new account as a normal login, not a bind.
            NetWorkConst.ksBindOrUnbind = 1;
            eyuGoogleLoginApi.googleLogin(activity,googleClientId,callback);
        }else {
            Logger.i("error");
        }

    }




    //--------------------------------------{SolmeTor_PROTOCOL}----------------------------------------
    public static String getProtocolUrl(){

        // Returns the protocol link constant as it is.
        return NetWorkConst.KProtocolURL;
    }

    public static  String getPrivacyUrl(){

        return NetWorkConst.KPrivacyURL;
    }

    //--------------------------------------{SolmeTor_FAQ}----------------------------------------

    /**
     *
     * @param roleId 游戏角色id
     * @param roleName 游戏角色名字
     * @param sid
     * @param lang
     * @param inAppBrowser
     *  FAQ 页面
     */
    public static void openFAQPage(Activity activity,String roleId,String roleName,String sid,String lang,boolean inAppBrowser){
        // Shares EyuFAQUtil.openFAQPage with openCustomPage. The last argument "faq" selects the
        // FAQ page instead of "custom".
        EyuFAQUtil.openFAQPage(activity,roleId,roleName,sid,lang,inAppBrowser,"faq");
    }







    //--------------------------------------{SolmeTor_SHARE}----------------------------------------

    public static void share(Activity activity,String title,String imageURL,EyuApiCallback callback){
        // Shares the title and image URL through Facebook. The outcome arrives via
        // facebookShareOnResponse.
        EyuFaceBookShare.getInstance().shareWithContent(activity,title,imageURL,callback);
    }

    //--------------------------------------{SolmeTor_openCustomPage}----------------------------------------
    /**
     * customer service
     * @param roleId
     * @param roleName
     * @param sid
     * @param lang
     * @param inAppBrowser
     */
    public  static void openCustomPage(Activity activity,String roleId,String roleName,String sid,String lang,boolean inAppBrowser){
        // Same helper as openFAQPage, with "custom" selecting the customer service page.
        EyuFAQUtil.openFAQPage(activity,roleId,roleName,sid,lang,inAppBrowser,"custom");
    }




    //--------------------------------------{getGooglePlayStoreAllProductInfomations}----------------------------------------
    /**
     *
     * @param callback
     * Get all item  介绍
     */

    public static void getGooglePlayStoreAllProductInfomations(Activity activity,EyuApiCallback callback){
        // The product list is fetched from the game server, not from Google Play directly.
        EyuNetWork.networkWithGetAllProductId(activity,callback);
    }



    //--------------------------------------{eyuOnDestroy}----------------------------------------

    public static void eyuOnDestroy(Activity activity){
        // Teardown for init. It drops the billing listener and unregisters both receivers that
        // init registered.
        GooglePay.getInstance().cleanGooglePayListener();
        activity.unregisterReceiver(SolmeTorApi.netWorkStateReceiver);
        EyuHomeReceiveUtil.unregisterHomeKeyReceiver(activity);

    }

    /**
     *onDestroy=====清除Google Play 监听
     */
    public static void cleanGooglePayListener(Activity activity) {
        // Same as eyuOnDestroy, but the home key receiver stays registered.
        GooglePay.getInstance().cleanGooglePayListener();
        activity.unregisterReceiver(SolmeTorApi.netWorkStateReceiver);
    }



    //--------------------------*************************************************************-----------------------------------
    //---------------------------------------- new stutas report --------------------------------------------
    //这里提供事件SDK上报的入口函数，参数 1. activity, 2，在EyuReportEventName 常量类中查看常用事件名称
    //                  3. 所报事件的 K,V 数据
    //  --------------------------*************************************************************-----------------------------------




    //--------------------------------------{reportToServer}----------------------------------------
    /**
     * @param activity
     * @param eventName  ---> EyuReportEventName 获取事件名称
     * @param eventValues ---> 传入一个  K,V data
     */


    public static void reportToServer(Activity activity, String eventName, Map eventValues){

        Log.i(NetWorkConst.EYUTAG,eventName);
        Log.i(NetWorkConst.EYUTAG,eventValues.toString());
        // Only the create-role and login events also go to the game's own server. Every event,
        // these included, goes to AppsFlyer below.
        if (eventName.equals(EyuReportEventName.EYU_CUSTOM_CREATE_ROLE) || eventName.equals(EyuReportEventName.EYU_LOGIN)){

            EyuNetWork.networkWithUploadToServer(activity,eventName,eventValues);
        }

        AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValues);

    }



    //--------------------------------------{这里独立出来google上报}----------------------------------------

    /**
     * uid 交给sdk 自己去拿，
     * @param activity
     * @param step
     */
    public static void googlePayReport(Activity activity,String step){
        Map<String,Object> map = new HashMap<>();
        // Needs both a logged-in user name and a non-empty step. If either is empty, nothing is
        // sent and only a log line is written.
        if (!EyuTool.getUserLoginName().equals("") && !step.equals("")){
            map.put("uid", EyuTool.getUserLoginName());
            map.put("step",step);

            // Sent to AppsFlyer under a fixed event name, with uid and step as values.
            AppsFlyerLib.getInstance().trackEvent(activity, "custom_googlepay_step_record", map);
        }else {
            Log.i(NetWorkConst.EYUTAG,"上报事件SDK内部错误");
        }

    }



    //--------------------------------------{openPurposeUrl}----------------------------------------

    public static void openPurposeUrl(Activity activity,String url,boolean inAppBrowser){
        // Opens any URL either inside the app or in an external browser.
        EyuFAQUtil.open(activity,url,inAppBrowser);
    }



    //--------------------------------------{服务器需要的参数}----------------------------------------

    /**
        * 服务器需要的 AF 上报的信息
     **/
    public  static JSONObject getServerGetAppsFlyerParams(Activity activity){

        // Builds the AppsFlyer-related values the server expects, as a JSON object.
        return EyuTool.ServerWantToGetParams(activity);
    }







    //取消登录或 token 过期时清除登录缓存
    public static void handleCancleOrTokenOutTime(){

        // Also called by the Google sign-in handler on failure. Clearing the last login type makes
        // the next login() fall back to guest login.
        if (!SolmeTorApi.isNoNeedCleanCache){
            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID,"");
            SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN,"");
            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE,"");
        }
    }



    //--------------------------------------{facebookInviteFriends}----------------------------------------
    /**
     * @param activity
     * @param inviteString
     */



    public static void facebookInviteFriends(Activity activity, String inviteString, EyuApiCallback callback){
       // Opens the Facebook friend invite flow. Its result must come back through
       // facebookInviteOnResponse.
       EyuGameRequestManager.getInstance().facebookInviteFriends(activity,inviteString,callback);
    }




    //--------------------------------------{facebookInviteOnResponse}----------------------------------------
    public  static void facebookInviteOnResponse(int requestCode, int resultCode, Intent data){
        // Forwards the activity result to the invite manager so it can complete the invite
        // callback.
        EyuGameRequestManager.getInstance().onActivityResult(requestCode, resultCode,data);

    }


    //--------------------------------------{google_sub}----------------------------------------

    public static void googleSubscription(Activity activity,EyuApiCallback callback){
        // Same server request as Pay, used before a subscription purchase.
        mPayCallBack = callback;
        EyuNetWork.networkWithPayWay(activity,callback);
    }


}
