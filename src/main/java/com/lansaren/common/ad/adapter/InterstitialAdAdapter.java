/*
 * Base for interstitial adapters: BaseAdAdapter plus an abstract showAd that takes the activity to
 * show over.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.lansaren.common.ad.model.AdKey;

public abstract class InterstitialAdAdapter extends BaseAdAdapter {

    public InterstitialAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    public abstract void showAd(Activity activity);
}
