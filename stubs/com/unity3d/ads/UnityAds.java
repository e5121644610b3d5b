// Stand-in for Unity Ads: placements load and show through standin.AdNetwork.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import standin.AdNetwork;

public class UnityAds {
    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }
    /**
     * Only logs; Unity Ads initializes its SDK.
     */
    public static void initialize(Context context, String gameId, boolean testMode) { Log.d("UnityAds", "initialize " + gameId); }
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        AdNetwork.load("unity", placementId, 0, () -> listener.onUnityAdsAdLoaded(placementId),
                code -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "no placement"));
    }
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        // Always ends COMPLETED; Unity Ads can also report SKIPPED or a show failure.
        AdNetwork.show(() -> listener.onUnityAdsShowStart(placementId), AdNetwork.click(() -> listener.onUnityAdsShowClick(placementId)),
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }
}
