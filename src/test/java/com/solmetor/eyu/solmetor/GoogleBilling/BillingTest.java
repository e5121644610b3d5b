/*
 * Exercises the game's Google Play billing path under Robolectric. Each test launches the game
 * with GameRig and calls GameActivity.sdk with a JSON order built by pay(). It answers the buy
 * screen that call opens, then reads the JSON message that comes back and the requests SdkServer
 * recorded. login() must run first in any test that inspects server traffic, because it stores the
 * request count in the static mark that sinceLogin(), payWays() and serverGets() slice from.
 * BillingStandIn decides whether a buy is answered as paid, and the @After hook resets it.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.elrotec.commonplugins.GameActivity;
import com.elrotec.commonplugins.GameRig;
import com.solmetor.eyu.solmetor.EyuApiConst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import standin.BillingStandIn;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Runs after every test, so a test that called setPaid(true) does not leave paid answers for
     * the tests after it.
     */
    @After
    public void unpaid() {
        BillingStandIn.reset();
    }

    @Test
    public void storeProductDetailsAreKeyedByProductNumber() throws Exception {
        GameRig.launch();
        // The success message maps each goodsId to its store details; the expected map is rebuilt
        // from the products.json test resource.
        GameActivity.sdk.GetStoreAllProductInfomation("{}");
        JSONObject details = new JSONObject(GameRig.await("GetStoreAllProductInfomationSuccess"));
        JSONArray catalogue = new JSONArray(new String(getClass().getResourceAsStream("/products.json").readAllBytes(), "UTF-8"));
        // Equal lengths plus the per-item lookups below mean every catalogue entry is present and
        // nothing else is.
        assertEquals(catalogue.length(), details.length());
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject product = catalogue.getJSONObject(i);
            JSONObject item = details.getJSONObject(product.getString("goodsId"));
            assertEquals(product.getString("googleId"), item.getString("productId"));
            for (String key : new String[]{"type", "price", "price_currency_code", "title", "description"}) {
                assertEquals(product.getString(key), item.getString(key));
            }
            // Compared with get rather than getString, so the micros must match as the parsed
            // number, not only as text.
            assertEquals(product.get("price_amount_micros"), item.get("price_amount_micros"));
        }
    }

    @Test
    public void unpaidPurchaseIsCancelledAndReported() throws Exception {
        GameRig.launch();
        String uid = login();
        // Goods 1001 must map to the in-app product gem_small; the buy screen's extras carry the
        // product id and its type.
        GameActivity.sdk.Purchase(pay("goodsID", "1001", uid));
        Intent buy = GameRig.buyScreen();
        assertEquals("gem_small", buy.getStringExtra("sku"));
        assertEquals("inapp", buy.getStringExtra("type"));
        // answerBuy returns the request code the screen was started with, which must be the SDK's
        // purchase code; the unpaid answer then ends as PurchaseFailure 11036 and a pay report
        // with step 6.
        assertEquals(EyuApiConst.GOOGLE_PAY_CODE, GameRig.answerBuy(buy));
        assertEquals(11036, result("PurchaseFailure"));
        serverGets("/pay/report", "\"step\":\"6\"");

        GameRig.clear();
        long before = payWays();
        // Same order with the uid key renamed to user: the SDK must neither post a message nor ask
        // for pay ways, so the /pay/way count stays as measured just before.
        GameActivity.sdk.Purchase(pay("goodsID", "1001", uid).replace("\"uid\"", "\"user\""));
        // A home-key broadcast is sent meanwhile; the empty message list shows it posts nothing
        // either.
        GameRig.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        GameRig.idle();
        assertTrue(GameRig.messages().isEmpty());
        assertEquals(before, payWays());
    }

    @Test
    public void subscriptionOpensTheSubscriptionBuyScreen() throws Exception {
        GameRig.launch();
        GameActivity.sdk.GoogleSubscription(pay("goodsCode", "2001", login()));
        Intent buy = GameRig.buyScreen();
        assertEquals("vip_month", buy.getStringExtra("sku"));
        assertEquals("subs", buy.getStringExtra("type"));
        assertEquals(EyuApiConst.GOOGLE_SUB_CODE, GameRig.answerBuy(buy));
        assertEquals(11036, result("googleSubscriptionFailure"));
    }

    @Test
    public void destroyDisposesTheHelperAndDropsALaterResult() throws Exception {
        GameRig.launch();
        GameActivity.sdk.Purchase(pay("goodsID", "1001", login()));
        Intent buy = GameRig.buyScreen();
        // Destroying the SDK while the buy screen is still open must unbind the billing service,
        // which Robolectric records as an unbound connection.
        GameActivity.sdk.onDestroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        // The buy screen is answered only after destroy, so no message whose type starts with
        // Purchase may follow; the message list is printed if one does.
        GameRig.answerBuy(buy);
        GameRig.idle();
        assertTrue(GameRig.messages().toString(), GameRig.messages().stream().noneMatch(m -> m.optString("messageType").startsWith("Purchase")));
    }

    @Test
    public void setupNotDoneAnswers11025() throws Exception {
        // Clears GooglePay's static instance through reflection so the launch below builds a new
        // one, whose setup fails because the billing action is declared unbindable.
        Field instance = GooglePay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BillingStandIn.ACTION);
        GameRig.launch();
        GameActivity.sdk.GetStoreAllProductInfomation("{}");
        // With setup not done, both a details request and a purchase answer 11025, and the
        // purchase is reported with step 3.
        assertEquals(11025, new JSONObject(GameRig.await("GetStoreAllProductInfomationFailure")).getInt("result"));
        GameActivity.sdk.Purchase(pay("goodsID", "1001", login()));
        assertEquals(11025, result("PurchaseFailure"));
        serverGets("/pay/report", "\"step\":\"3\"");
        // Cleared again so a later test builds its own instance rather than reusing the one whose
        // setup failed.
        instance.set(null, null);
    }

    @Test
    public void paidPurchaseFailsTheGamesSignatureCheckAndStaysOwned() throws Exception {
        GameRig.launch();
        // A paid answer reaches the purchase signature check, which the game's key does not pass,
        // giving 11029 with helper response -1003 and a report with step 5.
        BillingStandIn.setPaid(true);
        String uid = login();
        GameActivity.sdk.Purchase(pay("goodsID", "1002", uid));
        GameRig.answerBuy(GameRig.buyScreen());
        JSONObject failure = new JSONObject(GameRig.await("PurchaseFailure"));
        assertEquals(11029, failure.getInt("result"));
        assertTrue(failure.getString("info").endsWith("(response -1003)"));
        serverGets("/pay/report", "\"step\":\"5\"");
        GameRig.clear();
        GameActivity.sdk.Purchase(pay("goodsID", "1002", uid)); // the owned purchase fails the check again: not consumed, not sold
        // Response 7 is Play Billing's item-already-owned code: the unconsumed purchase blocks the
        // second buy.
        assertTrue(GameRig.await("PurchaseFailure").contains("(response 7)"));
        // Neither attempt may reach /pay/charge or /pay/consume on the server.
        assertTrue(sinceLogin().stream().noneMatch(r -> r.startsWith("/pay/charge") || r.startsWith("/pay/consume")));
    }

    @Test
    public void operationAlreadyRunningAnswers11030() throws Exception {
        GameRig.launch();
        String uid = login();
        GameActivity.sdk.Purchase(pay("goodsID", "1001", uid));
        // The first buy screen is left unanswered, so that purchase is still running when the
        // subscription asks, which must fail at once with 11030.
        GameRig.buyScreen();
        GameActivity.sdk.GoogleSubscription(pay("goodsCode", "2001", uid));
        assertEquals(11030, result("googleSubscriptionFailure"));
    }

    @Test
    public void signatureCheckPassesOnlyTheGivenKey() throws Exception {
        Activity activity = GameRig.launch();
        // A fresh RSA pair whose public key, Base64-encoded without line breaks, is the only key
        // this helper verifies against.
        KeyPair own = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        IabHelper helper = new IabHelper(activity, Base64.encodeToString(own.getPublic().getEncoded(), Base64.NO_WRAP));
        // GameRig.idle() below lets the setup callback run before any purchase starts.
        helper.startSetup(r -> assertTrue(r.isSuccess()));
        GameRig.idle();
        BillingStandIn.setPaid(true);
        List<Object[]> results = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Request code 5 must match the one handed to handleActivityResult; the first round
            // buys gem_small with the signature the answer came with, the second buys gem_large
            // and re-signs its purchase data with SHA1withRSA under the private key.
            helper.launchPurchaseFlow(activity, i == 0 ? "gem_small" : "gem_large", 5, (r, p) -> results.add(new Object[]{r, p}), "order");
            Intent data = BillingStandIn.answer(GameRig.buyScreen()).getResultData();
            if (i == 1) {
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(own.getPrivate());
                signer.update(data.getStringExtra("INAPP_PURCHASE_DATA").getBytes("UTF-8"));
                data.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
            }
            assertTrue(helper.handleActivityResult(5, Activity.RESULT_OK, data));
        }
        // Only the re-signed purchase verifies: the first ends with response -1003 and no Purchase
        // object, the second succeeds with the gem_large SKU.
        assertEquals(-1003, ((IabResult) results.get(0)[0]).getResponse());
        assertNull(results.get(0)[1]);
        assertTrue(((IabResult) results.get(1)[0]).isSuccess());
        assertEquals("gem_large", ((Purchase) results.get(1)[1]).getSku());
    }

    /**
     * Request count at the last login(); static and set only there, so sinceLogin() is meaningful
     * only after login() ran in the same test.
     */
    private static int mark;

    private static String login() throws Exception {
        mark = SdkServer.get().requests().size();
        GameActivity.sdk.GuestLogin("{}");
        String uid = new JSONObject(GameRig.await("LoginSuccess")).getString("uid");
        GameRig.clear();
        return uid;
    }

    private static String pay(String itemKey, String item, String uid) throws Exception {
        // Purchases pass the item as goodsID and subscriptions as goodsCode.
        return new JSONObject().put("cpOrderId", "cp-1").put("roleId", "r1").put("payWay", "google").put(itemKey, item)
                .put("serverId", "s1").put("uid", uid).put("extraParam", "x").toString();
    }

    private static long payWays() {
        // Requests are logged as the path, a space, then the body, hence the trailing space in the
        // prefix.
        return sinceLogin().stream().filter(r -> r.startsWith("/pay/way ")).count();
    }

    private static int result(String messageType) throws Exception {
        return new JSONObject(GameRig.await(messageType)).getInt("result");
    }

    private static List<String> sinceLogin() {
        List<String> all = SdkServer.get().requests();
        return all.subList(mark, all.size());
    }

    /** Waits up to 5 s for a request (since login) to path whose body holds part. */
    private static void serverGets(String path, String part) {
        // Each of 17 rounds checks the requests since login, then calls GameRig.idle(); with no
        // match after the last round it fails, listing every request seen.
        for (int i = 0; i < 17; i++) {
            if (sinceLogin().stream().anyMatch(r -> r.startsWith(path + " ") && r.contains(part))) {
                return;
            }
            GameRig.idle();
        }
        throw new AssertionError("no " + path + " with " + part + " in " + sinceLogin());
    }
}
