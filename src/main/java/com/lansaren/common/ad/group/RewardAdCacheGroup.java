/*
 * Rewarded-ad cache group on top of BaseAdCacheGroup. init takes the reward-specific load-try cap
 * from AdConfig, and initAdapterClass maps each network name to its rewarded adapter class through
 * addAdAdapterClass. loadStrategy restarts loading at the first adapter in mAdapterList.
 */
package com.lansaren.common.ad.group;

import android.content.Context;

import com.lansaren.common.ad.EyuAdManager;
import com.lansaren.common.ad.EyuAdsListener;
import com.lansaren.common.ad.adapter.AdmobRewardAdAdapter;
import com.lansaren.common.ad.adapter.AppLovinRewardAdAdapter;
import com.lansaren.common.ad.adapter.FbRewardAdAdapter;
import com.lansaren.common.ad.adapter.MintegralRewardVideoAdAdapter;
import com.lansaren.common.ad.adapter.RewardAdAdapter;
import com.lansaren.common.ad.adapter.UnityRewardAdAdapter;
import com.lansaren.common.ad.adapter.VungleRewardAdAdapter;
import com.lansaren.common.ad.model.AdCache;
import com.lansaren.common.ad.model.AdConfig;

public class RewardAdCacheGroup extends BaseAdCacheGroup<RewardAdAdapter> {

    @Override
    public void init(Context context, AdCache adCache, AdConfig adConfig, EyuAdsListener adsListener) {
        super.init(context, adCache, adConfig, adsListener);
        // Read after super.init, so this is the value mMaxTryLoadAd holds once init returns.
        mMaxTryLoadAd = adConfig.getMaxTryLoadRewardAd();
    }

    @Override
    protected void initAdapterClass() {
        addAdAdapterClass(EyuAdManager.NETWORK_FACEBOOK, FbRewardAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_ADMOB, AdmobRewardAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_UNITY, UnityRewardAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_VUNGLE, VungleRewardAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_MINTEGRAL, MintegralRewardVideoAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_APPLOVIN, AppLovinRewardAdAdapter.class);
    }

    @Override
    protected void loadStrategy() {
        // When the index is already 0, nothing starts here. Otherwise loading restarts at adapter
        // 0, with the try counter at 1 for that first attempt. mAdapterList must hold at least one
        // adapter, or get(0) throws.
        if (mCurLoadingIndex != 0) {
            mCurLoadingIndex = 0;
            mTryLoadAdCounter = 1;
            mAdapterList.get(0).loadAd();
        }
    }
}
