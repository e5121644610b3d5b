/*
 * Mutable settings bean filled through setters and read through getters. It holds JSON text for ad
 * places, keys and groups, per-network client ids, per-type load-try caps, test parameters and two
 * flags. Fields never set keep Java defaults: null strings, 0 counts and false flags.
 */
package com.lansaren.common.ad.model;

public class AdConfig {
    private String adPlaceConfigStr;
    private String adKeyConfigStr;
    private String adGroupConfigStr;
    private String admobClientId;
    private String unityClientId;
    private String vungleClientId;
    /**
     * Caps on load attempts per ad type; RewardAdCacheGroup.init copies maxTryLoadRewardAd into
     * its mMaxTryLoadAd.
     */
    private int maxTryLoadRewardAd;
    private int maxTryLoadNativeAd;
    private int maxTryLoadInterstitialAd;
    private TestParams testParams;
    private boolean fbNativeAdClickAreaControl;
    private boolean reportEvent;

    /**
     * The three ConfigStr values are raw strings; nothing in this class parses or checks them.
     */
    public String getAdPlaceConfigStr() {
        return adPlaceConfigStr;
    }

    public void setAdPlaceConfigStr(String adPlaceConfigStr) {
        this.adPlaceConfigStr = adPlaceConfigStr;
    }

    public String getAdKeyConfigStr() {
        return adKeyConfigStr;
    }

    public void setAdKeyConfigStr(String adKeyConfigStr) {
        this.adKeyConfigStr = adKeyConfigStr;
    }

    public String getAdGroupConfigStr() {
        return adGroupConfigStr;
    }

    public void setAdGroupConfigStr(String adGroupConfigStr) {
        this.adGroupConfigStr = adGroupConfigStr;
    }

    /**
     * Client ids are plain strings and stay null until set.
     */
    public String getAdmobClientId() {
        return admobClientId;
    }

    public void setAdmobClientId(String admobClientId) {
        this.admobClientId = admobClientId;
    }

    public String getUnityClientId() {
        return unityClientId;
    }

    public void setUnityClientId(String unityClientId) {
        this.unityClientId = unityClientId;
    }

    public String getVungleClientId() {
        return vungleClientId;
    }

    public void setVungleClientId(String vungleClientId) {
        this.vungleClientId = vungleClientId;
    }

    public int getMaxTryLoadRewardAd() {
        return maxTryLoadRewardAd;
    }

    /**
     * There is no range check, so a 0 or negative cap is stored as given.
     */
    public void setMaxTryLoadRewardAd(int maxTryLoadRewardAd) {
        this.maxTryLoadRewardAd = maxTryLoadRewardAd;
    }

    public int getMaxTryLoadNativeAd() {
        return maxTryLoadNativeAd;
    }

    public void setMaxTryLoadNativeAd(int maxTryLoadNativeAd) {
        this.maxTryLoadNativeAd = maxTryLoadNativeAd;
    }

    public int getMaxTryLoadInterstitialAd() {
        return maxTryLoadInterstitialAd;
    }

    public void setMaxTryLoadInterstitialAd(int maxTryLoadInterstitialAd) {
        this.maxTryLoadInterstitialAd = maxTryLoadInterstitialAd;
    }

    public TestParams getTestParams() {
        return testParams;
    }

    /**
     * Stored by reference; the TestParams object is not copied.
     */
    public void setTestParams(TestParams testParams) {
        this.testParams = testParams;
    }

    public void setFbNativeAdClickAreaControl(boolean fbNativeAdClickAreaControl) {
        this.fbNativeAdClickAreaControl = fbNativeAdClickAreaControl;
    }

    /**
     * Named with get rather than is; it returns false until setReportEvent(true) is called.
     */
    public boolean getReportEvent() {
        return reportEvent;
    }

    public void setReportEvent(boolean reportEvent) {
        this.reportEvent = reportEvent;
    }
}
