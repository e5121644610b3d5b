/*
 * Native group for two networks that loads one adapter at a time from the head of the list, with
 * the retry cap from the native setting. After adapter 0 fails, the base class moves loading
 * through the list.
 */
package com.lansaren.common.ad.group;

import android.content.Context;

import com.lansaren.common.ad.EyuAdManager;
import com.lansaren.common.ad.EyuAdsListener;
import com.lansaren.common.ad.adapter.AdmobNativeAdAdaptor;
import com.lansaren.common.ad.adapter.FbNativeAdAdapter;
import com.lansaren.common.ad.adapter.NativeAdAdapter;
import com.lansaren.common.ad.model.AdCache;
import com.lansaren.common.ad.model.AdConfig;

public class NativeAdCacheGroup extends BaseAdCacheGroup<NativeAdAdapter> {

    @Override
    public void init(Context context, AdCache adCache, AdConfig adConfig, EyuAdsListener adsListener) {
        super.init(context, adCache, adConfig, adsListener);
        mMaxTryLoadAd = adConfig.getMaxTryLoadNativeAd();
    }

    @Override
    protected void loadStrategy() {
        // While the index is 0, meaning adapter 0 is the one awaited, a new call does not restart
        // the chain.
        if (mCurLoadingIndex != 0) {
            mCurLoadingIndex = 0;
            mTryLoadAdCounter = 1;
            mAdapterList.get(0).loadAd();
        }
    }

    @Override
    protected void initAdapterClass() {
        addAdAdapterClass(EyuAdManager.NETWORK_FACEBOOK, FbNativeAdAdapter.class);
        addAdAdapterClass(EyuAdManager.NETWORK_ADMOB, AdmobNativeAdAdaptor.class);
    }
}
