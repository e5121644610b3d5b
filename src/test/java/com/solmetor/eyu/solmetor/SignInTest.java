/*
 * Tests Google and Facebook sign-in, account switching, binding, sharing and invites. ask() fires
 * a request, then either answers the screen it opens through GameRig.answer or checks that no
 * screen opened, and awaits the message. The answer carries a result code and key/value extras,
 * the token and id the screen hands back. The answered intent is kept in screen for checks on its
 * action and extras. setUp clears stored preferences so each test starts signed out, and tearDown
 * restores isNoNeedCleanCache.
 */
package com.solmetor.eyu.solmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.elrotec.commonplugins.GameActivity;
import com.elrotec.commonplugins.GameRig;
import com.elrotec.commonsdk.R;
import com.elrotec.commonsdk.SDKImplement;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Boxed so NO_SCREEN can be null; ask() tests it with ==, which then is a null check.
     */
    private static final Integer OK = Activity.RESULT_OK, CANCEL = Activity.RESULT_CANCELED, NO_SCREEN = null;
    private GameActivity game;
    private SDKImplement sdk;
    private Intent screen;

    @Before
    public void setUp() {
        game = GameRig.launch();
        sdk = GameActivity.sdk;
        GameRig.await("InitSuccess");
        SPUtils.getInstance().clear();   // preferences outlive a test: start signed out
    }

    @After
    public void tearDown() {
        SolmeTorApi.isNoNeedCleanCache = false;
    }

    /** Sends a request, answers the screen it opens (or checks that none opens) and awaits the message. */
    private String ask(Runnable request, String type, Integer resultCode, String... extras) {
        // Clearing first keeps a message from an earlier request out of this await.
        GameRig.clear();
        request.run();
        if (resultCode == NO_SCREEN) {
            assertNull(shadowOf(game).getNextStartedActivityForResult());
        } else {
            screen = GameRig.answer(resultCode, extras);
        }
        return GameRig.await(type);
    }

    private JSONObject login(Runnable request, Integer resultCode, String... extras) throws Exception {
        return new JSONObject(ask(request, "LoginSuccess", resultCode, extras));
    }

    @Test
    public void googleLogin() throws Exception {
        // The same id_token gives the same uid, and after a Google login Login opens the Google
        // screen again.
        String uid = login(() -> sdk.GoogleLogin("{}"), OK, "id_token", "g-1").getString("uid");
        assertEquals(uid, login(() -> sdk.Login("{}"), OK, "id_token", "g-1").getString("uid"));
        assertEquals(GoogleSignInClient.ACTION, screen.getAction());

        // A cancelled Google screen fails with 11027 and drops the last login type, so Login then
        // opens no screen and becomes a guest with a new uid.
        assertTrue(ask(() -> sdk.GoogleLogin("{}"), "LoginFailure", CANCEL).contains("11027"));
        assertNotEquals(uid, login(() -> sdk.Login("{}"), NO_SCREEN).getString("uid"));   // guest
    }

    @Test
    public void facebookLogin() throws Exception {
        // Cancel fails with 11031; after a success the token is stored, so the next FacebookLogin
        // opens no screen, keeps the uid and sends fb-tok to the server.
        assertTrue(ask(() -> sdk.FacebookLogin("{}"), "LoginFailure", CANCEL).contains("11031"));
        String uid = login(() -> sdk.FacebookLogin("{}"), OK, "token", "fb-tok", "user_id", "fb-1").getString("uid");
        assertEquals(LoginManager.ACTION, screen.getAction());
        assertEquals(uid, login(() -> sdk.FacebookLogin("{}"), NO_SCREEN).getString("uid"));
        assertTrue(lastRequest().contains("fb-tok"));
    }

    @Test
    public void changeAccount() throws Exception {
        String g1 = login(() -> sdk.GoogleLogin("{}"), OK, "id_token", "g-1").getString("uid");
        // Type 1 switches Google accounts: the new screen must not carry signed_in, and the new
        // id_token gives another uid.
        String g2 = new JSONObject(ask(() -> sdk.ChangeAccount("{\"type\":1}"), "SwitchAccountSuccess", OK, "id_token", "g-2")).getString("uid");
        assertFalse(screen.hasExtra("signed_in"));   // the old Google session was signed out
        assertNotEquals(g1, g2);

        String f1 = login(() -> sdk.FacebookLogin("{}"), OK, "token", "t-1", "user_id", "f-1").getString("uid");
        // Type 0 does the same for Facebook: the screen opens again despite the stored token.
        String f2 = new JSONObject(ask(() -> sdk.ChangeAccount("{\"type\":0}"), "SwitchAccountSuccess", OK, "token", "t-2", "user_id", "f-2")).getString("uid");
        assertNotEquals(f1, f2);   // the stored token was dropped: the screen opened again

        GameRig.clear();
        // A type given as text rather than a number opens no screen and posts no message.
        sdk.ChangeAccount("{\"type\":\"google\"}");
        GameRig.idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(GameRig.messages().isEmpty());
    }

    private String lastRequest() {
        List<String> requests = SdkServer.get().requests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void bindingAndUnbinding() throws Exception {
        String appId = "\"facebookAppId\":\"" + game.getString(R.string.facebook_app_id) + "\"";
        login(() -> sdk.GuestLogin("{}"), NO_SCREEN);
        // From a guest account, type 1 binds Google and type 0 binds Facebook; the Facebook bind
        // request carries the app's facebook_app_id.
        ask(() -> sdk.Binding("{\"type\":1}"), "BindingSuccess", OK, "id_token", "g-b");
        ask(() -> sdk.Binding("{\"type\":0}"), "BindingSuccess", OK, "token", "t-b", "user_id", "f-b");
        assertTrue(lastRequest().startsWith("/user/bind ") && lastRequest().contains(appId));
        assertEquals("[\"FCBK\",\"GOGL\"]", login(() -> sdk.Login("{}"), NO_SCREEN).getString("bindInfo"));
        // Unbinding Google opens its screen again; unbinding Facebook uses the stored token, after
        // which bindInfo is empty.
        ask(() -> sdk.Unbinding("{\"type\":1}"), "UnBindingSuccess", OK, "id_token", "g-b");
        ask(() -> sdk.Unbinding("{\"type\":0}"), "UnBindingSuccess", NO_SCREEN);   // the stored Facebook token
        assertTrue(lastRequest().startsWith("/user/unbind ") && lastRequest().contains(appId));
        assertEquals("[]", login(() -> sdk.Login("{}"), NO_SCREEN).getString("bindInfo"));
    }

    @Test
    public void facebookShare() {
        String share = "{\"title\":\"Hi\",\"imageURL\":\"http://127.0.0.1/a.png\"}";
        // The share screen gets the title as quote and imageURL as url; cancelling it fails with
        // 11041.
        ask(() -> sdk.FacebookShare(share), "FacebookShareSuccess", OK);
        assertEquals("Hi", screen.getStringExtra("quote"));
        assertEquals("http://127.0.0.1/a.png", screen.getStringExtra("url"));
        assertTrue(ask(() -> sdk.FacebookShare(share), "FacebookShareFailure", CANCEL).contains("11041"));
    }

    /** Every answer the invite callback heard, as its result or its error message. */
    private final List<String> heard = new ArrayList<>();
    private final EyuApiCallback invite = new EyuApiCallback() {
        @Override
        public void EyuApiSuccessCallBack(JSONObject result) {
            heard.add(result.optString("result"));
        }

        @Override
        public void EyuApiFailCallBack(Error error) {
            heard.add(error.getMessage());
        }
    };

    @Test
    public void facebookInviteFriends() {
        SolmeTorApi.facebookInviteFriends(game, "Join me", invite);
        // Answering OK passes result 1 to the callback, and the screen carries the invite text as
        // message.
        Intent dialog = GameRig.answer(Activity.RESULT_OK);
        assertEquals(GameRequestDialog.ACTION, dialog.getAction());
        assertEquals("Join me", dialog.getStringExtra("message"));
        assertEquals("[1]", heard.toString());
    }

    @Test
    public void onActivityResultRoutesEachRequestCode() {
        sdk.FacebookShare("{\"title\":\"Hi\",\"imageURL\":\"http://127.0.0.1/a.png\"}");
        SolmeTorApi.facebookInviteFriends(game, "Join me", invite);   // both screens open at once
        // GameRig.answer answers the latest screen, here the invite: its cancel gives 11039 to the
        // callback, while the share still succeeds.
        assertEquals(GameRequestDialog.ACTION, GameRig.answer(Activity.RESULT_CANCELED).getAction());   // latest first
        assertEquals(ShareDialog.ACTION, GameRig.answer(Activity.RESULT_OK).getAction());
        GameRig.await("FacebookShareSuccess");
        assertTrue(heard.get(0).contains("11039"));

        GameRig.clear();
        // An unknown request code posts no message.
        sdk.onActivityResult(4242, Activity.RESULT_OK, new Intent());   // an unknown code is only logged
        GameRig.idle();
        assertTrue(GameRig.messages().isEmpty());
    }

    @Test
    public void cancelKeepsTheLastLoginTypeWhenIsNoNeedCleanCache() throws Exception {
        login(() -> sdk.GoogleLogin("{}"), OK, "id_token", "g-1");
        // With isNoNeedCleanCache set, a cancelled Google screen keeps GOGL as the last type, so
        // Login opens the Google screen again instead of falling back to a guest as in
        // googleLogin.
        SolmeTorApi.isNoNeedCleanCache = true;
        ask(() -> sdk.GoogleLogin("{}"), "LoginFailure", CANCEL);
        login(() -> sdk.Login("{}"), OK, "id_token", "g-1");
        assertEquals(GoogleSignInClient.ACTION, screen.getAction());
    }
}
