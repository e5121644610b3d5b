/*
 * Drives the ad bridge GameActivity.adv end to end: each test launches the rig, passes InitAdvSDK
 * JSON built from PLACES, KEYS and cache entries, loads and shows ads, then checks the Ad* and
 * Impression messages captured from UnitySendMessage (their order and their placeId, type, key and
 * code fields) and the events in FirebaseAnalytics.logged. The ad manager is a singleton that
 * outlives each activity, so dropAds tears it down after every test. The last tests build a
 * RewardAdCacheGroup directly on a configured manager to check which events reach analytics when
 * event reporting is off or on.
 */
package com.lansaren.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotec.commonplugins.GameActivity;
import com.elrotec.commonplugins.GameRig;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansaren.common.ad.group.RewardAdCacheGroup;
import com.lansaren.common.ad.model.AdCache;
import com.lansaren.common.ad.model.AdConfig;
import com.lansaren.common.ad.model.TestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Maps the place ids rv and iv, which the bridge calls use, to the cache ids the cache entries
     * are named by.
     */
    private static final String PLACES = "[{'id':'rv','cacheId':'rv_cache'},{'id':'iv','cacheId':'iv_cache'}]";
    /**
     * Each entry names a network and its key; bad, bad2 and bad3 are the ones the tests expect to
     * fail loading, with codes 1, -1 and 2.
     */
    private static final String KEYS = "[{'id':'fb_rv','network':'facebook','key':'fb-rv'},"
            + "{'id':'unity_rv','network':'unity','key':'rewardedVideo'},{'id':'al_rv','network':'applovin','key':'zone'},"
            + "{'id':'adm_iv','network':'admob','key':'ca-iv'},{'id':'vg_iv','network':'vungle','key':'VG-IV'},"
            + "{'id':'mtg_iv','network':'mintegral','key':'mtg-iv'},{'id':'bad','network':'admob','key':''},"
            + "{'id':'bad2','network':'mintegral','key':''},{'id':'bad3','network':'unity','key':''}]";

    /**
     * Replaces every apostrophe, so JSON can be written with single quotes; a value can carry a
     * quote only escaped, as \' which becomes \".
     */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    /**
     * keys is pasted in as written, so callers pass already-quoted ids such as
     * "'fb_rv','unity_rv'".
     */
    private static String cache(String id, String type, boolean autoLoad, String keys) {
        return "{'id':'" + id + "','type':'" + type + "','autoLoad':" + autoLoad + ",'keys':[" + keys + "]}";
    }

    /** InitAdvSDK with these caches, leaving out the request keys named in drop. */
    private static void init(String caches, String... drop) throws Exception {
        initWithKeys(KEYS, caches, drop);
    }

    private static void initWithKeys(String keys, String caches, String... drop) throws Exception {
        JSONObject jo = new JSONObject(q("{'ad_setting':" + PLACES + ",'ad_key_setting':" + keys + ",'ad_cache_setting':["
                + caches + "],'admobClientId':'ca-app','unityClientId':'1234','vungleClientId':'vg-app'}"));
        for (String key : drop) {
            // drop removes top-level fields, for example "vungleClientId", before the JSON goes to
            // the bridge.
            jo.remove(key);
        }
        GameActivity.adv.InitAdvSDK(jo.toString());
    }

    /** The given field of each ad message (not the SDK's), or its type when field is null. */
    private static List<String> sent(String field) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject m : GameRig.messages()) {
            // Keeps only messages whose type is Ad-something or Impression, skipping the SDK's
            // own; content is itself a JSON string, parsed again, and a missing field reads as "".
            if (!m.getString("messageType").matches("Ad.*|Impression")) {
                continue;
            }
            out.add(field == null ? m.getString("messageType") : new JSONObject(m.getString("content")).optString(field));
        }
        return out;
    }

    /** The ad manager outlives each test's activity. */
    @After
    public void dropAds() {
        EyuAdManager.getInstance().destroyCurrent(GameRig.activity);
    }

    @Test
    public void initConfiguresAndStartsAutoLoadCaches() throws Exception {
        GameRig.launch();
        // Without vungleClientId no ad message at all is expected; the full init that follows then
        // auto-loads.
        init(cache("rv_cache", "rewardAd", true, "'fb_rv'"), "vungleClientId");
        GameRig.idle();
        assertEquals(List.of(), sent(null));
        init(cache("rv_cache", "rewardAd", true, "'fb_rv'"));
        // An auto-load reports the cache id rv_cache as placeId, while loads and shows asked for
        // through the bridge report the place id rv.
        assertEquals(q("{'type':'rewardAd','placeId':'rv_cache'}"), GameRig.await("AdLoaded"));
        assertEquals("1", GameActivity.adv.IsRewardAdLoaded("rv"));
    }

    @Test
    public void rewardedAdShowsRewardsClosesAndReloads() throws Exception {
        GameRig.launch();
        init(cache("rv_cache", "rewardAd", true, "'unity_rv'"));
        // Read straight after init, before the looper has run the load, so still "0".
        assertEquals("0", GameActivity.adv.IsRewardAdLoaded("rv"));
        GameRig.await("AdLoaded");
        // Cleared so the next await sees the new load, not the auto-load's AdLoaded.
        GameRig.clear();
        GameActivity.adv.LoadRewardedVideoAd("rv");
        GameRig.await("AdLoaded");
        assertEquals("1", GameActivity.adv.IsRewardAdLoaded("rv"));
        GameRig.clear();
        GameActivity.adv.ShowRewardedVideoAd("rv");
        // Waiting for the reload after close means every earlier event of the show has already
        // arrived.
        GameRig.await("AdLoaded");
        assertEquals(List.of("AdShowed", "Impression", "AdReward", "AdClosed", "AdLoaded"), sent(null));
        assertEquals(List.of("rv", "rv", "rv", "rv", "rv"), sent("placeId"));
    }

    @Test
    public void everyNetworkLoadsShowsAndReportsAskedClicks() throws Exception {
        GameRig.launch();
        for (String key : new String[]{"fb_rv", "adm_iv", "unity_rv", "vg_iv", "mtg_iv", "al_rv"}) {
            // The same key serves both caches, so each network is tried for rewarded and
            // interstitial ads; autoLoad is off so only the explicit loads run.
            init(cache("rv_cache", "rewardAd", false, "'" + key + "'") + "," + cache("iv_cache", "interstitialAd", false, "'" + key + "'"));
            GameActivity.adv.LoadRewardedVideoAd("rv");
            GameActivity.adv.LoadInterstitialAd("iv");
            GameRig.idle();
            // "11" means both ads loaded; the key is the assertion message, naming the failing
            // network.
            assertEquals(key, "11", GameActivity.adv.IsRewardAdLoaded("rv") + GameActivity.adv.IsInterstitialAdLoaded("iv"));
            GameRig.clear();
            AdNetwork.click = true;
            GameActivity.adv.ShowRewardedVideoAd("rv");
            GameRig.idle();
            AdNetwork.click = true;
            GameActivity.adv.ShowInterstitialAd("iv");
            GameRig.idle();
            // AdMob's rewarded callback has no click.
            String rv = key.equals("adm_iv") ? "AdShowed Impression AdReward AdClosed" : "AdShowed Impression AdClicked AdReward AdClosed";
            assertEquals(key, rv + " AdShowed Impression AdClicked AdClosed", String.join(" ", sent(null)));
            // Each rewarded event becomes "rv" ("AdShowed Impression AdReward AdClosed" gives "rv
            // rv rv rv"), followed by four "iv" for the interstitial.
            assertEquals(key, rv.replaceAll("\\w+", "rv") + " iv iv iv iv", String.join(" ", sent("placeId")));
        }
    }

    @Test
    public void initAgainKeepsLoadedAdsDropsOthersAndSkipsUnknownTypes() throws Exception {
        GameRig.launch();
        String rv = cache("rv_cache", "rewardAd", false, "'fb_rv'");
        init(rv + "," + cache("iv_cache", "interstitialAd", false, "'bad','bad2'"));
        GameActivity.adv.LoadRewardedVideoAd("rv");
        GameRig.await("AdLoaded");
        // Still loading from two keys the tests expect to fail when init runs again.
        GameActivity.adv.LoadInterstitialAd("iv");
        // The second init keeps rv_cache, drops iv_cache and adds a cache typed "rewardad"; no
        // message is expected even though that cache has autoLoad on, and the loaded rewarded ad
        // must survive.
        init(rv + "," + cache("x", "rewardad", true, "'fb_rv'"));
        GameRig.clear();
        GameRig.idle();
        assertEquals(List.of(), sent(null));
        assertEquals("1", GameActivity.adv.IsRewardAdLoaded("rv"));
    }

    @Test
    public void initAgainWithoutAKeyDropsItsAd() throws Exception {
        GameRig.launch();
        String rv = cache("rv_cache", "rewardAd", false, "'fb_rv','unity_rv'");
        init(rv);
        GameActivity.adv.LoadRewardedVideoAd("rv");
        GameRig.await("AdLoaded");
        // fb_rv, the key that loaded the ad, is gone from the key list while the cache still names
        // it; the ad is then expected to stop counting as loaded.
        initWithKeys(KEYS.replace("{'id':'fb_rv','network':'facebook','key':'fb-rv'},", ""), rv);
        GameRig.idle();
        assertEquals("0", GameActivity.adv.IsRewardAdLoaded("rv"));
    }

    @Test
    public void destroyedActivityHearsNoLateLoad() throws Exception {
        GameRig.launch();
        init(cache("rv_cache", "rewardAd", true, "'fb_rv'"));
        // Destroyed before the looper has run the auto-load, so its result must not reach the
        // game.
        GameRig.controller.pause().stop().destroy();
        GameRig.idle();
        assertEquals(List.of(), sent(null));
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndGivesNoReward() throws Exception {
        GameRig.launch();
        init(cache("iv_cache", "interstitialAd", false, "'adm_iv','vg_iv'"));
        assertEquals("0", GameActivity.adv.IsInterstitialAdLoaded("iv"));
        // A show before any load is expected to send nothing.
        GameActivity.adv.ShowInterstitialAd("iv");
        GameRig.idle();
        assertEquals(List.of(), sent(null));
        GameActivity.adv.LoadInterstitialAd("iv");
        GameRig.await("AdLoaded");
        assertEquals("1", GameActivity.adv.IsInterstitialAdLoaded("iv"));
        GameRig.clear();
        GameActivity.adv.ShowInterstitialAd("iv");
        GameRig.await("AdClosed");
        assertEquals(List.of("AdShowed", "Impression", "AdClosed"), sent(null));
        assertEquals("interstitialAd", sent("type").get(0));
    }

    @Test
    public void failedKeyIsReportedAndTheNextKeyTried() throws Exception {
        GameRig.launch();
        init(cache("rv_cache", "rewardAd", false, "'bad','al_rv'"));
        GameActivity.adv.LoadRewardedVideoAd("rv");
        // bad fails with code 1 and al_rv, the next key, then loads.
        assertEquals(q("{'placeId':'rv','key':'bad','code':1}"), GameRig.await("AdLoadFailed"));
        GameRig.await("AdLoaded");
        assertEquals(List.of("AdLoadFailed", "AdLoaded"), sent(null));
    }

    @Test
    public void logEventSendsTheJsonAsParameters() throws Exception {
        GameRig.launch();
        // LogEvent is expected to work even after an init given text that is not JSON.
        GameActivity.adv.InitAdvSDK("not json");
        List<String> logged = FirebaseAnalytics.logged;
        // jsonStr carries nested JSON that is logged as the event's parameters: "level_up
        // {level=3, mode=hard}".
        GameActivity.adv.LogEvent(q("{'event':'level_up','jsonStr':'{\\'level\\':3,\\'mode\\':\\'hard\\'}'}"));
        assertEquals("level_up {level=3, mode=hard}", logged.get(logged.size() - 1));
        GameActivity.adv.LogEvent(q("{'event':'opened','jsonStr':''}"));
        assertEquals("opened {}", logged.get(logged.size() - 1));
        int size = logged.size();
        // With no jsonStr field nothing is logged, so the size must not change.
        GameActivity.adv.LogEvent(q("{'event':'lost'}"));
        assertEquals(size, logged.size());
    }

    @Test
    public void lifecycleReachesHelperAndManager() throws Exception {
        GameRig.launch();
        assertTrue(AppEventsLogger.isActive());
        init(cache("rv_cache", "rewardAd", true, "'fb_rv'"));
        GameRig.await("AdLoaded");
        GameRig.controller.pause();
        // AppEventsLogger follows the activity's pause and resume.
        assertFalse(AppEventsLogger.isActive());
        GameRig.controller.resume();
        assertTrue(AppEventsLogger.isActive());
        GameRig.controller.pause().stop().destroy();
        // After destroy the loaded ad is expected to no longer count.
        assertEquals("0", GameActivity.adv.IsRewardAdLoaded("rv"));
    }

    @Test
    public void fallbackChainWrapsAroundUpToTheCap() throws Exception {
        GameRig.launch();
        init(cache("rv_cache", "rewardAd", false, "'bad','bad2','bad3'"));
        GameActivity.adv.LoadRewardedVideoAd("rv");
        GameRig.idle();
        // AdvImplement allows 8 loads, the first one included.
        assertEquals(List.of("bad", "bad2", "bad3", "bad", "bad2", "bad3", "bad", "bad2"), sent("key"));
        // Codes follow the keys: bad gives 1, bad2 gives -1 and bad3 gives 2, repeated across the
        // wrap.
        assertEquals(List.of("1", "-1", "2", "1", "-1", "2", "1", "-1"), sent("code"));
    }

    @Test
    public void interstitialStartsTwoKeysAtOnceRewardedOne() throws Exception {
        GameRig.launch();
        init(cache("rv_cache", "rewardAd", false, "'fb_rv','unity_rv'") + ","
                + cache("iv_cache", "interstitialAd", false, "'adm_iv','vg_iv','mtg_iv'"));
        GameActivity.adv.LoadRewardedVideoAd("rv");
        GameActivity.adv.LoadInterstitialAd("iv");
        GameRig.idle();
        // One message for the rewarded cache but two for the interstitial cache, although it has
        // three keys.
        assertEquals(List.of("rewardAd", "interstitialAd", "interstitialAd"), sent("type"));
    }

    /** A rewarded group built directly on keys configured in the manager. */
    private RewardAdCacheGroup group(AdCache cache, boolean reportEvent) {
        // Empty place and group lists, 8 rewarded load tries, and event reporting switched by
        // reportEvent; the listener is a proxy answering every call with null.
        AdConfig config = new AdConfig();
        config.setAdKeyConfigStr(q(KEYS));
        config.setAdPlaceConfigStr("[]");
        config.setAdGroupConfigStr("[]");
        config.setTestParams(TestParams.builder(true));
        config.setMaxTryLoadRewardAd(8);
        config.setReportEvent(reportEvent);
        EyuAdsListener listener = (EyuAdsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EyuAdsListener.class}, (proxy, method, args) -> null);
        // GameRig.launch() also resets the captured messages, and the manager must be configured
        // before the group is initialised.
        EyuAdManager.getInstance().config(GameRig.launch(), config, listener);
        RewardAdCacheGroup group = new RewardAdCacheGroup();
        group.setAdCategoryType(EyuAdManager.TYPE_REWARD_AD);
        group.init(GameRig.activity, cache, config, listener);
        return group;
    }

    private static AdCache cache(boolean autoLoad, String... keys) {
        // Arrays.asList is fixed-size; the ArrayList copy can grow and shrink.
        return new AdCache("c", EyuAdManager.TYPE_REWARD_AD, new ArrayList<>(Arrays.asList(keys)), autoLoad);
    }

    @Test
    public void onlyShowRewardAndImpressionAreReportedUnlessEventsAreOn() {
        for (boolean on : new boolean[]{false, true}) {
            RewardAdCacheGroup group = group(cache(false, "bad", "fb_rv"), on);
            // Marks where this round starts, so only its events are counted.
            int from = FirebaseAnalytics.logged.size();
            group.loadAd("p");
            GameRig.idle();
            group.getAvailableAdapter("p").showAd(GameRig.activity);
            GameRig.idle();
            List<String> names = new ArrayList<>();
            for (String event : FirebaseAnalytics.logged.subList(from, FirebaseAnalytics.logged.size())) {
                // Keeps the name before the first space: "c_show {…}" gives "c_show", where c is
                // the cache id.
                names.add(event.substring(0, event.indexOf(' ')));
            }
            // With events on, bad's failed load and fb_rv's successful load are logged as well;
            // with them off, only the show, the impression and the reward are expected.
            assertEquals(on ? List.of("c_loading", "c_load_failed", "c_loading", "c_load_success", "c_show", "ad_impression", "c_rewarded")
                    : List.of("c_show", "ad_impression", "c_rewarded"), names);
        }
    }
}
