package com.priritix.sdk.core.ad.model;

import java.util.List;
import java.util.Map;

/**
 * What a rendered (express) ad shows: its texts and image, the footer line under it, and the
 * exposure tracking URLs with the values of their macros.
 */
public class AdData {
    public String title;
    public String description;
    public String imageUrl;
    public String footerData;
    public List<String> trackData;
    public Map<String, String> trackExtra;
}
