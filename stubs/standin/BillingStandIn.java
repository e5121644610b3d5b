// Stand-in for Google Play's in-app billing service (the Play Store app's bound service) and its buy
// screen: it knows the products in /products.json and answers their details; its buy screen answers
// unpaid. Only a test's own setPaid(true) makes it sell, and then it signs with a key of its own.
// Like Google Play, it answers 7 (already owned) to a buy request for a product owned and not consumed.
package standin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    /** The buy screen's action; its extras: packageName, sku, type, developerPayload. */
    public static final String BUY = "com.android.vending.billing.PURCHASE";
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ITEM_NOT_OWNED = 8;
    private static final int ITEM_ALREADY_OWNED = 7;

    private static BillingStandIn instance;
    private static volatile boolean paid;
    private static KeyPair key;
    /** purchaseToken -> {type, sku, purchase data, signature} of what was sold and not consumed. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    public static synchronized IBinder binder() {
        if (instance == null) {
            instance = new BillingStandIn();
        }
        return instance;
    }

    /** For tests only: whether the buy screen sells (default: it answers unpaid). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** For tests only: unpaid again, and nothing owned. */
    public static void reset() {
        paid = false;
        synchronized (owned) {
            owned.clear();
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // packageName is ignored here and in every other call, so all callers share one catalogue
        // and one set of purchases, whereas Google Play keeps them per app.
        return apiVersion >= 3 && (type.equals("inapp") || type.equals("subs")) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            return answer(DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            JSONObject product = product(sku, type);
            if (product != null) {
                product.remove("goodsId");
                product.remove("googleId");
                details.add(put(product, "productId", sku).toString());
            }
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (product(sku, type) == null) {
            return answer(ITEM_UNAVAILABLE);
        }
        synchronized (owned) {
            for (String[] purchase : owned.values()) {
                if (purchase[0].equals(type) && purchase[1].equals(sku)) {
                    return answer(ITEM_ALREADY_OWNED);
                }
            }
        }
        Intent screen = new Intent(BUY).setPackage(PACKAGE).putExtra("packageName", packageName)
                .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
        Bundle answer = answer(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Every owned purchase of the type comes back in one answer and continuationToken is
        // ignored, whereas Google Play may split a large list and add INAPP_CONTINUATION_TOKEN.
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        synchronized (owned) {
            for (String[] purchase : owned.values()) {
                if (purchase[0].equals(type)) {
                    skus.add(purchase[1]);
                    data.add(purchase[2]);
                    signatures.add(purchase[3]);
                }
            }
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (owned) {
            String[] purchase = owned.get(purchaseToken);
            return purchase != null && purchase[0].equals("inapp") && owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
        }
    }

    /** What the buy screen answers for this buy intent: unpaid, or (set paid) a purchase signed with its own key. */
    public static Instrumentation.ActivityResult answer(Intent buyIntent) {
        if (!paid) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", USER_CANCELED));
        }
        String token = UUID.randomUUID().toString(), sku = buyIntent.getStringExtra("sku");
        JSONObject purchase = put(new JSONObject(), "orderId", "GPA." + token.substring(0, 18));
        put(purchase, "packageName", buyIntent.getStringExtra("packageName"));
        put(purchase, "productId", sku);
        put(purchase, "purchaseTime", System.currentTimeMillis());
        put(purchase, "purchaseState", 0);
        put(purchase, "developerPayload", buyIntent.getStringExtra("developerPayload"));
        String data = put(purchase, "purchaseToken", token).toString();
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key().getPrivate());
            signer.update(data.getBytes("UTF-8"));
            String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
            synchronized (owned) {
                owned.put(token, new String[]{buyIntent.getStringExtra("type"), sku, data, signature});
            }
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", OK)
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's own signing key, made at run time. */
    private static synchronized KeyPair key() throws Exception {
        if (key == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            key = generator.generateKeyPair();
        }
        return key;
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        return answer;
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the catalogue entry with this Google id and type, or null. */
    private static JSONObject product(String sku, String type) {
        try (InputStream in = BillingStandIn.class.getResourceAsStream("/products.json")) {
            JSONArray products = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.getString("googleId").equals(sku) && product.getString("type").equals(type)) {
                    return product;
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /products.json", e);
        }
    }
}
