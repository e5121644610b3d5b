/*
 * Keeps an ordered list of ad adapters, one per key id of an AdCache, and runs their loading with
 * retries for one ad category. Subclasses register a network-to-class map in initAdapterClass, and
 * getAdapter builds each adapter from it by reflection. Load starts and the load-result callbacks
 * are posted to a main-looper Handler. After a subclass's loadStrategy starts a chain,
 * onLoadFailedStrategy moves the failed slot on to the next adapter, wrapping round, until
 * mTryLoadAdCounter reaches mMaxTryLoadAd. Every adapter reports to mInternalAdListener, which
 * forwards events to the EyuAdsListener and logs them through EventHelper.
 */
package com.lansaren.common.ad.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lansaren.common.ad.EyuAdManager;
import com.lansaren.common.ad.EyuAdsListener;
import com.lansaren.common.ad.adapter.BaseAdAdapter;
import com.lansaren.common.ad.listener.BaseAdListener;
import com.lansaren.common.ad.model.AdCache;
import com.lansaren.common.ad.model.AdConfig;
import com.lansaren.common.ad.model.AdKey;
import com.lansaren.common.firebase.EventHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseAdCacheGroup<T extends BaseAdAdapter> {

    /**
     * Keyed by AdKey network. getAdapter returns null for a network with no entry.
     */
    private HashMap<String, Class<? extends T>> mAdAdapterClassMap = new HashMap<>();
    private String adCategoryType;
    AdCache mAdCache;
    Context mContext;
    Handler mHandler;
    EyuAdsListener mAdsListener;
    ArrayList<T> mAdapterList = new ArrayList<>();
    String mAdPlaceId;
    /**
     * Retry cap for one load chain. Subclasses replace it with a value from AdConfig after init.
     */
    long mMaxTryLoadAd = 7;
    /**
     * Index of the adapter whose failure moves the chain on. -1 means no chain is running.
     */
    int mCurLoadingIndex = -1;
    /**
     * Number of loads started in the current chain, compared against mMaxTryLoadAd.
     */
    int mTryLoadAdCounter = 0;
    private boolean mReportEvent;
    AdKey lastShowAdKey;

    protected String TAG = this.getClass().getSimpleName();

    /**
     * initAdapterClass must run before initAdapterList, because getAdapter reads the class map,
     * and the Handler must exist before any load is posted.
     */
    public void init(Context context, AdCache adCache, AdConfig adConfig, EyuAdsListener adsListener) {
        mContext = context;
        mAdCache = adCache;
        mAdsListener = adsListener;
        mHandler = new Handler(Looper.getMainLooper());
        mReportEvent = adConfig.getReportEvent();

        initAdapterClass();
        initAdapterList();
    }

    private void initAdapterList() {
        List<String> keyIdList = mAdCache.getKeyIdArray();
        List<String> keyRemoveList = new ArrayList<>();
        // First pass: destroys adapters whose key id is no longer in the cache, so a later update
        // releases dropped networks.
        Iterator<T> iterator = mAdapterList.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (!keyIdList.contains(next.getAdKey().getId())) {
                iterator.remove();
                next.destroy();
            }
        }

        Map<String, Integer> keyPosition = new HashMap<>();

        for (int i = 0; i < keyIdList.size(); i++) {
            String adId = keyIdList.get(i);
            AdKey adKey = EyuAdManager.getInstance().getAdKey(adId);
            // A fresh adapter is built for every id. contains and indexOf match it against
            // existing entries by equals, and a match only refreshes the kept adapter's AdKey.
            T adapter = getAdapter(adKey);
            if (adapter != null) {
                keyPosition.put(adKey.getId(), i);
                if (!mAdapterList.contains(adapter)) {
                    mAdapterList.add(adapter);
                } else {
                    T t = mAdapterList.get(mAdapterList.indexOf(adapter));
                    t.setAdKey(adKey);
                }
            } else {
                // Ids with no AdKey or no registered network class are collected here and removed
                // from the id list at the end.
                keyRemoveList.add(adId);
            }
        }
        // An adapter whose id was just pruned is destroyed too. The comparator unboxes keyPosition
        // values, so every adapter left in the list must have its key id in keyPosition.
        iterator = mAdapterList.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (!keyPosition.containsKey(next.getAdKey().getId())) {
                iterator.remove();
                next.destroy();
            }
        }
        // Orders adapters by their id's index in the cache. For example, ids [b, a] put adapter b
        // at index 0, so loadStrategy tries it first.
        Collections.sort(mAdapterList, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return keyPosition.get(o1.getAdKey().getId()).compareTo(keyPosition.get(o2.getAdKey().getId()));
            }
        });
        keyIdList.removeAll(keyRemoveList);
        keyRemoveList.clear();
        keyPosition.clear();
    }

    protected void addAdAdapterClass(String type, Class<? extends T> adAdapterClass) {
        mAdAdapterClassMap.put(type, adAdapterClass);
    }

    private Class<? extends T> getAdAdapterClass(String type) {
        return mAdAdapterClassMap.get(type);
    }

    public T getAvailableAdapter(String adPlaceId) {
        mAdPlaceId = adPlaceId;
        Log.d(TAG, "getAvailableAdapter  adCache = " + mAdCache + " adPlaceId = " + adPlaceId + " mCurLoadingIndex = " + mCurLoadingIndex);
        int i = 0;
        // Returns the first loaded adapter in list order, or null if none is loaded. The list is
        // changed inside the for-each, which works only because the method returns straight after.
        for (T adapter : mAdapterList) {
            if (adapter.isAdLoaded()) {
                lastShowAdKey = adapter.getAdKey();
                // Replace the handed-out adapter with a fresh one at the same position
                T newAdapter = getAdapter(lastShowAdKey);
                // Example: with [A, B, C] and only B loaded, i is 1, B is replaced by B' at index
                // 1 and B is returned. B' starts loading when the cache auto-loads.
                mAdapterList.remove(adapter);
                mAdapterList.add(i, newAdapter);
                if (mAdCache.isAutoLoad()) {
                    newAdapter.loadAd();
                }
                return adapter;
            } else {
                i++;
            }
        }
        return null;
    }


    T getAdapter(AdKey adKey) {
        Log.d(TAG, "getAdapter adCache = " + adKey);
        T adapter = null;
        if (adKey != null) {
            Class<? extends T> adClass = getAdAdapterClass(adKey.getNetwork());
            if (adClass != null) {
                try {
                    // Each adapter class needs a (Context, AdKey) constructor. Any reflection or
                    // constructor exception is logged, and null is returned.
                    Constructor<? extends T> cons = adClass.getDeclaredConstructor(Context.class, AdKey.class);
                    adapter = cons.newInstance(mContext.getApplicationContext(), adKey);
                    adapter.setListener(mInternalAdListener);
                } catch (Exception ex) {
                    Log.e(TAG, "getAdapter error", ex);
                }
            }
        }
        Log.d(TAG, "getAdapter adapter = " + adapter);
        return adapter;
    }

    /**
     * mAdCache is swapped at once, but the list rebuild and the auto-load run later on the main
     * thread.
     */
    public void update(final AdCache adCache) {
        mAdCache = adCache;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initAdapterList();
                if (adCache.isAutoLoad()) {
                    loadAdInternal(adCache.getId());
                }
            }
        });
    }

    private BaseAdListener mInternalAdListener = new BaseAdListener<T>() {
        @Override
        public void onAdLoaded(final T adAdapter) {
            // Load results are posted to the main thread so that mCurLoadingIndex and mAdapterList
            // change on a single thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onAdLoaded mCurLoadingIndex = " + mCurLoadingIndex + " adAdapter = " + adAdapter);
                    reportEvent(EyuAdManager.EVENT_LOAD_SUCCESS, adAdapter.getAdKey().getId());
                    if (mAdsListener != null) {
                        mAdsListener.onAdLoaded(adCategoryType, mAdPlaceId);
                    }
                    onAdLoadedStrategy(adAdapter);
                }
            });
        }

        @Override
        public void onAdFailedLoad(final T adAdapter, final int code) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdKey adKey = adAdapter.getAdKey();
                    Log.d(TAG, "onAdFailedToLoad code=" + code + ", adKey = " + adKey + " mTryLoadAdCounter = " + mTryLoadAdCounter);
                    reportEvent(EyuAdManager.EVENT_LOAD_FAILED, adKey.getId(), code);
                    if (mAdsListener != null) {
                        mAdsListener.onAdLoadFailed(mAdPlaceId, adKey.getId(), code);
                    }
                    onLoadFailedStrategy(adAdapter);
                }
            });
        }

        // Unlike the load callbacks, this and the callbacks below run on the caller's thread.
        @Override
        public void onAdShowed(T adAdapter) {
            Log.d(TAG, "onAdShowed adAdapter = " + adAdapter + " mAdPlaceId = " + mAdPlaceId);
            reportEvent(EyuAdManager.EVENT_SHOW, adAdapter.getAdKey().getId());
            if (mAdsListener != null) {
                mAdsListener.onAdShowed(adCategoryType, mAdPlaceId);
            }
        }

        @Override
        public void onAdClicked(T adAdapter) {
            Log.d(TAG, "onAdClicked adAdapter = " + adAdapter + " mAdPlaceId = " + mAdPlaceId);
            reportEvent(EyuAdManager.EVENT_CLICKED, adAdapter.getAdKey().getId());
            if (mAdsListener != null) {
                mAdsListener.onAdClicked(adCategoryType, mAdPlaceId);
            }
        }

        @Override
        public void onAdClosed(T adAdapter) {
            Log.d(TAG, "onAdClosed adAdapter = " + adAdapter + " mAdPlaceId = " + mAdPlaceId);
            if (mAdsListener != null) {
                mAdsListener.onAdClosed(adCategoryType, mAdPlaceId);
            }
            // Runs the subclass close hook, which is empty in the base class.
            adCloseStrategy();
        }

        @Override
        public void onRewarded(T adapter) {
            Log.d(TAG, "onRewardAdRewarded adAdapter = " + adapter + " mAdPlaceId = " + mAdPlaceId);
            reportEvent(EyuAdManager.EVENT_REWARDED, adapter.getAdKey().getId());
            if (mAdsListener != null) {
                mAdsListener.onAdReward(EyuAdManager.TYPE_REWARD_AD, mAdPlaceId);
            }
        }

        @Override
        public void onImpression(T adapter) {
            Log.d(TAG, "onImpression adAdapter = " + adapter + " mAdPlaceId = " + mAdPlaceId);
            AdKey adKey = adapter.getAdKey();
            reportImpression(adKey.getNetwork(),adKey.getKey(),adCategoryType, adKey.getId());

            if (mAdsListener != null) {
                mAdsListener.onImpression(adCategoryType, mAdPlaceId);
            }
        }
    };


    public void loadAd(final String adPlaceId) {
        Log.d(TAG, "loadAd mCurLoadingIndex = " + mCurLoadingIndex + " adPlaceId = " + adPlaceId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadAdInternal(adPlaceId);
            }
        });

    }

    private void loadAdInternal(String adPlaceId) {
        mAdPlaceId = adPlaceId;
        // With no adapters nothing loads and no loading event is logged.
        if (mAdapterList.size() <= 0) {
            Log.e(TAG, "mAdapterList.size() <= 0");
            return;
        }
        loadStrategy();
        // Always logs the adapter at index 0, even when loadStrategy started further loads.
        reportEvent(EyuAdManager.EVENT_LOADING, mAdapterList.get(0).getAdKey().getId());
    }

    public void setAdCategoryType(String adCategoryType) {
        this.adCategoryType = adCategoryType;
    }

    protected abstract void loadStrategy();

    protected abstract void initAdapterClass();

    protected void onAdLoadedStrategy(T adAdapter) {
        // Only the adapter the chain is waiting on ends the chain. A load from any other slot
        // leaves the index as it is.
        if (mCurLoadingIndex >= 0 && mAdapterList.size() > mCurLoadingIndex
                && mAdapterList.get(mCurLoadingIndex) == adAdapter) {
            mCurLoadingIndex = -1;
        }
    }


    protected void onLoadFailedStrategy(T adAdapter) {
        if (mCurLoadingIndex < 0) {
            return;
        }
        if (mAdapterList.size() <= mCurLoadingIndex) {
            return;
        }
        // Failures from adapters other than the current one, such as a replacement from
        // getAvailableAdapter, are ignored.
        if (mAdapterList.get(mCurLoadingIndex) != adAdapter) {
            return;
        }
        // Example: with 3 adapters and a cap of 7, loads go 0,1,2,0,1,2,0. The seventh failure
        // stops the chain.
        if (mTryLoadAdCounter >= mMaxTryLoadAd) {
            mCurLoadingIndex = -1;
            return;
        }
        // The counter goes up before each retry, so it always equals the number of loads started
        // in this chain.
        mTryLoadAdCounter++;
        // Move on to the next adapter, wrapping around to the start
        mCurLoadingIndex = (mCurLoadingIndex + 1) % mAdapterList.size();
        T adapter = mAdapterList.get(mCurLoadingIndex);
        Log.d(TAG, "onAdFailedToLoad try to load next ad, adapter = " + adapter + " mTryLoadAdCounter = " + mTryLoadAdCounter + " mCurLoadingIndex = " + mCurLoadingIndex);
        adapter.loadAd();
        reportEvent(EyuAdManager.EVENT_LOADING, adapter.getAdKey().getId());

    }

    protected void adCloseStrategy() {

    }


    /**
     * True if any adapter holds a loaded ad, whatever its position.
     */
    public boolean isAdLoaded() {
        for (T adapter : mAdapterList) {
            if (adapter.isAdLoaded()) {
                return true;
            }
        }
        return false;
    }


    protected void reportEvent(String event, String type) {
        if (isReportEvent(event)) {
            // The event name is the cache id followed by the event suffix, and the payload is a
            // JSON object with the key id as "type".
            EventHelper.logEvent(this.mAdCache.getId() + event, "{  \"type\":\"" + type + "\"}");
        }
    }

    protected void reportEvent(String event, String type, int code) {
        if (isReportEvent(event)) {
            EventHelper.logEvent(this.mAdCache.getId() + event, "{ \"code\":" + code + ", \"type\":\"" + type + "\"}");
        }
    }

    protected void reportImpression(String source, String unit, String type, String keyId) {
        // Impressions skip isReportEvent, so they are logged whatever the report flag says.
        EventHelper.logEvent(EyuAdManager.EVENT_AD_IMPRESSION,
                "{ \"source\":\"" + source + "\", \"unit\":\"" + unit + "\", \"type\":\"" + type + "\", \"keyId\":\"" + keyId + "\"}");
    }

    protected boolean isReportEvent(String event) {
        // Rewarded and show events are always reported. All other events are reported only when
        // the AdConfig flag is set.
        return event != null && (event.endsWith(EyuAdManager.EVENT_REWARDED) || event.endsWith(EyuAdManager.EVENT_SHOW) || mReportEvent);
    }

    public void destroy(Context context) {
        try {
            // An exception from any adapter's destroy is logged and ends the loop, so the adapters
            // after it are not destroyed.
            for (T adAdapter : mAdapterList) {
                adAdapter.destroy();
            }
        } catch (Exception ex) {
            Log.e(TAG, "onDestroy error ", ex);
        }
    }
}
