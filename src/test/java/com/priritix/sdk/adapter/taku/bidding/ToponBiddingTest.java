/*
 * Checks how ToponAdBiddingForC2S turns AM price and lose notices into bid results for the host's
 * listener, which appends each result to results.
 */
package com.priritix.sdk.adapter.taku.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.priritix.sdk.client.AMError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToponBiddingTest {
    private final List<ATBiddingResult> results = new ArrayList<>();
    private final ATBiddingListener listener = new ATBiddingListener() {
        @Override
        public void onC2SBidResult(ATBiddingResult result) {
            results.add(result);
        }
    };

    @Test
    public void priceNoticeReportsOneSuccessInRmb() {
        ToponAdBiddingForC2S bidding = ToponAdBiddingForC2S.obtain(listener);
        // Once this first notice has reported, the later price and lose notices on the same object
        // add nothing, which leaves one result.
        bidding.noticeBiddingPrice("1250", "tok", "req-1", "ad");
        bidding.noticeBiddingPrice("900");
        bidding.noticeBiddingLose(new AMError(1, "late"));
        assertEquals(1, results.size());
        ATBiddingResult result = results.get(0);
        assertTrue(result.isSuccess);
        // The eCPM string is divided by 100: "1250" gives 12.5, in RMB.
        assertEquals(12.5, result.price, 0.0);
        assertEquals(ATAdConst.CURRENCY.RMB, result.currency);
        // The notice kept with the result holds the request id passed as the third argument.
        assertEquals("req-1", ((ToponATBiddingNotice) result.biddingNotice).requestId);
    }

    @Test
    public void loseNoticeReportsTheMessage() {
        ToponAdBiddingForC2S bidding = ToponAdBiddingForC2S.obtain(listener);
        bidding.noticeBiddingLose(new AMError(40001, "no fill"));
        // Two lose notices give two results; a null error gives a null message.
        bidding.noticeBiddingLose(null);
        assertFalse(results.get(0).isSuccess);
        assertEquals("no fill", results.get(0).errorMsg);
        assertEquals(null, results.get(1).errorMsg);
    }

    @Test
    public void emptyOrUnparsableEcpmReportsZero() {
        // Separate objects give one result each. Neither an empty nor a non-numeric eCPM throws;
        // both report a successful bid at price 0.
        ToponAdBiddingForC2S.obtain(listener).noticeBiddingPrice("");
        ToponAdBiddingForC2S.obtain(listener).noticeBiddingPrice("abc");
        assertEquals(0.0, results.get(0).price, 0.0);
        assertEquals(0.0, results.get(1).price, 0.0);
        assertTrue(results.get(1).isSuccess);
    }
}
