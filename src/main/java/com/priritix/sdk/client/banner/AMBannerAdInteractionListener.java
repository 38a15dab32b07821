/*
 * Callbacks for a shown banner; AMBannerAd calls onAdClicked, onADLeftApplication, onAdClosed,
 * onAdExposed and onAdError.
 */
package com.priritix.sdk.client.banner;

import com.priritix.sdk.client.AMError;

public interface AMBannerAdInteractionListener {
    void onAdClicked();
    void onAdClosed();
    void onADCloseOverlay();
    void onAdError(AMError error);
    void onAdExposed();
    void onADLeftApplication();
    void onADOpenOverlay();
}
