package com.priritix.sdk.core.ad.model;

/**
 * Where a tap on an ad went down and up, in the view's pixels, and the view's size.
 */
public class ClickArea {
    public float downX, downY, upX, upY;
    public int width, height;
}
