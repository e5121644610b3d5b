package com.lansaren.common.ad.model;

public class AdConfig {
    private String adPlaceConfigStr;
    private String adKeyConfigStr;
    private String adGroupConfigStr;
    private String admobClientId;
    private String unityClientId;
    private String vungleClientId;
    private int maxTryLoadRewardAd;
    private int maxTryLoadNativeAd;
    private int maxTryLoadInterstitialAd;
    private TestParams testParams;
    private boolean fbNativeAdClickAreaControl;
    private boolean reportEvent;

    public String getAdPlaceConfigStr() { return adPlaceConfigStr; }
    public void setAdPlaceConfigStr(String v) { adPlaceConfigStr = v; }
    public String getAdKeyConfigStr() { return adKeyConfigStr; }
    public void setAdKeyConfigStr(String v) { adKeyConfigStr = v; }
    public String getAdGroupConfigStr() { return adGroupConfigStr; }
    public void setAdGroupConfigStr(String v) { adGroupConfigStr = v; }
    public String getAdmobClientId() { return admobClientId; }
    public void setAdmobClientId(String v) { admobClientId = v; }
    public String getUnityClientId() { return unityClientId; }
    public void setUnityClientId(String v) { unityClientId = v; }
    public String getVungleClientId() { return vungleClientId; }
    public void setVungleClientId(String v) { vungleClientId = v; }
    public int getMaxTryLoadRewardAd() { return maxTryLoadRewardAd; }
    public void setMaxTryLoadRewardAd(int v) { maxTryLoadRewardAd = v; }
    public int getMaxTryLoadNativeAd() { return maxTryLoadNativeAd; }
    public void setMaxTryLoadNativeAd(int v) { maxTryLoadNativeAd = v; }
    public int getMaxTryLoadInterstitialAd() { return maxTryLoadInterstitialAd; }
    public void setMaxTryLoadInterstitialAd(int v) { maxTryLoadInterstitialAd = v; }
    public TestParams getTestParams() { return testParams; }
    public void setTestParams(TestParams v) { testParams = v; }
    public void setFbNativeAdClickAreaControl(boolean v) { fbNativeAdClickAreaControl = v; }
    public boolean getReportEvent() { return reportEvent; }
    public void setReportEvent(boolean v) { reportEvent = v; }
}
