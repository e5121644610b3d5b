/*
 * Connects a Unity game to an Android ad SDK. Unity calls in to set up the SDK, load and show ads,
 * check whether ads are ready and log analytics events. Ad events come back from the SDK listener
 * and are sent to the Unity object "Main" as JSON messages through SendAdvMessage. InitAdvSDK has
 * to run before the ad manager is configured. The lifecycle hooks forward resume, pause and
 * destroy to the helper and the singleton ad manager, and every call shares the one activity held
 * in mActivity.
 */
package com.elrotec.commonadv;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lansaren.common.SdkHelper;
import com.lansaren.common.ad.EyuAdManager;
import com.lansaren.common.ad.EyuAdsListener;
import com.lansaren.common.ad.model.AdConfig;
import com.lansaren.common.ad.model.TestParams;
import com.lansaren.common.firebase.EventHelper;
import com.elrotec.commonplugins.CommonAdvInterface;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class AdvImplement extends CommonAdvInterface {
    public static final String TAG = "EyuAdvInterface";
    /**
     * Set once in the constructor and passed to every helper and ad manager call that needs an
     * activity.
     */
    protected Activity mActivity;

    public AdvImplement(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects a JSON object with six string fields: three config strings and three network client
     * ids. If str is not valid JSON or any field is missing, the exception is caught and logged,
     * and initAdConfig is never reached.
     */
    @Override
    public void InitAdvSDK(String str) {
        Log.d(TAG, "InitAdvSDK str " + str);
        // Runs before parsing, so the helper is initialised even when the config JSON is rejected.
        SdkHelper.init(mActivity);
        try {
            JSONObject jo = new JSONObject(str);
            String ad_setting = jo.getString("ad_setting");
            String ad_key_setting = jo.getString("ad_key_setting");
            String ad_cache_setting = jo.getString("ad_cache_setting");
            String admobClientId = jo.getString("admobClientId");
            String unityClientId = jo.getString("unityClientId");
            String vungleClientId = jo.getString("vungleClientId");
            initAdConfig(ad_setting, ad_key_setting, ad_cache_setting, admobClientId, unityClientId, vungleClientId);
        } catch (Exception e){
            Log.e(TAG, "InitAdvSDK failure " + e);
        }
    }

    /**
     * The ad_cache_setting string goes to the group config, not to a cache setter, so the names
     * differ between the Unity JSON and AdConfig.
     */
    private void initAdConfig(String ad_setting, String ad_key_setting, String ad_cache_setting, String admobClientId, String unityClientId, String vungleClientId) {
        AdConfig adConfig = new AdConfig();
        adConfig.setAdPlaceConfigStr(ad_setting);
        adConfig.setAdKeyConfigStr(ad_key_setting);
        adConfig.setAdGroupConfigStr(ad_cache_setting);
        adConfig.setAdmobClientId(admobClientId);
        adConfig.setUnityClientId(unityClientId);
        adConfig.setVungleClientId(vungleClientId);
        // The same limit of eight is applied to rewarded, native and interstitial load attempts.
        adConfig.setMaxTryLoadRewardAd(8);
        adConfig.setMaxTryLoadNativeAd(8);
        adConfig.setMaxTryLoadInterstitialAd(8);
        adConfig.setTestParams(TestParams.builder(true).addAdmobTestDevice(""));
        adConfig.setFbNativeAdClickAreaControl(true);
        adConfig.setReportEvent(true);

        // The listener turns each ad event into one Unity message. Most events send type and
        // placeId through StructAndSendMessageToUnity. The default native click sends empty
        // content, and a load failure sends placeId, key and code instead.
        EyuAdManager.getInstance().config(mActivity, adConfig, new EyuAdsListener() {
            @Override
            public void onAdReward(String type, String placeId) {
                Log.d(TAG, String.format("onAdReward type %s placeId %s", type, placeId));
                StructAndSendMessageToUnity("AdReward", type, placeId);
            }

            @Override
            public void onAdLoaded(String type, String placeId) {
                Log.d(TAG, String.format("onAdLoaded type %s placeId %s", type, placeId));
                StructAndSendMessageToUnity("AdLoaded", type, placeId);
            }

            @Override
            public void onAdShowed(String type, String placeId) {
                Log.d(TAG, String.format("onAdShowed type %s placeId %s", type, placeId));
                StructAndSendMessageToUnity("AdShowed", type, placeId);
            }

            @Override
            public void onAdClosed(String type, String placeId) {
                Log.d(TAG, String.format("onAdClosed type %s placeId %s", type, placeId));
                StructAndSendMessageToUnity("AdClosed", type, placeId);
            }

            @Override
            public void onAdClicked(String type, String placeId) {
                Log.d(TAG, String.format("onAdClicked type %s placeId %s", type, placeId));
                StructAndSendMessageToUnity("AdClicked", type, placeId);
            }

            @Override
            public void onDefaultNativeAdClicked() {
                Log.d(TAG, "onDefaultNativeAdClicked");
                SendMessageToUnity("DefaultNativeAdClicked", "");
            }

            @Override
            public void onAdLoadFailed(String placeId, String key, int code) {
                Log.d(TAG, String.format("onAdLoadFailed placeId %s key %s code %s", placeId, key, code));
                try {
                    // For example, placeId "p1", key "k" and code 3 give the content
                    // {"placeId":"p1","key":"k","code":3}, which is then wrapped under messageType
                    // "AdLoadFailed".
                    JSONObject jo = new JSONObject();
                    jo.put("placeId", placeId);
                    jo.put("key", key);
                    jo.put("code", code);
                    SendMessageToUnity("AdLoadFailed", jo.toString());
                } catch (Exception e) {
                    Log.e(TAG, "onAdLoadFailed SendMessageToUnity failure :" + e);
                }
            }

            @Override
            public void onImpression(String type, String placeId) {
                Log.d(TAG, String.format("onImpression type %s placeId %s", type, placeId));
                StructAndSendMessageToUnity("Impression", type, placeId);
            }
        });
    }

    /**
     * The inner object becomes a string inside the outer message, so Unity has to parse twice. For
     * example, "AdReward", "video", "p1" is sent as
     * {"messageType":"AdReward","content":"{\"type\":\"video\",\"placeId\":\"p1\"}"}.
     */
    private void StructAndSendMessageToUnity(String msgType, String type, String placeId) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", type);
            jo.put("placeId", placeId);
            SendMessageToUnity(msgType, jo.toString());
            Log.d(TAG, "StructAndSendMessageToUnity  success :" + jo.toString());
        } catch (Exception e) {
            Log.e(TAG, "StructAndSendMessageToUnity failure :" + e);
        }
    }

    /**
     * Every exception is caught and logged here, so a failed send never reaches the SDK listener
     * callbacks that call this.
     */
    private void SendMessageToUnity(String msgType, String content) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("messageType", msgType);
            jo.put("content", content);
            UnityPlayer.UnitySendMessage("Main", "SendAdvMessage",jo.toString());
            Log.d(TAG, "SendMessageToUnity  success :" + jo.toString());
        }catch (Exception e) {
            Log.e(TAG, "SendMessageToUnity failure :" + e);
        }
    }

    @Override
    public void onResume() {
        SdkHelper.onResume(mActivity);
        EyuAdManager.getInstance().resume(mActivity);
    }

    @Override
    public void onPause() {
        SdkHelper.onPause(mActivity);
        EyuAdManager.getInstance().pause(mActivity);
    }

    @Override
    public void onDestroy() {
        // Only the ad manager is told about destroy, and the helper gets no matching call here.
        EyuAdManager.getInstance().destroyCurrent(mActivity);
    }

    /**
     * No readiness check is made before showing, unlike ShowInterstitialAd.
     */
    @Override
    public void ShowRewardedVideoAd(String adPlaceId) {
        Log.d(TAG, "ShowRewardedVideoAd :" + adPlaceId);
        EyuAdManager.getInstance().showRewardedVideoAd(mActivity, adPlaceId);
    }

    @Override
    public void ShowInterstitialAd(String adPlaceId) {
        Log.d(TAG, "ShowInterstitialAd :" + adPlaceId);
        // If the interstitial is not loaded yet, the call does nothing and no message is sent to
        // Unity, so Unity should check IsInterstitialAdLoaded or wait for AdLoaded first.
        if(EyuAdManager.getInstance().isInterstitialAdLoaded(adPlaceId)){
            EyuAdManager.getInstance().showInterstitialAd(mActivity, adPlaceId);
        }
    }

    @Override
    public void LoadRewardedVideoAd(String adPlaceId) {
        Log.d(TAG, "LoadRewardedVideoAd :" + adPlaceId);
        EyuAdManager.getInstance().loadRewardedVideoAd(adPlaceId);
    }

    @Override
    public void LoadInterstitialAd(String adPlaceId) {
        Log.d(TAG, "LoadInterstitialAd :" + adPlaceId);
        EyuAdManager.getInstance().loadInterstitialAd(adPlaceId);
    }

    @Override
    public String IsRewardAdLoaded(String adPlaceId) {
        Log.d(TAG, "IsRewardAdLoaded :" + adPlaceId);
        boolean isLoaded = EyuAdManager.getInstance().isRewardAdLoaded(adPlaceId);
        // Returns "1" or "0" because the bridge method returns a String rather than a boolean.
        return isLoaded?"1":"0";
    }

    @Override
    public String IsInterstitialAdLoaded(String adPlaceId) {
        Log.d(TAG, "IsInterstitialAdLoaded :" + adPlaceId);
        boolean isLoaded = EyuAdManager.getInstance().isInterstitialAdLoaded(adPlaceId);
        return isLoaded?"1":"0";
    }

    /**
     * Expects {"event":..., "jsonStr":...}, and both fields are required or the exception is
     * logged and nothing is sent.
     */
    @Override
    public void LogEvent(String eventJson) {
        Log.d(TAG, "LogEvent :" + eventJson);
        try {
            JSONObject jo = new JSONObject(eventJson);
            String event = jo.getString("event");
            String jsonStr = jo.getString("jsonStr");
            // An empty jsonStr is passed on as null, so the event helper receives no parameter
            // string rather than an empty one.
            if(jsonStr.equals("")) {
                jsonStr = null;
            }
            EventHelper.logEvent(event, jsonStr);
        } catch (Exception e){
            Log.e(TAG, "LogEvent " + e);
        }
    }
}
