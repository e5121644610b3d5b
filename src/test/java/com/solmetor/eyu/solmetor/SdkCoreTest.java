/*
 * Tests the SDK core as the game reaches it through GameActivity.sdk. Every test starts from a
 * launched game whose InitSuccess message gave the advertising id, then calls SDK entry points
 * with JSON strings. The checks cover the JSON messages GameRig collects, the requests SdkServer
 * logged (each a path, a space and a JSON body), dialogs, toasts, started activities and
 * Robolectric's log. Helpers idle the game in bounded loops until an expected number of requests
 * or log lines appears, so slow work fails an assertion instead of hanging.
 */
package com.solmetor.eyu.solmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.elrotec.commonplugins.GameActivity;
import com.elrotec.commonplugins.GameRig;
import com.elrotec.commonsdk.R;
import com.elrotec.commonsdk.SDKImplement;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuSignConfig;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private GameActivity game;
    private SDKImplement sdk;
    private String gaid;

    @Before
    public void setUp() throws Exception {
        game = GameRig.launch();
        sdk = GameActivity.sdk;
        // Kept for the tests that compare it with the device setting and the AppsFlyer parameters.
        gaid = new JSONObject(GameRig.await("InitSuccess")).getString("gaid");
        GameRig.clear();
    }

    /**
     * Clears the messages after reading, so a second await of the same type, as in the login
     * tests, waits for a new message.
     */
    private JSONObject await(String type) throws Exception {
        JSONObject content = new JSONObject(GameRig.await(type));
        GameRig.clear();
        return content;
    }

    /** The requests the server got from index `from` on, once it has at least `count` more. */
    private List<String> served(int from, int count) {
        // Idles at most 50 times; if fewer than count new requests came, it returns what there is
        // and the caller's size or index check fails. The copy keeps later requests out of the
        // returned list.
        for (int i = 0; i < 50 && SdkServer.get().requests().size() < from + count; i++) {
            GameRig.idle();
        }
        List<String> all = SdkServer.get().requests();
        return new ArrayList<>(all.subList(from, all.size()));
    }

    @Test
    public void initAnswersTheAdvertisingIdOrFailsWithoutIt() throws Exception {
        // gaid must equal the advertising_id secure setting; with the Google services package
        // removed, running onCreate again must end in InitFailure with 11003.
        assertEquals(Settings.Secure.getString(game.getContentResolver(), "advertising_id"), gaid);
        shadowOf(game.getPackageManager()).removePackage("com.google.android.gms");
        sdk.onCreate(null);
        assertTrue(GameRig.await("InitFailure").contains("11003"));
    }

    @Test
    public void loginIsFirstAGuestLoginAndTheDeviceKeepsItsUid() throws Exception {
        // With no stored last login type, Login falls back to a guest login; the same device then
        // gets the same uid from GuestLogin, and EyuTool reports that uid as the login name.
        sdk.Login("{}");
        JSONObject first = await("LoginSuccess");
        for (String key : new String[]{"userName", "token", "timeStamp", "bindInfo", "regType", "lastLoginChannel", "detail"}) {
            assertTrue(key, first.has(key));
        }
        assertEquals("GUEST", first.getString("loginType"));
        sdk.GuestLogin("{}");
        JSONObject again = await("LoginSuccess");
        assertEquals(first.getString("uid"), again.getString("uid"));
        assertEquals("GUEST", again.getString("lastLoginChannel"));
        assertEquals(first.getString("uid"), EyuTool.getUserLoginName());
    }

    @Test
    public void loginTakesTheRouteOfTheLastLoginType() throws Exception {
        // A stored last type FCBK with its token and user id makes AutoLogin take the Facebook
        // route: the first request since from goes to /login/facebook.
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, "FCBK");
        SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_TOKEN, "fb-token");
        SPUtils.getInstance().put(NetWorkConst.kFACEBOOK_USER_ID, "fb-user");
        int from = SdkServer.get().requests().size();
        sdk.AutoLogin("{}");
        assertEquals("FCBK", await("LoginSuccess").getString("loginType"));
        assertTrue(served(from, 1).get(0).startsWith("/login/facebook "));

        // With GOGL stored, Login starts the Google sign-in screen with GOOGLE_REQUEST_CODE
        // instead of sending a request.
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, "GOGL");
        sdk.Login("{}");
        assertEquals(EyuApiConst.GOOGLE_REQUEST_CODE, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void logoutClearsTheUserAndAServerErrorReachesUnity() throws Exception {
        sdk.GuestLogin("{}");
        await("LoginSuccess");
        sdk.Logout("{}");
        await("LogoutSuccess");
        // Logout empties the stored login name; a second logout finds no server session, and the
        // server's code 10006 reaches the game as LogoutFailure.
        assertEquals("", EyuTool.getUserLoginName());
        sdk.Logout("{}");   // no session left on the server
        assertEquals(10006, new JSONObject(GameRig.await("LogoutFailure")).getInt("result"));
    }

    @Test
    public void roleEventsReachTheServerAndARequestMissingAKeyIsOnlyLogged() throws Exception {
        int from = SdkServer.get().requests().size();
        ShadowLog.clear();
        // Shared role fields; the last CreateRole below lacks roleName and serverId.
        String role = "\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s1\"";
        sdk.CreateRole("{" + role + "}");
        sdk.SubmitRole("{" + role + ",\"roleLevel\":\"3\",\"vipLevel\":\"1\",\"balance\":\"50\"}");
        sdk.ReportToServer("{\"cmd\":\"level_up\",\"level\":5}");
        sdk.CreateRole("{\"uid\":\"u1\",\"roleId\":\"r2\"}");
        // Waits for two requests, idles once more, then checks there are still exactly two, so
        // ReportToServer and the incomplete CreateRole send nothing to this server.
        List<String> got = served(from, 2);
        GameRig.idle();
        assertEquals(2, served(from, 2).size());
        // Each body is the text after the first space. CreateRole sends roleId, roleName and
        // serverId as roleID, nickName and serverID; SubmitRole becomes the EYU_LOGIN event with
        // roleLevel, vipLevel and balance as roleLv, vipLv and money.
        JSONObject create = new JSONObject(got.get(0).substring(got.get(0).indexOf(' ') + 1));
        JSONObject login = new JSONObject(got.get(1).substring(got.get(1).indexOf(' ') + 1));
        assertEquals(EyuReportEventName.EYU_CUSTOM_CREATE_ROLE + " r1 Ann s1", create.getString("eventName") + " "
                + create.getString("roleID") + " " + create.getString("nickName") + " " + create.getString("serverID"));
        assertEquals(EyuReportEventName.EYU_LOGIN + " 3 1 50", login.getString("eventName") + " "
                + login.getString("roleLv") + " " + login.getString("vipLv") + " " + login.getString("money"));
        // None of the four calls posts a message to the game, and AppsFlyer must log exactly three
        // cached events.
        assertTrue(GameRig.messages().isEmpty());
        assertEquals(3, tracked());
    }

    /** AppsFlyer caches each tracked event while offline, on its own thread. */
    private int tracked() {
        // Recounts the whole log after each idle, resetting tracked each pass so no line counts
        // twice; it stops at 3 or after 20 passes.
        int tracked = 0;
        for (int i = 0; i < 20 && tracked < 3; i++) {
            GameRig.idle();
            tracked = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                tracked += item.tag.startsWith("AppsFlyer") && item.msg.startsWith("caching request") ? 1 : 0;
            }
        }
        return tracked;
    }

    @Test
    public void appConfigNamesPagesOnTheServerAndAppsFlyerParams() throws Exception {
        // Both config calls answer synchronously with a JSON string rather than a message.
        JSONObject config = new JSONObject(sdk.GetAppConfig("{}"));
        for (String key : new String[]{"protocolUrl", "privacyUrl"}) {
            String url = config.getString(key);
            assertTrue(url.startsWith(game.getString(R.string.sdk_server_url)));
            // Each page URL must point at the configured SDK server and actually serve an HTML
            // page with a heading.
            try (InputStream page = new URL(url).openStream()) {
                assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<h1>"));
            }
        }
        JSONObject params = new JSONObject(sdk.GetServerGetAppsFlyerParams("{}"));
        assertEquals(gaid, params.getString("advertising_id"));
        assertEquals(game.getPackageName(), params.getString("app_id"));
        assertFalse(params.getString("appsflyer_id").isEmpty());
    }

    @Test
    public void pagesOpenInAppOrInTheBrowserAsAsked() {
        // inAppBrowser true shows the page in a dialog WebView; false, as for the FAQ, opens an
        // ACTION_VIEW intent carrying the role fields in the query.
        sdk.OpenWebDialog("{\"url\":\"http://localhost/news\",\"inAppBrowser\":true}");
        assertEquals("http://localhost/news", shownUrl());
        String role = "\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s1\",\"lang\":\"en\"";
        sdk.OpenCustomerServices("{" + role + ",\"inAppBrowser\":true}");
        assertTrue(shownUrl().startsWith(game.getString(R.string.sdk_server_url) + "support/custom?"));
        sdk.OpenFAQPage("{" + role + ",\"inAppBrowser\":false}");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("support/faq?") && browser.getDataString().contains("roleName=Ann"));

        // Without inAppBrowser nothing opens: the latest dialog is still the earlier one and no
        // activity was started.
        Dialog last = ShadowDialog.getLatestDialog();
        sdk.OpenWebDialog("{\"url\":\"http://localhost/news\"}");
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private String shownUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is expected as the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void exitIsEchoedAndReceiversWorkUntilOnDestroy() throws Exception {
        sdk.ExitGame("{\"reason\":\"quit\"}");
        assertEquals("quit", await("ExitGame").getString("reason"));

        final List<String> failures = new ArrayList<>();
        // Replaces the home receiver's static callback so its failures are collected.
        EyuHomeReceiveUtil.mcallBack = new EyuApiCallback() {
            public void EyuApiSuccessCallBack(JSONObject result) { }
            public void EyuApiFailCallBack(Error error) { failures.add(error.getMessage()); }
        };
        // Two home-key broadcasts and a connectivity change with no active network must together
        // yield exactly one failure, carrying 11004, plus the toast Network connection lost.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        game.sendBroadcast(home);
        game.sendBroadcast(home);
        shadowOf(((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE))).setActiveNetworkInfo(null);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameRig.idle();
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).contains("11004"));
        assertEquals("Network connection lost", ShadowToast.getTextOfLatestToast());

        // After onDestroy the receivers no longer act: a further connectivity change shows no
        // toast. The toast history is reset first so the earlier toast does not count.
        sdk.onDestroy();
        ShadowToast.reset();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameRig.idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
        // Signing with another game's config makes the server refuse the login; its answer, with
        // result 10001, arrives as a JSON string in the failure's msg field.
        EyuSignConfig.setDefaultConfig("ANOTHER_GAME");
        sdk.GuestLogin("{}");
        JSONObject failure = await("LoginFailure");
        assertEquals(10001, new JSONObject(failure.getString("msg")).getInt("result"));
    }

    @Test
    public void theLoadingDialogShowsDuringARequestOnlyWhenAsked() throws Exception {
        sdk.GuestLogin("{}");
        // By default no dialog appears during a request.
        assertNull(ShadowDialog.getLatestDialog());
        await("LoginSuccess");
        // With isNeedLoading set, the request shows an EyuAlertDialog whose avi view is visible,
        // and LoginSuccess closes it.
        SolmeTorApi.isNeedLoading = true;
        sdk.GuestLogin("{}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof EyuAlertDialog && loading.isShowing());
        assertTrue(loading.findViewById(com.solmetor.eyugame.solmetor.R.id.avi).isShown());
        await("LoginSuccess");
        assertFalse(loading.isShowing());
        // A request made off the main thread must not leave a dialog showing: the latest dialog is
        // a new one and it is hidden.
        Thread appsFlyer = new Thread(() -> sdk.GuestLogin("{}"));   // a request from another thread
        appsFlyer.start();
        appsFlyer.join();
        await("LoginSuccess");
        assertTrue(ShadowDialog.getLatestDialog() != loading && !ShadowDialog.getLatestDialog().isShowing());
    }
}
