/*
 * Holds the state every network adapter shares: the context, the current key, the listener and two
 * flags. Subclasses drive the SDK in loadAd and showAd and route its events into the notify
 * methods, which set or clear the loaded flag and forward to the listener. destroy silences the
 * adapter, so SDK callbacks that arrive later change nothing.
 */
package com.lansaren.common.ad.adapter;

import android.content.Context;

import com.lansaren.common.ad.listener.BaseAdListener;
import com.lansaren.common.ad.model.AdKey;

/**
 * An ad of one network for one key. Subclasses drive the SDK and report through the notify methods,
 * which also keep whether an ad is loaded; a destroyed adapter reports nothing. Adapters are equal
 * when their key ids are.
 */
public abstract class BaseAdAdapter {
    protected final Context mContext;
    protected AdKey mAdKey;
    /**
     * Must be set before the SDK calls back, because the notify methods use it without a null
     * check.
     */
    private BaseAdListener mListener;
    /**
     * Set by a successful load; cleared by a failure, by a show through useAd, and by destroy.
     */
    private boolean mLoaded;
    private boolean mDestroyed;

    public BaseAdAdapter(Context context, AdKey adKey) {
        mContext = context;
        mAdKey = adKey;
    }

    public AdKey getAdKey() {
        return mAdKey;
    }

    public void setAdKey(AdKey adKey) {
        mAdKey = adKey;
    }

    public void setListener(BaseAdListener listener) {
        mListener = listener;
    }

    public abstract void loadAd();

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /**
     * There is no way back from destroy: notifyLoaded no longer sets the flag, so the adapter
     * never reports loaded again.
     */
    public void destroy() {
        mLoaded = false;
        mDestroyed = true;
    }

    /** True once for a loaded ad, which showing uses up. */
    protected boolean useAd() {
        // Example: after a load, showAd is called twice. The first useAd returns true and clears
        // the flag, the second returns false, so the ad is shown once.
        boolean loaded = mLoaded;
        mLoaded = false;
        return loaded;
    }

    protected void notifyLoaded() {
        if (!mDestroyed) {
            mLoaded = true;
            mListener.onAdLoaded(this);
        }
    }

    protected void notifyFailed(int code) {
        if (!mDestroyed) {
            mLoaded = false;
            mListener.onAdFailedLoad(this, code);
        }
    }

    protected void notifyShowed() {
        if (!mDestroyed) {
            mListener.onAdShowed(this);
            mListener.onImpression(this);
        }
    }

    protected void notifyClicked() {
        if (!mDestroyed) {
            mListener.onAdClicked(this);
        }
    }

    protected void notifyRewarded() {
        if (!mDestroyed) {
            mListener.onRewarded(this);
        }
    }

    protected void notifyClosed() {
        if (!mDestroyed) {
            mListener.onAdClosed(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash follow the current key's id, so setAdKey changes both, and adapters of
        // different networks whose keys share an id are equal.
        return o instanceof BaseAdAdapter && mAdKey.getId().equals(((BaseAdAdapter) o).mAdKey.getId());
    }

    @Override
    public int hashCode() {
        return mAdKey.getId().hashCode();
    }
}
