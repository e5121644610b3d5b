/*
 * Interstitial group that registers six network adapter classes and takes its retry cap from the
 * interstitial setting. Its load chain starts the first two adapters at once. loadAll loads every
 * unloaded adapter outside the chain. Showing runs on the main thread and uses the first loaded
 * adapter, and closing an ad reloads when the cache auto-loads.
 */
package com.lansaren.common.ad.group;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lansaren.common.ad.EyuAdManager;
import com.lansaren.common.ad.EyuAdsListener;
import com.lansaren.common.ad.adapter.AdmobInterstitialAdAdapter;
import com.lansaren.common.ad.adapter.AppLovinInterstitialAdAdapter;
import com.lansaren.common.ad.adapter.FbInterstitialAdAdapter;
import com.lansaren.common.ad.adapter.InterstitialAdAdapter;
import com.lansaren.common.ad.adapter.MintegralInterstitialVideoAdAdapter;
import com.lansaren.common.ad.adapter.UnityInterstitialAdAdapter;
import com.lansaren.common.ad.adapter.VungleInterstitialAdAdapter;
import com.lansaren.common.ad.model.AdCache;
import com.lansaren.common.ad.model.AdConfig;

public class InterstitialAdCacheGroup extends BaseAdCacheGroup<InterstitialAdAdapter> {
    @Override
    public void init(Context context, AdCache adCache, AdConfig adConfig, EyuAdsListener adsListener) {
        super.init(context, adCache, adConfig, adsListener);
        // Runs after super.init, which only builds adapters and does not load, so the cap is in
        // place before any chain starts.
        mMaxTryLoadAd = adConfig.getMaxTryLoadInterstitialAd();
    }

    @Override
    protected void initAdapterClass() {
        addAdAdapterClass(EyuAdManager.NETWORK_FACEBOOK, FbInterstitialAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_ADMOB, AdmobInterstitialAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_UNITY, UnityInterstitialAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_VUNGLE, VungleInterstitialAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_MINTEGRAL, MintegralInterstitialVideoAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_APPLOVIN, AppLovinInterstitialAdAdapter.class);
    }

    /**
     * Starts every unloaded adapter on the caller's thread without touching mCurLoadingIndex or
     * mTryLoadAdCounter, so these loads never trigger retries.
     */
    public void loadAll(String adPlaceId) {
        Log.d(TAG, "loadAllIfNotLoadedExists   adPlaceId" + adPlaceId);
        mAdPlaceId = adPlaceId;
        for (InterstitialAdAdapter adapter : mAdapterList) {
            if (!adapter.isAdLoaded()) {
                adapter.loadAd();
                reportEvent(EyuAdManager.EVENT_LOADING, adapter.getAdKey().getId());
            }
        }
    }

    public boolean hasAdNotLoaded() {
        for (InterstitialAdAdapter adapter : mAdapterList) {
            if (!adapter.isAdLoaded()) {
                return true;
            }
        }
        return false;
    }

    public void showAd(final Activity activity, String adPlaceId) {
        Log.d(TAG, "showAd");
        mAdPlaceId = adPlaceId;
        // Shows at once when already on the main looper thread, and otherwise posts the show
        // there.
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {
            internalShowAd(activity);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    internalShowAd(activity);
                }
            });
        }
    }

    private void internalShowAd(Activity activity) {
        Log.d(TAG, "showAd  adCache = " + mAdCache + " mCurLoadingIndex = " + mCurLoadingIndex);
        // Shows only the first loaded adapter in list order. If none is loaded, nothing happens
        // and no listener is told.
        for (InterstitialAdAdapter adapter : mAdapterList) {
            if (adapter.isAdLoaded()) {
                adapter.showAd(activity);
                break;
            }
        }
    }

    @Override
    protected void loadStrategy() {
        // Example: with four adapters, 0 and 1 load together, the index ends at 1 and the counter
        // at 2. A failure of adapter 1 moves the chain to 2, while a failure of adapter 0 is
        // ignored. With one adapter the index stays 0, so a second call does nothing.
        if (mCurLoadingIndex != 0) {
            mCurLoadingIndex = 0;
            mTryLoadAdCounter = 1;
            mAdapterList.get(0).loadAd();
            if (mAdapterList.size() > 1) {
                mCurLoadingIndex = 1;
                mTryLoadAdCounter = 2;
                mAdapterList.get(1).loadAd();
            }
        }
    }

    @Override
    protected void adCloseStrategy() {
        super.adCloseStrategy();
        if (mAdCache.isAutoLoad()) {
            // Goes through loadAd, so the reload is posted to the main thread.
            loadAd(mAdPlaceId);
        }
    }

}
