// Stand-in for the game's SDK server: a small HTTP server on this machine (the JDK's own) that keeps
// accounts, bindings, sessions and orders in memory and answers the plug-in's signed requests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * POST /<path> with a JSON body of string fields and "sign" (MD5 hex of the other fields sorted,
 * "k=v&...&key=<gameCode>"). Answers {"result":0,"msg":"ok","data":{..}} or an error result:
 * 10001 sign mismatch, 10002 missing field, 10003 unknown path, 10004 unknown product,
 * 10005 unknown order, 10006 not logged in, 10007 not bound, 10008 bound to another account,
 * 10009 purchase not verified. GET /protocol, /privacy, /support/faq, /support/custom: pages.
 */
public class SdkServer {

    private static SdkServer running;

    private final List<String> requests = new ArrayList<>();
    private final JSONArray products;
    /**
     * Accounts, bindings, sessions and orders live only in these maps and are gone when the
     * process ends.
     */
    private final Map<String, JSONObject> users = new HashMap<>();              // uid -> user
    private final Map<String, TreeMap<String, String>> binds = new HashMap<>(); // uid -> channel -> id
    private final Map<String, String> owners = new HashMap<>();                 // "channel:id" -> uid
    private final Map<String, String> sessions = new HashMap<>();               // uid -> gameToken
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int lastId = 100000;

    public static synchronized SdkServer start(int port) {
        // Another process may hold the port for a while (e.g. a parallel test run): wait up to 2 min.
        for (int tries = 240; running == null; tries--) {
            try {
                running = new SdkServer(port);
            } catch (java.net.BindException e) {
                if (tries == 0) {
                    throw new IllegalStateException("SdkServer cannot start on port " + port, e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    throw new IllegalStateException(e1);
                }
            } catch (Exception e) {
                throw new IllegalStateException("SdkServer cannot start on port " + port, e);
            }
        }
        return running;
    }

    public static SdkServer get() {
        return running;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private SdkServer(int port) throws Exception {
        InputStream in = SdkServer.class.getResourceAsStream("/products.json");
        products = new JSONArray(read(in));
        // Binds to the loopback address only, so just this machine can reach it.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            String answer;
            String type = "application/json; charset=utf-8";
            synchronized (this) {
                requests.add(path + " " + body);
                if (exchange.getRequestMethod().equals("GET")) {
                    answer = page(path, exchange.getRequestURI().getRawQuery());
                    type = "text/html; charset=utf-8";
                } else {
                    answer = api(path, new JSONObject(body)).toString();
                }
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    //--------------------------------------{api}----------------------------------------

    private JSONObject api(String path, JSONObject in) throws Exception {
        if (!sign(in).equals(in.optString("sign"))) {
            return answer(10001, "sign mismatch", null);
        }
        switch (path) {
            case "/login/guest":
                return need(in, "uuid") ? login("GUEST", in.getString("uuid")) : missing("uuid");
            case "/login/google":
                return need(in, "idToken") ? login("GOGL", in.getString("idToken")) : missing("idToken");
            case "/login/facebook":
                return need(in, "userId") && need(in, "token") ? login("FCBK", in.getString("userId")) : missing("userId, token");
            case "/user/bind":
            case "/user/unbind":
                return bind(in, path.equals("/user/bind"));
            case "/user/exit":
                if (!session(in)) {
                    return answer(10006, "not logged in", null);
                }
                sessions.remove(in.getString("uid"));
                return answer(0, "ok", new JSONObject());
            case "/report/event":
                return need(in, "eventName") ? answer(0, "ok", new JSONObject()) : missing("eventName");
            case "/report/appsflyer":
                return need(in, "data") ? answer(0, "ok", new JSONObject()) : missing("data");
            case "/pay/report":
                return need(in, "step") ? answer(0, "ok", new JSONObject()) : missing("step");
            case "/pay/products":
                JSONArray list = new JSONArray();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject p = products.getJSONObject(i);
                    list.put(new JSONObject().put("goodsId", p.get("goodsId")).put("googleId", p.get("googleId")).put("type", p.get("type")));
                }
                return answer(0, "ok", new JSONObject().put("products", list));
            case "/pay/way":
            case "/pay/order":
                return pay(in, path.equals("/pay/order"));
            case "/pay/charge":
            case "/pay/consume":
                JSONObject order = orders.get(in.optString("orderId"));
                if (order == null) {
                    return answer(10005, "unknown order", null);
                }
                if (path.equals("/pay/charge")) {
                    order.put("state", "charging");
                    return answer(0, "ok", new JSONObject());
                }
                // Delivery needs the purchase verified with the store's key, which this stand-in has not.
                return answer(10009, "purchase not verified", null);
            default:
                return answer(10003, "unknown path " + path, null);
        }
    }

    /** Finds or makes the account of a channel id, and opens a session for it. */
    private JSONObject login(String channel, String id) throws Exception {
        String uid = owners.get(channel + ":" + id);
        if (uid == null) {
            uid = String.valueOf(++lastId);
            users.put(uid, new JSONObject().put("uid", uid).put("userName", channel.toLowerCase() + uid)
                    .put("regType", channel).put("loginType", ""));
            binds.put(uid, new TreeMap<String, String>());
            binds.get(uid).put(channel, id);
            owners.put(channel + ":" + id, uid);
        }
        JSONObject user = users.get(uid);
        user.put("lastLoginChannel", user.getString("loginType")).put("loginType", channel);
        String token = UUID.randomUUID().toString();
        sessions.put(uid, token);
        return answer(0, "ok", new JSONObject().put("user", user(uid)).put("gameToken", token)
                .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** type 0 binds a Facebook user id, 1 a Google id token, to the logged-in account. */
    private JSONObject bind(JSONObject in, boolean add) throws Exception {
        if (!session(in)) {
            return answer(10006, "not logged in", null);
        }
        String uid = in.getString("uid");
        String channel = in.optString("type").equals("0") ? "FCBK" : "GOGL";
        String field = channel.equals("FCBK") ? "userId" : "token";
        if (!need(in, field)) {
            return missing(field);
        }
        String key = channel + ":" + in.getString(field);
        String owner = owners.get(key);
        if (add && owner != null && !owner.equals(uid)) {
            return answer(10008, "bound to another account", null);
        }
        if (!add && !uid.equals(owner)) {
            return answer(10007, "not bound", null);
        }
        String old = binds.get(uid).remove(channel);
        owners.remove(channel + ":" + old);
        if (add) {
            binds.get(uid).put(channel, in.getString(field));
            owners.put(key, uid);
        }
        return answer(0, "ok", new JSONObject().put("user", user(uid)));
    }

    /** Pay way for an item, or (order) a new order for it. */
    private JSONObject pay(JSONObject in, boolean order) throws Exception {
        if (!need(in, "itemId")) {
            return missing("itemId");
        }
        JSONObject product = null;
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("goodsId").equals(in.getString("itemId"))) {
                product = products.getJSONObject(i);
            }
        }
        if (product == null) {
            return answer(10004, "unknown product " + in.getString("itemId"), null);
        }
        JSONObject data = new JSONObject().put("payWay", "google").put("goodsId", product.get("goodsId"))
                .put("googleId", product.get("googleId")).put("type", product.get("type"));
        if (order) {
            if (!session(in)) {
                return answer(10006, "not logged in", null);
            }
            data.put("orderId", "EY" + (++lastId)).put("cpOrderId", in.optString("cpOrderId"));
            orders.put(data.getString("orderId"), new JSONObject(data.toString()).put("uid", in.getString("uid")).put("state", "created"));
        }
        return answer(0, "ok", data);
    }

    private JSONObject user(String uid) throws Exception {
        JSONArray bindInfo = new JSONArray();
        for (String channel : binds.get(uid).keySet()) {
            if (!channel.equals("GUEST")) {
                bindInfo.put(channel);
            }
        }
        return new JSONObject(users.get(uid).toString()).put("bindInfo", bindInfo);
    }

    private boolean session(JSONObject in) {
        String token = sessions.get(in.optString("uid"));
        return token != null && token.equals(in.optString("gameToken"));
    }

    private static boolean need(JSONObject in, String key) {
        return in.optString(key).length() > 0;
    }

    private static JSONObject missing(String keys) throws Exception {
        return answer(10002, "missing " + keys, null);
    }

    private static JSONObject answer(int result, String msg, JSONObject data) throws Exception {
        JSONObject answer = new JSONObject().put("result", result).put("msg", msg);
        return data == null ? answer : answer.put("data", data);
    }

    private static String sign(JSONObject in) throws Exception {
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        keys.remove("sign");
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(key).append('=').append(in.getString(key)).append('&');
        }
        text.append("key=").append(in.optString("gameCode"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5));
    }

    //--------------------------------------{pages}----------------------------------------

    private static String page(String path, String query) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? html(URLDecoder.decode(kv[1], "UTF-8")) : "");
        }
        String text;
        if (path.equals("/protocol")) {
            // Fixed one-line texts stand in for the game's real terms and privacy pages.
            text = "<h1>Terms of service</h1><p>Playing the game means accepting these terms.</p>";
        } else if (path.equals("/privacy")) {
            text = "<h1>Privacy policy</h1><p>The game keeps your account id and device id only.</p>";
        } else if (path.equals("/support/faq") || path.equals("/support/custom")) {
            text = "<h1>" + (path.endsWith("faq") ? "FAQ" : "Customer service") + "</h1><p>Role " + q.get("roleName")
                    + " (" + q.get("roleId") + "), server " + q.get("sid") + ", language " + q.get("lang") + "</p>";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><body>" + text + "</body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
