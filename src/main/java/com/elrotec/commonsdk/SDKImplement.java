/*
 * Bridges Unity's CommonSDKInterface calls to SolmeTorApi. Each public method parses the JSON
 * string Unity passes in, calls one SolmeTorApi method with the stored Activity and ids read from
 * string resources, and supplies an EyuApiCallback. The callbacks pass their results to
 * SendMessageToUnity, which wraps a message type and a content string in one JSON envelope and
 * posts it to the Unity object "Main". All login flows share GetLoginDataToUnity, which flattens
 * the server reply. Purchase keeps the raw request in lastPurchaseInfo so that UpLoadPurchaseInfo
 * can report it once payment succeeds, and onActivityResult routes Activity results back into
 * SolmeTorApi by request code.
 */
package com.elrotec.commonsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solmetor.eyu.solmetor.EyuApiConst;
import com.solmetor.eyu.solmetor.SolmeTorApi;
import com.solmetor.eyu.solmetor.EyuReportEventName;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.entities.EyuPayModel;
import com.elrotec.commonplugins.CommonSDKInterface;
import com.elrotec.commonplugins.PermissionUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Bridges CommonSDKInterface calls from Unity to SolmeTorApi and reports each result back
 * through SendMessageToUnity.
 */
public class SDKImplement extends CommonSDKInterface
{
    /**
     * Set once in the constructor. Every SolmeTorApi call and every string-resource lookup (client
     * ids, dialog text) goes through this Activity.
     */
    private Activity mActivity;

    private final static String TAG = "SolmeTor";

    /**
     * Holds the raw Unity JSON of the most recent Purchase call. Purchase writes it before any
     * parsing, and only UpLoadPurchaseInfo reads it. A second Purchase made before the first one's
     * callback fires replaces it, so the upload reports whichever request was stored last.
     */
    private String lastPurchaseInfo;  //上次购买的信息 用于上传

    /**
     * Stores the Activity before asking for permissions, because the permission handler builds its
     * dialog from mActivity.
     */
    public SDKImplement(Activity activity)
    {
        super(activity);
        mActivity = activity;

        //request storage permissions
        String[] perms = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE };
        // Asks for read and write external storage together. The grant results arrive in
        // OnPermissionResultHandler below, which offers only a quit button when any of them is
        // refused.
        PermissionUtils.requestPermissionsToDo(perms,new OnPermissionResultHandler());
    }

    /**
     * Sets the debug and loading flags on SolmeTorApi first and then calls init, so the flags are
     * already set when init runs. The init outcome reaches Unity as InitSuccess or InitFailure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        //--------------------enable the debug mode ---------------------------//
        SolmeTorApi.isDebug = true;
        //-----------------------------------------------------------

        //----- no loading view -----
        SolmeTorApi.isNeedLoading = false;

        // The init callback sends the whole result object as text, with no reshaping, unlike the
        // login callbacks.
        EyuApiCallback InitCallBack = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.d("SolmeTor", "Init Success");
                // content is the full result JSON serialized to a string. Unity gets it escaped
                // inside the envelope built by SendMessageToUnity.
                SendMessageToUnity("InitSuccess",EyuApiResult.toString());
            }
            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.d("SolmeTor", "Init Failure" + EyuApiError);
                // On failure only the error's message goes to Unity, so getMessage() may hand
                // SendMessageToUnity a null content.
                SendMessageToUnity("InitFailure",EyuApiError.getMessage());
            }
        };


        //EYUGAME SDK init API
        SolmeTorApi.init(mActivity,InitCallBack,"YOUR_APP_ID","YOUR_GAME_NAME","YOUR_CHANNEL",mActivity.getString(R.string.google_client_id));
    }

    //------------------------ Login   -------------------------------//

      @Override
      public void AutoLogin(String data)
      {
          // Delegates to Login unchanged, so Unity receives the same LoginSuccess or LoginFailure
          // messages for an automatic login as for a regular one.
          Login(data);
      }

    //Regular login interface method
    @Override
    public void Login(String loginJson)
    {
        // SolmeTorApi.login is given both the Google client id and the Facebook app id from string
        // resources, and the JSON from Unity is not parsed.
        Log.d("SolmeTor", "Login");

        //define callback
        EyuApiCallback LoginCallBack = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                // The "login" tag is forwarded, but the success message built from it carries no
                // login type. Only the failure path puts the tag into its payload.
                SendLoginSuccessMsgToUnity("login",EyuApiResult);
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                // The failure reaches Unity as LoginFailure with loginType "login", which is how
                // Unity tells which login flow failed.
                SendLoginFailureMsgToUnity("login",EyuApiError.getMessage());
            }
        };
        //login Api
        SolmeTorApi.login(mActivity.getString(R.string.google_client_id),mActivity.getString(R.string.facebook_app_id), mActivity, LoginCallBack);
      }

    //Guest login interface method
    @Override
    public void GuestLogin(String loginJson)
    {
        // Guest login goes through customerLogin, which needs no Google or Facebook ids. Its
        // replies are tagged "guestLogin".
        Log.d("SolmeTor", "GuestLogin");

        //define callback
        EyuApiCallback EyuCallback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                SendLoginSuccessMsgToUnity("guestLogin",EyuApiResult);
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                SendLoginFailureMsgToUnity("guestLogin",EyuApiError.getMessage());
            }
        };

        //guest login
        SolmeTorApi.customerLogin(mActivity, EyuCallback);
    }



    //facebookLogin login interface method
    @Override
    public void FacebookLogin(String loginJson) {
        // Calls facebookLogin with the Facebook app id only. The result comes back through
        // onActivityResult with FACEBOOK_REQUEST_CODE before this callback can fire.
        Log.d("SolmeTor", "FacebookLogin");

        //define callback
        EyuApiCallback EyuCallBack = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {

                SendLoginSuccessMsgToUnity("facebookLogin",EyuApiResult);
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                SendLoginFailureMsgToUnity("facebookLogin",EyuApiError.getMessage());
            }
        };

        //facebookLogin
        SolmeTorApi.facebookLogin(mActivity, EyuCallBack,mActivity.getString(R.string.facebook_app_id));
    }

    //googleLogin login interface method
    @Override
    public void GoogleLogin(String loginJson) {
        // Calls googleLogin with the Google client id. The Activity result for GOOGLE_REQUEST_CODE
        // is forwarded to googleOnResponse in onActivityResult.
        Log.d("SolmeTor", "GoogleLogin");

        //define callback
        EyuApiCallback EyuCallBack = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                SendLoginSuccessMsgToUnity("googleLogin",EyuApiResult);
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                SendLoginFailureMsgToUnity("googleLogin",EyuApiError.getMessage());
            }
        };

        //googleLogin
        SolmeTorApi.googleLogin(mActivity, EyuCallBack,mActivity.getString(R.string.google_client_id));
    }




    //Log out interface method
    @Override
    public void Logout(String logoutJson)
    {
        // The logout result is passed to Unity as LogoutSuccess or LogoutFailure, with the raw
        // result or the error message as content.
        Log.d("SolmeTor", "Logout");

        //define callback
        EyuApiCallback LogoutCallBack = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.d("SolmeTor", "Logout success");
                SendMessageToUnity("LogoutSuccess",EyuApiResult.toString());
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.e("SolmeTor", "Logout failure" + EyuApiError.toString());
                SendMessageToUnity("LogoutFailure",EyuApiError.getMessage());

            }
        };

        //Log out
        SolmeTorApi.SignOut(mActivity, LogoutCallBack);
    }

    /**
     * Reads an integer "type" from the JSON and passes it to switchAccount. A success is reshaped
     * by GetLoginDataToUnity but sent as SwitchAccountSuccess rather than LoginSuccess.
     */
    @Override
    public void ChangeAccount(String loginJson)
    {
        Log.d("SolmeTor", "ChangeAccount " + loginJson);

        try {
            //define callback
            EyuApiCallback ChangeAccountCallBack = new EyuApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                    Log.d("SolmeTor", "ChangeAccount success");

                    // GetLoginDataToUnity returns null when any expected field is missing. In that
                    // case Unity gets no message at all, only a log line.
                    String ret = GetLoginDataToUnity(EyuApiResult);

                    if (ret != null) {
                        SendMessageToUnity("SwitchAccountSuccess",ret);
                    } else {
                        Log.e("SolmeTor", "SwitchAccountSuccess failure !  ret is null");
                    }
                }

                @Override
                public void EyuApiFailCallBack(Error EyuApiError) {
                    Log.e("SolmeTor", "ChangeAccount failure:" + EyuApiError.toString());
                    SendMessageToUnity("SwitchAccountFailure",EyuApiError.getMessage());
                }
            };

            JSONObject jo = new JSONObject(loginJson);
            // getInt throws if "type" is absent or not numeric. The catch below only logs, so
            // switchAccount is never called and Unity hears nothing back.
            int logintype = jo.getInt("type");

            //switchAccount
            SolmeTorApi.switchAccount(logintype,ChangeAccountCallBack,mActivity,mActivity.getString(R.string.google_client_id), mActivity.getString(R.string.facebook_app_id));
        }catch (Exception e){
            Log.e("SolmeTor", "ChangeAccount failure " + e);
        }
    }


    /**
     * Renames the Unity keys for the create-role report: uid becomes userID, roleId becomes
     * roleID, roleName becomes nickName, and serverId becomes serverID.
     */
    @Override
    public void CreateRole(String createJson)
    {
        Log.d("SolmeTor", "CreateRole " + createJson);

        try {

            JSONObject jo = new JSONObject(createJson);

            HashMap<String, String> params = new HashMap<String, String>();

            // Each getString throws when its key is missing. One missing key therefore aborts the
            // whole report, and the catch below only logs it.
            params.put("userID", jo.getString("uid"));
            params.put("roleID", jo.getString("roleId"));
            params.put("nickName", jo.getString("roleName"));
            params.put("serverID",jo.getString("serverId"));

            //report data to cp server for EYU_CUSTOM_CREATE_ROLE
            SolmeTorApi.reportToServer(mActivity, EyuReportEventName.EYU_CUSTOM_CREATE_ROLE,params);
        }catch (Exception e)
        {
            Log.e("SolmeTor", "CreateRole failure " + e);
        }

    }

    @Override
    public void SubmitRole(String submitJson)
    {
        // Sends the same four identity fields as CreateRole plus roleLevel, vipLevel and balance,
        // renamed to roleLv, vipLv and money, under the EYU_LOGIN event.
        Log.d("SolmeTor", "SubmitRole " + submitJson);
        try {

            JSONObject jo = new JSONObject(submitJson);

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("userID", jo.getString("uid"));
            params.put("roleID", jo.getString("roleId"));
            params.put("nickName", jo.getString("roleName"));
            params.put("serverID",jo.getString("serverId"));
            params.put("roleLv",jo.getString("roleLevel"));
            params.put("vipLv",jo.getString("vipLevel"));
            params.put("money", jo.getString("balance"));

            //report data to cp server for EYU_LOGIN
            SolmeTorApi.reportToServer(mActivity, EyuReportEventName.EYU_LOGIN,params);
        }catch (Exception e)
        {
            Log.e("SolmeTor", "SubmitRole failure " + e);
        }
    }

    @Override
    public void UpgradeData(String upJson)
    {
    }


    //Support Interface
    @Override
    public void SDKPresentUserCenterView(String CenterJson)
    {

    }

    @Override
    public void SDKPresentOnlineChatView(String chatJson)
    {

    }


    // Purchase Business interface
    @Override
    public void Purchase(String data)
    {
        // The order matters: lastPurchaseInfo is stored before the JSON is parsed, so even a
        // malformed request replaces the previous one.
        Log.d("SolmeTor", "Purchase" + data);

        //记录上次购买信息
        lastPurchaseInfo = data;

        try {

            // A parse error or any missing key in this block lands in the catch below. Pay is then
            // never called, and Unity gets neither PurchaseSuccess nor PurchaseFailure.
            JSONObject jo = new JSONObject(data);

            //pay model
            EyuPayModel eyuPayModel = new EyuPayModel();

           //param map
            HashMap<String, String> params = new HashMap<String, String>();

            // Maps Unity keys onto the pay model's keys. goodsID is sent as itemId and extraParam
            // as remark, and the other keys keep their names.
            params.put("cpOrderId", jo.getString("cpOrderId"));
            params.put("roleId",jo.getString("roleId"));
            params.put("payWay",jo.getString("payWay"));
            params.put("itemId",jo.getString("goodsID"));
            params.put("serverId",jo.getString("serverId"));
            params.put("uid",jo.getString("uid"));
            params.put("remark",jo.getString("extraParam"));

            //add data to pay model
            eyuPayModel.setPayModelWithMap(params);

            //define callback
            EyuApiCallback buyCallBack = new EyuApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                    Log.d("SolmeTor", "Pay success:" + EyuApiResult.toString());
                    SendMessageToUnity("PurchaseSuccess",EyuApiResult.toString());
                    // The purchase analytics upload runs only on the success path, after Unity has
                    // been told. A failed payment uploads nothing.
                    UpLoadPurchaseInfo();
                }

                @Override
                public void EyuApiFailCallBack(Error EyuApiError) {
                    Log.e("SolmeTor", "Pay failed " + EyuApiError.toString());
                    SendMessageToUnity("PurchaseFailure",EyuApiError.getMessage());
                }
            };

            //pay api
            SolmeTorApi.Pay(mActivity,buyCallBack);
        }catch (Exception e)
        {
            // Only logs. Because lastPurchaseInfo was set before the try, a later successful
            // payment would upload this request's data.
            Log.e("SolmeTor", "Purchase failure " +e);
        }
    }

    //上传上次购买信息
    private void UpLoadPurchaseInfo()
    {
        // Reads a separate set of keys from the stored Purchase JSON. The Unity request must
        // therefore carry both the pay keys and these reporting keys.
        Log.d("SolmeTor", "UpLoadPurchaseInfo ");

        // Does nothing when no Purchase has stored a request yet.
        if(lastPurchaseInfo != null && lastPurchaseInfo != "")
        {
            try {
                JSONObject jo = new JSONObject(lastPurchaseInfo);
                HashMap<String, String> params = new HashMap<String, String>();

                // Example: {"googleGoodsId":"gem100","goodsCnt":"1","googleGoodsPrice":"0.99",...}
                // reports af_content_id=gem100, af_quantity=1 and af_revenue=0.99. If any one of
                // the seven keys is missing, getString throws and the whole report is skipped.
                params.put("af_content_id", jo.getString("googleGoodsId"));
                params.put("af_quantity",jo.getString("goodsCnt"));
                params.put("af_price",jo.getString("chargeDataPrice"));
                params.put("af_revenue",jo.getString("googleGoodsPrice"));
                params.put("af_currency",jo.getString("currency"));
                params.put("af_order_id",jo.getString("cpOrderId"));
                params.put("user_id",jo.getString("uid"));

                //report data to cp server for EYU_PURCHASE
                SolmeTorApi.reportToServer(mActivity, EyuReportEventName.EYU_PURCHASE,params);

                // Reached only when reportToServer returns without throwing. It logs the exact map
                // that was sent.
                Log.d("SolmeTor", "UpLoadPurchaseInfoSuccess " + params.toString());
            }catch (Exception e)
            {
                Log.e("SolmeTor", "UpLoadPurchaseInfo failure " + e);
            }
        }
    }


    // GAME ACTIONS
    @Override
    public void ExitGame(String exitJson)
    {
        // Only echoes the payload back to Unity as an ExitGame message. Nothing on the Java side
        // closes the app.
        SendMessageToUnity("ExitGame",exitJson);
    }

    @Override
    public void OpenPersonalDialog(String dialogJson)
    {

    }

    @Override
    public void OpenWebDialog(String address)
    {
        // Despite its name, the argument is a JSON object that needs a "url" string and an
        // "inAppBrowser" flag.
        Log.d("SolmeTor", "OpenWebDialog" + address);

        try {
            JSONObject jo = new JSONObject(address);

            String url = jo.getString("url");
            // org.json getBoolean accepts a JSON boolean or the strings "true" and "false" in any
            // case. Anything else throws, and the URL is then not opened.
            Boolean inappBrowser = jo.getBoolean("inAppBrowser");

            SolmeTorApi.openPurposeUrl(mActivity, url,inappBrowser);
        }catch (Exception e)
        {
            Log.e("SolmeTor", "OpenWebDialog " + e);
        }
    }

    @Override
    public void ShareToWX(String shareJson)
    {

    }

    @Override
    public void SubmitStatisticsInfo(String statisticsJson)
    {

    }


    //---------------------------------------------------
    @Override
    public String GetAppConfig(String appConfig)
    {

        // Answers synchronously with a JSON string. The argument is only logged, and ret stays
        // null if building the JSON fails.
        String ret = null;

        Log.d("SolmeTor", "GetAppConfig " + appConfig);

        // Both URLs are read from SolmeTorApi on every call. None of the methods shown caches
        // them.
        String protocolUrl = SolmeTorApi.getProtocolUrl();
        String privacyUrl = SolmeTorApi.getPrivacyUrl();

        Log.d("SolmeTor", "protocolUrl : " + protocolUrl);
        Log.d("SolmeTor", "privacyUrl : " + privacyUrl);

        try {
            // Result shape: {"protocolUrl":"...","privacyUrl":"..."}. With Android's JSONObject,
            // putting a null value removes the key, so a null URL is simply absent from the
            // output.
            JSONObject jo = new JSONObject();
            jo.put("protocolUrl", protocolUrl);
            jo.put("privacyUrl", privacyUrl);
            Log.d("SolmeTor", "jo.toString() : " + jo.toString());
            ret = jo.toString();

        }
        catch (Exception e)
        {
            Log.e("SolmeTor", "GetAppConfig failure :" + e);
        }

        return ret;
    }

    @Override
    public void ConsumptionWill(String data)
    {

    }

    @Override
    public void EnterSpeechRoom(String enterRoomData)
    {

    }

    @Override
    public void QuitSpeechRoom(String quitRoomData)
    {

    }

    @Override
    public void Binding(String loginJson)
    {
        // Uses the same integer "type" convention as ChangeAccount. The result goes back as
        // BindingSuccess or BindingFailure carrying the raw result or the error message.
        Log.d("SolmeTor", "Binding " + loginJson);

        EyuApiCallback EyuCallback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.d("SolmeTor", "binding success:" + EyuApiResult.toString());
                SendMessageToUnity("BindingSuccess",EyuApiResult.toString());
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.e("SolmeTor", "binding failed " + EyuApiError.toString());
                SendMessageToUnity("BindingFailure",EyuApiError.getMessage());
            }
        };


        try {
            JSONObject jo = new JSONObject(loginJson);
            int logintype = jo.getInt("type");

            //Binding
            SolmeTorApi.binding(logintype, EyuCallback, mActivity, mActivity.getString(R.string.google_client_id), mActivity.getString(R.string.facebook_app_id));
        }catch (Exception e)
        {
            Log.e("SolmeTor", "binding failure " +e);
        }
    }

    @Override
    public void Unbinding(String loginJson)
    {
        // Mirrors Binding but calls unBind. The message types start with "UnBinding", with a
        // capital B, which Unity has to match exactly.
        Log.d("SolmeTor", "Unbinding " + loginJson);

        EyuApiCallback EyuCallback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.d("SolmeTor", "unbinding success:" + EyuApiResult.toString());
                SendMessageToUnity("UnBindingSuccess",EyuApiResult.toString());
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.e("SolmeTor", "unbinding failed " + EyuApiError.toString());
                SendMessageToUnity("UnBindingFailure",EyuApiError.getMessage());
            }
        };


        try {
            JSONObject jo = new JSONObject(loginJson);
            int logintype = jo.getInt("type");

            //Unbinding
SolmeTorApi.unBind(logintype, EyuCallback, mActivity, mActivity.getString(R.string.google_client_id), mActivity.getString(R.string.facebook_app_id));
        }catch (Exception e)
        {
            Log.e("SolmeTor", "unBind failure " +e);
        }

    }

    @Override
    public void OpenCustomerServices(String loginJson)
    {
        // Needs roleId, roleName, serverId and lang as strings and inAppBrowser as a boolean. If
        // any one of them is missing, the page is not opened and the failure is only logged.
        Log.d("SolmeTor", "OpenCustomerServices " + loginJson);

        try {
            JSONObject jo = new JSONObject(loginJson);

            SolmeTorApi.openCustomPage(mActivity,jo.getString("roleId"),jo.getString("roleName"),
                jo.getString("serverId"),jo.getString("lang"),jo.getBoolean("inAppBrowser"));
        }catch (Exception e)
        {
            Log.e("SolmeTor", "OpenCustomerServices failure " + e);
        }
    }

    @Override
    public void OpenFAQPage(String openFAQJson)
    {
        // Reads the same five fields as OpenCustomerServices and passes them to openFAQPage in the
        // same order.
        Log.d("SolmeTor", "OpenFAQPage " + openFAQJson);

        try {
            JSONObject jo = new JSONObject(openFAQJson);

            SolmeTorApi.openFAQPage(mActivity,jo.getString("roleId"),jo.getString("roleName"),
                    jo.getString("serverId"),jo.getString("lang"),jo.getBoolean("inAppBrowser"));
        }catch (Exception e)
        {
            Log.e("SolmeTor", "OpenCustomerServices failure " + e);
        }
    }



    @Override
    public void GetStoreAllProductInfomation(String params)
    {
        // The argument is only logged. The product list is requested from SolmeTorApi and returned
        // asynchronously as GetStoreAllProductInfomationSuccess or
        // GetStoreAllProductInfomationFailure.
        Log.d("SolmeTor", "GetStoreAllProductInfomation " + params);

        try {

            //google get store goods info
            //Interface Callback
            EyuApiCallback InfomationCallBack = new EyuApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                    Log.d("SolmeTor", "GetStoreAllProductInfomationSuccess"+EyuApiResult.toString());
                    SendMessageToUnity("GetStoreAllProductInfomationSuccess",EyuApiResult.toString());
                }

                @Override
                public void EyuApiFailCallBack(Error EyuApiError) {
                    Log.e("SolmeTor", "GetStoreAllProductInfomationFailure" + EyuApiError.toString());
                    SendMessageToUnity("GetStoreAllProductInfomationFailure",EyuApiError.getMessage());
                }
            };

            SolmeTorApi.getGooglePlayStoreAllProductInfomations(mActivity,InfomationCallBack);
        }catch (Exception e)
        {
            Log.e("SolmeTor", "GetStoreAllProductInfomation failure " + e);
        }
    }



    @Override
    public String GetServerGetAppsFlyerParams(String params)
    {
        // Returns synchronously. If getServerGetAppsFlyerParams returns null, jo.toString() throws
        // a NullPointerException, and the catch turns that into a null return value.
        Log.d("SolmeTor", "getServerGetAppsFlyerParams " + params);

        String ret = null;
        try {
            JSONObject jo = SolmeTorApi.getServerGetAppsFlyerParams(mActivity);

            Log.d("SolmeTor", "jo.toString() : " + jo.toString());
            ret = jo.toString();

        }
        catch (Exception e)
        {
            Log.e("SolmeTor", "getServerGetAppsFlyerParams failure :" + e);
        }

        return ret;
    }

    @Override
    public void FacebookShare(String shareParams)
    {
        // Needs "title" and "imageURL". The share outcome reaches Unity as FacebookShareSuccess or
        // FacebookShareFailure once facebookShareOnResponse has processed the Activity result.
        Log.d("SolmeTor", "FacebookShare " + shareParams);

        //Interface Callback
        EyuApiCallback facebookShareCallBack = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.d("SolmeTor", "FacebookShareSuccess"+EyuApiResult.toString());
                SendMessageToUnity("FacebookShareSuccess",EyuApiResult.toString());
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.e("SolmeTor", "FacebookShareFailure" + EyuApiError.toString());
                SendMessageToUnity("FacebookShareFailure",EyuApiError.getMessage());
            }
        };


        try {

            JSONObject jo = new JSONObject(shareParams);

            String title = jo.getString("title");
            String imageURL = jo.getString("imageURL");

            //facebookShare Api
            SolmeTorApi.share(mActivity,title,imageURL,facebookShareCallBack);

        }catch (Exception e)
        {
            Log.e("SolmeTor", "FacebookShare failure " + e);
        }
    }



    @Override
    public void ReportToServer(String params)
    {
        // A generic event report: "cmd" names the event, and every other top-level key is
        // forwarded as a parameter.
        Log.d("SolmeTor", "ReportToServer " + params);

        try {

            JSONObject jo = new JSONObject(params);

            String cmd = jo.getString("cmd");

            HashMap<String, Object> map = new HashMap<String, Object>();

            // Example: {"cmd":"level_up","level":5,"zone":"A"} becomes reportToServer(mActivity,
            // "level_up", {level=5, zone=A}). Values keep their JSON types, such as Integer,
            // String or a nested JSONObject.
            Iterator<String> keysItr = jo.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                // Leaves out the event name so that it is not sent a second time as a parameter.
                if(key.equals("cmd"))
                {
                    continue;
                }
                Object value = jo.get(key);
                map.put(key, value);
            }

            SolmeTorApi.reportToServer(mActivity,cmd,map);

            Log.d("SolmeTor", "ReportToServer " + map.toString());

        }catch (Exception e)
        {
            Log.e("SolmeTor", "ReportToServer failure " + e);
        }

    }

    @Override
    public void GoogleSubscription(String params)
    {
        // Builds the same pay map as Purchase, except that itemId comes from "goodsCode". It
        // neither touches lastPurchaseInfo nor triggers UpLoadPurchaseInfo.
        Log.d("SolmeTor", "GoogleSubscription " + params);

        try {
            JSONObject jo = new JSONObject(params);

            //pay model
            EyuPayModel eyuPayModel = new EyuPayModel();

            //param map
            HashMap<String, String> paramsMap = new HashMap<String, String>();

            paramsMap.put("cpOrderId", jo.getString("cpOrderId"));
            paramsMap.put("roleId",jo.getString("roleId"));
            paramsMap.put("payWay",jo.getString("payWay"));
            paramsMap.put("itemId",jo.getString("goodsCode"));
            paramsMap.put("serverId",jo.getString("serverId"));
            paramsMap.put("uid",jo.getString("uid"));
            paramsMap.put("remark",jo.getString("extraParam"));

            //add data to pay model
            eyuPayModel.setPayModelWithMap(paramsMap);

            //define callback
            EyuApiCallback buyCallBack = new EyuApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                    Log.d("SolmeTor", "GoogleSubscriptionSuccess" + EyuApiResult.toString());
                    SendMessageToUnity("GoogleSubscriptionSuccess",EyuApiResult.toString());
                }

                @Override
                public void EyuApiFailCallBack(Error EyuApiError) {
                    Log.e("SolmeTor", "googleSubscriptionFailure" + EyuApiError.toString());
                    // The failure type starts with a lower-case "g", unlike
                    // GoogleSubscriptionSuccess. Unity has to match this exact spelling.
                    SendMessageToUnity("googleSubscriptionFailure",EyuApiError.getMessage());
                }
            };

            //pay api
            SolmeTorApi.googleSubscription(mActivity,buyCallBack);

        }catch (Exception e)
        {
            Log.e("SolmeTor", "GoogleSubscription failure " + e);
        }
    }




    //--runtime permission result
    @Override
    public void OnSDKRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {

    }

    /**
     * An inner class, so it can reach mActivity to build the refusal dialog.
     */
    public class OnPermissionResultHandler implements PermissionUtils.PermissionResultHandler {

        @Override
        public void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {

            // Walks through the results in request order. The first one that is not granted opens
            // the dialog, and the loop stops there.
            for(int i=0; i<grantResults.length; i++)
            {
                Log.d("SolmeTor", "onRequestPermissionsResult grantResults " + i + " " + grantResults[i] );

                // Any result other than PERMISSION_GRANTED counts as a refusal.
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    continue;
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(mActivity.getString(R.string.permission_rejection_tips));
                    builder.setPositiveButton(mActivity.getString(R.string.quit_game_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process with status 0. The dialog's only button leads
                            // here.
                            System.exit(0);
                            Log.d("SolmeTor", "Exit Game !");
                        }
                    });

                    builder.create();
                    builder.show();

                    // Stops after the first refusal, so denying both storage permissions still
                    // shows just one dialog.
                    break;
                }
            }
        }
    }


    /**
     * Flattens a login or switch reply for Unity. "data" and "user" may arrive as nested objects
     * or as JSON text: getString turns a nested object into its text, and new JSONObject parses it
     * back, so both forms work.
     */
    private String GetLoginDataToUnity(JSONObject EyuApiResult)
    {
        String ret = null;

        try {
            JSONObject jo = new JSONObject();

            JSONObject data = new JSONObject(EyuApiResult.getString("data"));
            JSONObject user = new JSONObject(data.getString("user"));

            // Output example:
            // {"uid":"123","userName":"p1","token":"...","timeStamp":"...","bindInfo":"...","dev":"Android","agentName":"solmetor",...}.
            // The token field comes from data.gameToken, not from user.
            jo.put("uid", user.getString("uid"));
            jo.put("userName", user.getString("userName"));
            jo.put("token", data.getString("gameToken"));
            jo.put("timeStamp", data.getString("timeStamp"));
            jo.put("bindInfo", user.getString("bindInfo"));

            jo.put("dev","Android");
            jo.put("agentName","solmetor");
            jo.put("loginType",user.getString("loginType"));
            jo.put("regType",user.getString("regType"));
            jo.put("lastLoginChannel",user.getString("lastLoginChannel"));
            // Keeps the untouched server reply as a string, so Unity can read fields that the flat
            // record leaves out.
            jo.put("detail", EyuApiResult.toString());

            ret = jo.toString();

        }catch (Exception e)
        {
            // Any one missing field makes the method return null, and both callers then skip
            // notifying Unity.
            Log.e("SolmeTor", "GetLoginDataToUnity failure:" + e);
        }

        return ret;
    }

    /**
     * Every login flow reports success under the same message type, LoginSuccess. The loginType
     * argument is not included in this message.
     */
    private void SendLoginSuccessMsgToUnity(String loginType,JSONObject EyuApiResult)
    {
        Log.d("SolmeTor", "SendLoginSuccessMsgToUnity  EyuApiResult :" + EyuApiResult.toString());

        String ret = GetLoginDataToUnity(EyuApiResult);

        if(ret != null) {
            SendMessageToUnity("LoginSuccess",ret);
        }
        else
        {
            Log.e("SolmeTor", "SendLoginMsgToUnity failure !  ret is null");
        }
    }

    /**
     * The Unity content looks like {"msg":"...","loginType":"googleLogin"}. A null msg is dropped
     * by put, leaving only loginType.
     */
    private void SendLoginFailureMsgToUnity(String loginType,String msg)
    {
        try {
            JSONObject jo = new JSONObject();

            jo.put("msg", msg);
            jo.put("loginType",loginType);

            SendMessageToUnity("LoginFailure",jo.toString());

        }
        catch (Exception e)
        {
            Log.e("SolmeTor", "SendLoginMsgToUnity failure:" + e);
        }
    }

    /**
     * The single exit point to Unity. Example: ("LogoutSuccess", "{\"a\":1}") is posted as
     * {"messageType":"LogoutSuccess","content":"{\"a\":1}"}, so content is a string that Unity has
     * to parse a second time.
     */
    private void SendMessageToUnity(String msgType,String content)
    {

        try{
            JSONObject jo = new JSONObject();
            jo.put("messageType", msgType);
            jo.put("content", content);

            // Goes to the method SendSDKMessage on the GameObject named "Main". That object and
            // method must exist in the scene, or Unity drops the message.
            UnityPlayer.UnitySendMessage("Main","SendSDKMessage",jo.toString());

            Log.d("SolmeTor", "SendMessageToUnity  success :" + jo.toString());

        }catch (Exception e)
        {
            Log.e("SolmeTor", "SendMessageToUnity failure :" + e);
        }
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onRestart()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
        // The only lifecycle hook here that calls into SolmeTorApi. The other lifecycle methods
        // are empty.
        SolmeTorApi.eyuOnDestroy(mActivity);
    }

    @Override
    public void onNewIntent(Intent paramIntent)
    {
    }

    /**
     * Sends each request code to the matching SolmeTorApi handler, and those handlers then
     * complete the login, pay or share callbacks registered earlier.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Google and Facebook login responses also receive mActivity. The pay, share and invite
        // handlers below take only the raw result.
        if(requestCode == EyuApiConst.GOOGLE_REQUEST_CODE) {  //google Login
            SolmeTorApi.googleOnResponse(requestCode, resultCode, data,mActivity);
        }

        else if(requestCode == EyuApiConst.FACEBOOK_REQUEST_CODE) {   //facebook Login
            SolmeTorApi.facebookOnResponse(requestCode, resultCode, data,mActivity);
        }

        //google pay callback
        else if(requestCode == EyuApiConst.GOOGLE_PAY_CODE || requestCode == EyuApiConst.GOOGLE_SUB_CODE) {
            // One-time purchases and subscriptions share a single response handler, so Purchase
            // and GoogleSubscription both finish here.
            SolmeTorApi.googlePayOnResponse(requestCode, resultCode, data);
        }
            //facebook share callback
        else if (requestCode == EyuApiConst.FACEBOOK_SHARE_CODE) {
            SolmeTorApi.facebookShareOnResponse(requestCode, resultCode, data);
        }
            //facebook invite callback
        else if (requestCode == EyuApiConst.FACEBOOK_INVITE_CODE) {
            SolmeTorApi.facebookInviteOnResponse(requestCode, resultCode, data);
        }else {
            // Any other request code, including ones from unrelated Activity launches, is only
            // logged as an error.
            Log.e("SolmeTor", " code is not exist " + requestCode);
        }
    }


}
