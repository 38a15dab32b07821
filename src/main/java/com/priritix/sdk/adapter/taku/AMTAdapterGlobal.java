package com.priritix.sdk.adapter.taku;

import com.priritix.sdk.client.feedlist.AMNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * What the TopOn adapters share: the network info TopOn shows for an AM ad.
 */
public class AMTAdapterGlobal {
    public static Map<String, Object> getExtrasMap(AMNativeAd ad) {
        Map<String, Object> map = new HashMap<>();
        map.put("network", "AM");
        map.put("ecpm", ad.getEcpm());
        map.put("title", ad.getTitle());
        map.put("pattern_type", ad.getAdPatternType());
        map.put("is_app_ad", ad.isAppAd());
        return map;
    }
}
