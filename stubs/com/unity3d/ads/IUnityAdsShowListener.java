// Stand-in for Unity Ads' IUnityAdsShowListener.
package com.unity3d.ads;

/**
 * Lacks onUnityAdsShowFailure here.
 */
public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);
    void onUnityAdsShowClick(String placementId);
    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
