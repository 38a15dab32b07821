/* Stand-in for the TopOn host's bid notice: the host tells the network whether its bid won. */
package com.anythink.core.api;

import java.util.Map;

public interface ATBiddingNotice {
    void notifyBidWin(double costPrice);
    void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra);
}
