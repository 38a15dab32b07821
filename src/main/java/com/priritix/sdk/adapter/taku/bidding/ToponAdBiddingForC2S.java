/*
 * Reports the AM SDK's client-side bid outcome to an AnyThink bidding listener, either as a
 * failure carrying the error message or as a success with a price in RMB. The methods are
 * synchronized, and a success clears the listener, so at most one success is ever sent.
 */
package com.priritix.sdk.adapter.taku.bidding;

import android.text.TextUtils;

import com.priritix.sdk.adapter.taku.LogHelper;
import com.priritix.sdk.client.AMError;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;

public class ToponAdBiddingForC2S {
    private ATBiddingListener biddingListener;

    public static ToponAdBiddingForC2S obtain(ATBiddingListener biddingListener) {
        ToponAdBiddingForC2S b = new ToponAdBiddingForC2S();
        b.setBiddingListener(biddingListener);
        return b;
    }

    public synchronized void noticeBiddingLose(AMError error) {
        LogHelper.e("BIDDING_TAG", "noticeBiddingLose");
        if (biddingListener != null) {
            // A null error still reports a failure, with a null reason.
            String reason = error == null ? null : error.msg;
            biddingListener.onC2SBidResult(ATBiddingResult.fail(reason));
        }
    }

    // ecpm 是 价格 * 100 的值
    public synchronized void noticeBiddingPrice(String ecpm) {
        noticeBiddingPrice(ecpm, null, null, null);
    }

    // ecpm 是 价格 * 100 的值
    public synchronized void noticeBiddingPrice(String ecpm, String biddingToken, String requestId, Object adData) {
        LogHelper.e("BIDDING_TAG", "noticeBiddingPrice " + biddingListener);
        if (biddingListener != null) {
            LogHelper.e("BIDDING_TAG", "ecpm " + ecpm);
            if (TextUtils.isEmpty(ecpm)) {
                LogHelper.e("BIDDING_TAG", "no ecpm");
                ecpm = "0";
            }
            double mEcpmPrice = 0.0;
            try {
                // Divides by 100 to get the price, so "1250" gives 12.5. An empty string becomes
                // "0" above, and text that does not parse leaves the price at 0.0.
                mEcpmPrice = Double.parseDouble(ecpm) / 100.0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogHelper.e("BIDDING_TAG", "bidding price = " + mEcpmPrice + "，cacheId " + requestId);
            ToponATBiddingNotice toponATBiddingNotice = new ToponATBiddingNotice(biddingToken, requestId, adData);
            biddingListener.onC2SBidResult(ATBiddingResult.success(mEcpmPrice, requestId, toponATBiddingNotice, ATAdConst.CURRENCY.RMB));
            // Once a success has been sent, later price or loss notices do nothing.
            biddingListener = null;
        }
    }

    public void setBiddingListener(ATBiddingListener listener) {
        this.biddingListener = listener;
    }
}
