/*
 * Turns three JSON settings strings into key, place and cache tables, starts the network SDKs, and
 * keeps one cache group per cache id to do the loading and showing. Game calls name a place id;
 * getGroup resolves it through the place table to a cache id, then to a group, and checks that the
 * group has the type the call needs. config may be called again: it rebuilds the tables and
 * reconciles the groups against the new settings.
 */
package com.lansaren.common.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.lansaren.common.ad.adapter.RewardAdAdapter;
import com.lansaren.common.ad.group.BaseAdCacheGroup;
import com.lansaren.common.ad.group.InterstitialAdCacheGroup;
import com.lansaren.common.ad.group.NativeAdCacheGroup;
import com.lansaren.common.ad.group.RewardAdCacheGroup;
import com.lansaren.common.ad.model.AdCache;
import com.lansaren.common.ad.model.AdConfig;
import com.lansaren.common.ad.model.AdKey;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one cache group per configured cache and serves ads by place id. The settings are JSON
 * arrays: places [{"id","cacheId"}], keys [{"id","network","key"}], caches [{"id","type","keys":[key
 * ids in load order],"autoLoad"}].
 */
public class EyuAdManager {
    private static final String TAG = "EyuAdManager";

    public static final String NETWORK_FACEBOOK = "facebook";
    public static final String NETWORK_ADMOB = "admob";
    public static final String NETWORK_UNITY = "unity";
    public static final String NETWORK_VUNGLE = "vungle";
    public static final String NETWORK_MINTEGRAL = "mintegral";
    public static final String NETWORK_APPLOVIN = "applovin";
    /** Cache types; a cache of any other type is logged and skipped. */
    public static final String TYPE_REWARD_AD = "rewardAd";
    public static final String TYPE_INTERSTITIAL_AD = "interstitialAd";
    public static final String TYPE_NATIVE_AD = "nativeAd";
    /** Suffixes of the event names, which the groups begin with the cache id. */
    public static final String EVENT_LOADING = "_loading";
    public static final String EVENT_LOAD_SUCCESS = "_load_success";
    public static final String EVENT_LOAD_FAILED = "_load_failed";
    public static final String EVENT_SHOW = "_show";
    public static final String EVENT_CLICKED = "_clicked";
    public static final String EVENT_REWARDED = "_rewarded";
    public static final String EVENT_AD_IMPRESSION = "ad_impression";

    private static EyuAdManager sInstance;

    /**
     * Key id to key; config replaces the whole map and getAdKey reads it.
     */
    private Map<String, AdKey> mAdKeyMap = new HashMap<>();
    /**
     * Place id to cache id. A place whose cache is missing, or whose cache is of another type,
     * resolves to no group.
     */
    private Map<String, String> mPlaceMap = new HashMap<>();
    /**
     * Cache id to group. The map is final, so config and destroyCurrent clear and refill this same
     * map.
     */
    private final Map<String, BaseAdCacheGroup> mGroupMap = new HashMap<>();

    /**
     * Created lazily under synchronization, so callers on any thread share the one instance.
     */
    public static synchronized EyuAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new EyuAdManager();
        }
        return sInstance;
    }

    /**
     * Malformed settings change nothing. Else a cache id that keeps its type keeps its group, which is
     * updated (loaded ads stay); dropped caches' groups are destroyed; new caches get groups, and
     * auto-load caches load under their id.
     */
    public void config(Activity activity, AdConfig config, EyuAdsListener listener) {
        // All three arrays are parsed into locals first and the fields are touched only
        // afterwards, so a bad string leaves the old tables and groups in place.
        Map<String, AdKey> keys = new HashMap<>();
        Map<String, String> places = new HashMap<>();
        List<AdCache> caches = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(config.getAdKeyConfigStr());
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                keys.put(jo.getString("id"), new AdKey(jo.getString("id"), jo.getString("network"), jo.getString("key")));
            }
            ja = new JSONArray(config.getAdPlaceConfigStr());
            for (int i = 0; i < ja.length(); i++) {
                // For a duplicate id, the last entry wins, here and in the key map above.
                places.put(ja.getJSONObject(i).getString("id"), ja.getJSONObject(i).getString("cacheId"));
            }
            ja = new JSONArray(config.getAdGroupConfigStr());
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                List<String> keyIds = new ArrayList<>();
                // A missing keys array throws and aborts the whole config.
                for (int j = 0; j < jo.getJSONArray("keys").length(); j++) {
                    keyIds.add(jo.getJSONArray("keys").getString(j));
                }
                // autoLoad is optional and false when absent; id, type and keys are required.
                caches.add(new AdCache(jo.getString("id"), jo.getString("type"), keyIds, jo.optBoolean("autoLoad")));
            }
        } catch (Exception e) {
            Log.e(TAG, "config failure " + e);
            return;
        }
        // The network SDKs are initialized again on every config that parses, repeat calls
        // included.
        MobileAds.initialize(activity, config.getAdmobClientId());
        UnityAds.initialize(activity, config.getUnityClientId(), config.getTestParams().isTestEnable());
        Vungle.init(config.getVungleClientId(), activity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() { }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "Vungle init failure " + throwable);
            }
        });
        // The old groups are copied aside so that groups matching the new settings can be kept and
        // the rest destroyed after the loop.
        Map<String, BaseAdCacheGroup> old = new HashMap<>(mGroupMap);
        mGroupMap.clear();
        mAdKeyMap = keys;
        mPlaceMap = places;
        for (AdCache cache : caches) {
            String type = cache.getType();
            // A group is built for every known type before the keep check and is used only when no
            // group of the same class is kept.
            BaseAdCacheGroup group = type.equals(TYPE_REWARD_AD) ? new RewardAdCacheGroup()
                    : type.equals(TYPE_INTERSTITIAL_AD) ? new InterstitialAdCacheGroup()
                    : type.equals(TYPE_NATIVE_AD) ? new NativeAdCacheGroup() : null;
            if (group == null) {
                Log.e(TAG, "cache " + cache.getId() + " has unknown type " + type);
                continue;
            }
            BaseAdCacheGroup kept = old.get(cache.getId());
            // Example: cache "r1" was a rewardAd and stays one, so its group is kept and updated.
            // If "r1" becomes an interstitialAd, the old reward group stays in old and is
            // destroyed below, and a new group takes its place.
            if (kept != null && kept.getClass() == group.getClass()) {
                old.remove(cache.getId());
                kept.update(cache);
                mGroupMap.put(cache.getId(), kept);
                continue;
            }
            // Only new groups get their type, init and an auto-load; config does not reload a kept
            // group.
            group.setAdCategoryType(type);
            group.init(activity, cache, config, listener);
            mGroupMap.put(cache.getId(), group);
            if (cache.isAutoLoad()) {
                group.loadAd(cache.getId());
            }
        }
        // What is left in old had no cache with the same id and type in the new settings.
        for (BaseAdCacheGroup group : old.values()) {
            group.destroy(activity);
        }
    }

    public AdKey getAdKey(String id) {
        return mAdKeyMap.get(id);
    }

    /**
     * A missing place and a missing cache both give a null group, which isInstance rejects, so
     * callers need only a null check.
     */
    private <G extends BaseAdCacheGroup> G getGroup(String placeId, Class<G> type) {
        BaseAdCacheGroup group = mGroupMap.get(mPlaceMap.get(placeId));
        if (!type.isInstance(group)) {
            Log.e(TAG, "no " + type.getSimpleName() + " serves place " + placeId);
            return null;
        }
        return type.cast(group);
    }

    public void loadRewardedVideoAd(String placeId) {
        load(placeId, RewardAdCacheGroup.class);
    }

    public boolean isRewardAdLoaded(String placeId) {
        return isLoaded(placeId, RewardAdCacheGroup.class);
    }

    public void loadInterstitialAd(String placeId) {
        load(placeId, InterstitialAdCacheGroup.class);
    }

    public boolean isInterstitialAdLoaded(String placeId) {
        return isLoaded(placeId, InterstitialAdCacheGroup.class);
    }

    /**
     * Unknown places are logged by getGroup and otherwise ignored.
     */
    private void load(String placeId, Class<? extends BaseAdCacheGroup> type) {
        BaseAdCacheGroup group = getGroup(placeId, type);
        if (group != null) {
            group.loadAd(placeId);
        }
    }

    private boolean isLoaded(String placeId, Class<? extends BaseAdCacheGroup> type) {
        BaseAdCacheGroup group = getGroup(placeId, type);
        // Returns false when the place resolves to no group of the right type.
        return group != null && group.isAdLoaded();
    }

    /** On the main thread, where the group's adapter list changes. */
    public void showRewardedVideoAd(final Activity activity, final String placeId) {
        // The group is looked up on the caller's thread. If no adapter is available when the task
        // runs, nothing is shown and no callback fires.
        final RewardAdCacheGroup group = getGroup(placeId, RewardAdCacheGroup.class);
        if (group != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RewardAdAdapter adapter = group.getAvailableAdapter(placeId);
                    if (adapter != null) {
                        adapter.showAd(activity);
                    }
                }
            });
        }
    }

    /**
     * Unlike the reward path, this calls the group directly on the caller's thread.
     */
    public void showInterstitialAd(Activity activity, String placeId) {
        InterstitialAdCacheGroup group = getGroup(placeId, InterstitialAdCacheGroup.class);
        if (group != null) {
            group.showAd(activity, placeId);
        }
    }

    /** None of the six networks' SDKs takes the activity's state, so there is nothing to pass. */
    public void resume(Activity activity) {
    }

    public void pause(Activity activity) {
    }

    /**
     * Destroys every group but keeps the key and place tables, so until the next config every
     * place resolves to no group.
     */
    public void destroyCurrent(Activity activity) {
        for (BaseAdCacheGroup group : mGroupMap.values()) {
            group.destroy(activity);
        }
        mGroupMap.clear();
    }
}
