// Stand-in for Facebook's GameRequestDialog. Screen: intent ACTION (extra "message") started for result
// with 64210; it answers with its result code alone (see CallbackManager).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final String ACTION = "com.facebook.share.GAME_REQUEST";
    public static final int REQUEST_CODE = 64210;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Result());
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent(ACTION).putExtra("message", content.getMessage()), REQUEST_CODE);
    }

    /**
     * Empty in this stub; Facebook's Result also gives the request id and the recipients.
     */
    public static class Result {
    }
}
