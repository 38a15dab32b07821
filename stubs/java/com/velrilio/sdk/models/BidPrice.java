/* Stand-in for the WindMill host's bid price: the price text an adapter bids with. */
package com.velrilio.sdk.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return price;
    }
}
