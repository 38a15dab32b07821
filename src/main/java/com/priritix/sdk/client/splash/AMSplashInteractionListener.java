/*
 * Receives a shown splash ad's events, including each countdown tick with the milliseconds left.
 */
package com.priritix.sdk.client.splash;

import com.priritix.sdk.client.AMError;

public interface AMSplashInteractionListener {
    void onAdClicked();
    void onAdClosed();
    void onAdError(AMError error);
    void onAdExposed();
    void onAdTick(long millisUntilFinished);
}
