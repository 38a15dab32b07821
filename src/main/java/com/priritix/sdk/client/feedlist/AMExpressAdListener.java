/*
 * Load result of loadExpressAd: the express ads, possibly none, or the error.
 */
package com.priritix.sdk.client.feedlist;

import com.priritix.sdk.client.AMError;

import java.util.List;

public interface AMExpressAdListener {
    void onAdLoaded(List<AMExpressAd> ads);
    void onAdLoadFail(AMError error);
}
