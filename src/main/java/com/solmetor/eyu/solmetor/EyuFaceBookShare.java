/*
 * Shares a link through the Facebook share dialog and answers the caller's EyuApiCallback with
 * JSON. Success gives {"result":"1","msg":"share success"}; cancel (11041) and error (11040) go
 * through fail. Each shareWithContent makes a new CallbackManager registered with the dialog. The
 * host activity must pass its onActivityResult to onResponseActivityResult, which hands the result
 * to that manager so the FacebookCallback can fire.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding only the most recent share dialog's callback manager.
 */
public class EyuFaceBookShare {

    CallbackManager callbackManager;

    private static EyuFaceBookShare instance = null;

    /**
     * Built on first call; every later call returns the same object, so callbackManager persists
     * between shares.
     */
    public static EyuFaceBookShare getInstance() {
        if (instance == null) {
            instance = new EyuFaceBookShare();
        }
        return instance;
    }

    /**
     * imageURL becomes the link's content URL and title becomes the quote; nothing else is
     * attached.
     */
    public void shareWithContent(Activity activity, String title, String imageURL, final EyuApiCallback callback) {

        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The success result is the string "1", while failures carry numeric codes.
                    jsonObject.put("result", "1");
                    jsonObject.put("msg", "share success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonObject);
            }

            @Override
            public void onCancel() {
                fail(callback, 11041, "Facebook Share Cancle");
            }

            @Override
            public void onError(FacebookException error) {
                // The FacebookException itself is not passed on; only code 11040 and the message
                // reach the callback.
                fail(callback, 11040, "Facebook Share Fail");
            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(imageURL))
                .setQuote(title)
                .build();
        // The outcome is delivered later, through onResponseActivityResult.
        shareDialog.show(content);
    }

    /**
     * Builds {"result":code,"msg":msg} and puts its text in a new Error's message, so the code
     * travels as text, for example {"result":11041,"msg":"Facebook Share Cancle"}.
     */
    private void fail(EyuApiCallback callback, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", code);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
    }

    public void onResponseActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to hand on before the first share.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
