/*
 * Stand-in for the WindMill host: the part every custom adapter base shares. The host records
 * each call an adapter makes, in order, as "name" or "name:value", so a host example can print
 * what it received; it also holds the server extras and the bidding type the host hands in.
 */
package com.velrilio.sdk.custom;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class WMCustomAdapterBase {
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private Map<String, Object> serverExtra;
    private int biddingType;

    protected void record(String event) {
        received.add(event);
    }

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public void setAdapterServerExtra(Map<String, Object> serverExtra) {
        this.serverExtra = serverExtra;
    }

    public Map<String, Object> getAdapterServerExtra() {
        return serverExtra;
    }

    public void callLoadBiddingSuccess(BidPrice price) { record("callLoadBiddingSuccess:" + price); }
    public void callLoadSuccess() { record("callLoadSuccess"); }
    public void callLoadFail(WMAdapterError error) { record("callLoadFail:" + error); }

    public abstract void destroyAd();
    public abstract boolean isReady();

    public void notifyBiddingResult(boolean isWin, String price) {
        record("notifyBiddingResult:" + isWin + ":" + price);
    }

    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extra) {
        notifyBiddingResult(isWin, price);
    }
}
