/*
 * Callbacks the game receives for its ads, each naming the cache type and place id; a load failure
 * instead names the place, the key and the network's error code.
 */
package com.lansaren.common.ad;

/**
 * What the game hears of its ads. type is one of EyuAdManager's TYPE_* values.
 */
public interface EyuAdsListener {
    void onAdReward(String type, String placeId);
    void onAdLoaded(String type, String placeId);
    void onAdShowed(String type, String placeId);
    void onAdClosed(String type, String placeId);
    void onAdClicked(String type, String placeId);
    void onDefaultNativeAdClicked();
    void onAdLoadFailed(String placeId, String key, int code);
    void onImpression(String type, String placeId);
}
