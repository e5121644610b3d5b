/*
 * Receives each SDK call's outcome, success and failure alike, on the main thread when it comes
 * from EyuNetWork.
 */
package com.solmetor.eyu.solmetor.callbacks;

import org.json.JSONObject;

/**
 * Every SDK call reports through this: success with the server's JSON, failure with an Error
 * whose message is the JSON {"result":code,"msg":text}.
 */
public interface EyuApiCallback {

    void EyuApiSuccessCallBack(JSONObject EyuApiResult);

    void EyuApiFailCallBack(Error EyuApiError);
}
