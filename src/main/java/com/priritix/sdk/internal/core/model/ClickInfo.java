package com.priritix.sdk.internal.core.model;

/**
 * Where a click went down and up on the ad, in view pixels, and the ad view's size.
 */
public class ClickInfo {
    public int downX, downY, upX, upY, width, height;

    @Override
    public String toString() {
        return "ClickInfo{" + downX + "," + downY + " -> " + upX + "," + upY + " in " + width + "x" + height + "}";
    }
}
