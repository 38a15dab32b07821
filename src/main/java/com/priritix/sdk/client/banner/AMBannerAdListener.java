/*
 * Load result of loadAndShowBannerAd: the banners, or the error.
 */
package com.priritix.sdk.client.banner;

import com.priritix.sdk.client.AMError;

import java.util.List;

public interface AMBannerAdListener {
    void onAdLoaded(List<AMBannerAd> ads);
    void onAdLoadFail(AMError error);
}
