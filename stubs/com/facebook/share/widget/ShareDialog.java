// Stand-in for Facebook's ShareDialog. Screen: intent ACTION (extras "url", "quote") started for result
// with 64207; it answers with its result code alone (see CallbackManager).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION = "com.facebook.share.SHARE";
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION).putExtra("url", String.valueOf(content.getContentUrl()))
                .putExtra("quote", content.getQuote()), REQUEST_CODE);
    }
}
