/*
 * Opens a Facebook game request dialog and reports the outcome to an EyuApiCallback. Each
 * facebookInviteFriends call creates a new CallbackManager and dialog, registers a callback, then
 * shows the dialog with the given message. The result reaches that callback only when the host
 * passes its activity result to onActivityResult here. That method forwards to the manager from
 * the most recent call. Success returns JSON directly; cancel and error send JSON text inside an
 * Error message, with codes 11039 and 11038.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Intent;

import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EyuGameRequestManager {

    /**
     * Both fields are replaced on every invite, so only the latest dialog's callback can receive a
     * forwarded result.
     */
    GameRequestDialog requestDialog;
    CallbackManager callbackManager;

    private static EyuGameRequestManager instance = null;

    public static EyuGameRequestManager getInstance() {
        if (instance == null) {
            instance = new EyuGameRequestManager();
        }
        return instance;
    }

    public void facebookInviteFriends(Activity activity, String shareString, final EyuApiCallback callback) {

        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(activity);

        FacebookCallback<GameRequestDialog.Result> facebookCallback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Success puts the string "1" in result, while the failure codes are integers;
                    // callers reading the field need to allow for both types.
                    jsonObject.put("result", "1");
                    jsonObject.put("msg", "invite success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonObject);
            }

            @Override
            public void onCancel() {
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("result",11039);
                    jsonObject.put("msg","Facebook邀请取消");
                    jsonObject.put("error","Facebook Invite Cancle");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // For example, cancel yields an Error whose message is
                // {"result":11039,"msg":...,"error":"Facebook Invite Cancle"}.
                Error error = new Error(jsonObject.toString());
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("result",11038);
                    jsonObject.put("msg","Facebook邀请失败");
                    jsonObject.put("error","Facebook Invite Fail");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Error error1 = new Error(jsonObject.toString());
                callback.EyuApiFailCallBack(error1);
            }
        };

        // The callback is registered before the dialog is shown, so the result always has a
        // handler.
        requestDialog.registerCallback(callbackManager, facebookCallback);

        show(shareString);
    }

    private void show(String string) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(string)
                .build();
        requestDialog.show(content);
    }

    /**
     * Call this only after facebookInviteFriends, because callbackManager is null until the first
     * invite creates it.
     */
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
