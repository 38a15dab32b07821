/*
 * Stand-in for the TopOn host's custom native adapter base: TopOn creates a network's adapter by
 * class name, keeps its load listener in it, and asks it for a C2S bid or for a plain load.
 */
package com.anythink.nativead.unitgroup.api;

import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATCustomLoadListener;

import java.util.Map;

public abstract class CustomNativeAdapter {
    protected ATCustomLoadListener mLoadListener;

    /** TopOn's call: a bid request when it bids (a bidding listener), else a load. */
    public final void internalLoad(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                   ATCustomLoadListener loadListener, ATBiddingListener biddingListener) {
        mLoadListener = loadListener;
        if (biddingListener != null) startBiddingRequest(context, serverExtra, localExtra, biddingListener);
        else loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                       ATBiddingListener biddingListener) {
        return false;
    }
}
