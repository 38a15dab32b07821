/* Stand-in for the TopOn host's load listener, which a network adapter hands its ads or its error. */
package com.anythink.core.api;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(CustomNativeAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
