/*
 * Events for one express ad, each naming the ad. AMExpressAd forwards the renderer's success,
 * error, close, exposure and click events, and reports a render that throws as onRenderFail.
 */
package com.priritix.sdk.client.feedlist;

import com.priritix.sdk.client.AMError;

public interface AMExpressInteractionListener {
    void onAdExposed(AMExpressAd ad);
    void onAdError(AMError error);
    void onAdClicked(AMExpressAd ad);
    void onRenderSuccess(AMExpressAd ad);
    void onRenderFail(AMExpressAd ad);
    void onADLeftApplication(AMExpressAd ad);
    void onADOpenOverlay(AMExpressAd ad);
    void onADCloseOverlay(AMExpressAd ad);
    void onAdClosed(AMExpressAd ad);
}
