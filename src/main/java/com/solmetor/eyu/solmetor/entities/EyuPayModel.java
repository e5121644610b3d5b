/*
 * Keeps one process-wide map of pay fields that EyuNetWork's pay/way and pay/order requests read
 * at call time.
 */
package com.solmetor.eyu.solmetor.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest pay request (cpOrderId, roleId, payWay, itemId, serverId, uid, remark) for
 * EyuNetWork, since Pay and googleSubscription take no model.
 */
public class EyuPayModel {

    public static Map<String, Object> payModel = new HashMap<>();

    public void setPayModelWithMap(Map map) {
        // Replaces the whole map with a copy, so keys from an earlier call are dropped and later
        // edits to the caller's map have no effect.
        payModel = new HashMap<String, Object>(map);
    }
}
