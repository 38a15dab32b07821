/* Stand-in for the TopOn host's client-side bidding listener. */
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBidResult(ATBiddingResult result);
}
