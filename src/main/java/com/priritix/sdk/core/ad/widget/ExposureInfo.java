package com.priritix.sdk.core.ad.widget;

import java.util.List;
import java.util.Map;

/**
 * An exposure to report: the tracking URLs, their macro values, and the view's size.
 */
public class ExposureInfo {
    public List<String> trackUrls;
    public Map<String, String> trackExtra;
    public int viewWidth, viewHeight;
}
