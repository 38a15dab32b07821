package com.priritix.sdk.adapter.taku.bidding;

import com.anythink.core.api.ATBiddingNotice;
import com.priritix.sdk.adapter.taku.LogHelper;

import java.util.Map;

/**
 * The notice TopOn gets with an AM client-side bid: it keeps the bid's token, request id and ad,
 * and logs the outcome TopOn reports back.
 */
public class ToponATBiddingNotice implements ATBiddingNotice {
    public final String biddingToken;
    public final String requestId;
    public final Object adData;

    public ToponATBiddingNotice(String biddingToken, String requestId, Object adData) {
        this.biddingToken = biddingToken;
        this.requestId = requestId;
        this.adData = adData;
    }

    @Override
    public void notifyBidWin(double costPrice) {
        LogHelper.i("BIDDING_TAG", "bid win " + costPrice + ", requestId " + requestId);
    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra) {
        LogHelper.i("BIDDING_TAG", "bid loss " + lossCode + ", win price " + winPrice + ", requestId " + requestId);
    }
}
