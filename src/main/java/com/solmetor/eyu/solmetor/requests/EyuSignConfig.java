/*
 * Computes request signatures from a key held in one static field, so setDefaultConfig must run
 * before sign or every signature uses whatever key was set last.
 */
package com.solmetor.eyu.solmetor.requests;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Signing config: every request carries sign = MD5 hex of "k1=v1&k2=v2&...&key=<gameCode>" over
 * its other fields sorted by name.
 */
public class EyuSignConfig {

    private static String signKey = "";

    public static void setDefaultConfig(String gameCode) {
        signKey = gameCode;
    }

    public static String sign(JSONObject params) throws Exception {
        // TreeSet orders names by case-sensitive string comparison, so uppercase names come before
        // lowercase ones.
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Leaving out sign means an already signed object signs again to the same value.
        keys.remove("sign");
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(key).append('=').append(params.getString(key)).append('&');
        }
        text.append("key=").append(signKey);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        // Signum 1 keeps the digest positive, and %032x zero-pads it, so leading zero bytes still
        // give 32 hex digits.
        return String.format("%032x", new BigInteger(1, md5));
    }
}
