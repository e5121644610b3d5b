/*
 * Opens a URL either in a full-screen dialog holding a WebView or in an outside app through
 * ACTION_VIEW. openFAQPage builds the support URL from NetWorkConst.server(), EyuHeader.gameCode
 * and the role details, then calls open.
 */
package com.solmetor.eyu.solmetor.FAQ;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmetor.eyu.solmetor.EyuHeader;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

/**
 * Opens web pages in an in-app WebView dialog or in the browser.
 */
public class EyuFAQUtil {

    public static void open(Activity activity, String url, boolean inAppBrowser) {
        Log.i(NetWorkConst.EYUTAG, "open " + url + " inAppBrowser " + inAppBrowser);
        if (inAppBrowser) {
            WebView webView = new WebView(activity);
            // Links stay in the dialog.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            // No reference to the dialog is kept, so only the user can dismiss it.
            Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(webView);
            dialog.show();
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.e(NetWorkConst.EYUTAG, "no browser for " + url);
            }
        }
    }

    /**
     * The support page ("faq" or "custom") on the SDK server, for the role, server and language.
     */
    public static void openFAQPage(Activity activity, String roleId, String roleName, String sid, String lang, boolean inAppBrowser, String type) {
        // Each value is percent-encoded; for example, type "faq" with roleName "A B" gives a path
        // ending support/faq and a query holding roleName=A%20B.
        String url = Uri.parse(NetWorkConst.server() + "support/" + type).buildUpon()
                .appendQueryParameter("gameCode", EyuHeader.gameCode)
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("roleName", roleName)
                .appendQueryParameter("sid", sid)
                .appendQueryParameter("lang", lang)
                .build().toString();
        open(activity, url, inAppBrowser);
    }
}
