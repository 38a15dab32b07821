package com.priritix.sdk.device.info;

import java.util.List;

/**
 * The details of the app a download ad offers: shown by the ad's info dialog, as a page at
 * detailUrl when there is one, else as rows.
 */
public class AdDetailInfo {
    public String appName;
    public long packageSize;
    public String versionName;
    public String developer;
    public String privacyPolicyUrl;
    public String permissionUrl;
    public String detailUrl;
    public List<KeyValue> infoList;

    public static class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
