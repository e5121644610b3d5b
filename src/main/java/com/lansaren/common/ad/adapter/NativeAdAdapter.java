/*
 * Base for native ad adapters; it adds no members to BaseAdAdapter and, unlike the other bases,
 * declares no showAd.
 */
package com.lansaren.common.ad.adapter;

import android.content.Context;

import com.lansaren.common.ad.model.AdKey;

public abstract class NativeAdAdapter extends BaseAdAdapter {

    public NativeAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }
}
