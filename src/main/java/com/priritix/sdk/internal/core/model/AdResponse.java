/*
 * Turns the ad API's JSON answer into plain objects and tolerates missing fields. Absent numbers
 * become 0, except ret (-1) and patternType (1); absent strings become "", absent URL lists become
 * empty lists, and absent objects become null. parse builds the response and each ad through
 * Ad.parse, whose item and content info go through their own parse methods. The Request that asked
 * is kept with the response, so later code can reach its activity, context and flags. Track URLs
 * stay as raw JSON and are read per event only when asked for.
 */
package com.priritix.sdk.internal.core.model;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad API's answer for one request: {"ret":0,"msg":"","ads":[ad...]}. An ad has its "ecpm",
 * an "item" (the creative), an optional "contentInfo" (title and "video"), "tracks" (URL lists by
 * event type) and "progressTracks" (URL lists by played fraction, "0.25" ...).
 */
public class AdResponse {
    /**
     * -1 when the answer has no ret field; parse itself does not act on the value.
     */
    public int ret;
    public String msg;
    /**
     * May hold null entries: an element of "ads" that is not a JSON object is added as null, so
     * indexes match the JSON array.
     */
    public List<Ad> ads = new ArrayList<>();
    private final Request request;

    public AdResponse(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Missing fields never cause a throw. Example: {"msg":"x"} gives ret -1, msg "x" and an empty
     * ads list.
     */
    public static AdResponse parse(JSONObject json, Request request) {
        AdResponse response = new AdResponse(request);
        response.ret = json.optInt("ret", -1);
        response.msg = json.optString("msg");
        JSONArray ads = json.optJSONArray("ads");
        // The null check in the loop condition ends the loop at once when "ads" is absent or not
        // an array.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            response.ads.add(ad == null ? null : Ad.parse(ad));
        }
        return response;
    }

    /**
     * Converts a JSON array to a list of strings; a null array gives an empty list, and elements
     * are read through optString.
     */
    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    /**
     * Who asked: the activity or context, whether the ad only loads (shown later) or shows at once,
     * and whether its video plays muted (the default).
     */
    public static class Request {
        private final Activity activity;
        private final Context context;
        private final boolean loadOnly;
        private final boolean muted;

        /**
         * The three-argument form defaults to muted playback.
         */
        public Request(Activity activity, Context context, boolean loadOnly) {
            this(activity, context, loadOnly, true);
        }

        public Request(Activity activity, Context context, boolean loadOnly, boolean muted) {
            this.activity = activity;
            this.context = context;
            this.loadOnly = loadOnly;
            this.muted = muted;
        }

        public boolean isMuted() { return muted; }

        public Activity getActivity() { return activity; }
        public Context getContext() { return context; }
        public boolean isLoadOnly() { return loadOnly; }
    }

    public static class Ad {
        public int ecpm;
        private Item item;
        private ContentInfo contentInfo;
        private JSONObject tracks;
        private JSONObject progressTracks;

        /**
         * ecpm is 0 when absent. item and contentInfo stay null when their objects are missing,
         * and both tracks objects are kept unparsed for lookup by key later.
         */
        static Ad parse(JSONObject json) {
            Ad ad = new Ad();
            ad.ecpm = json.optInt("ecpm");
            JSONObject item = json.optJSONObject("item");
            ad.item = item == null ? null : Item.parse(item);
            JSONObject content = json.optJSONObject("contentInfo");
            ad.contentInfo = content == null ? null : ContentInfo.parse(content);
            ad.tracks = json.optJSONObject("tracks");
            ad.progressTracks = json.optJSONObject("progressTracks");
            return ad;
        }

        public Item getItem() { return item; }
        public ContentInfo getContentInfo() { return contentInfo; }

        /**
         * Looks up the list under the event type written as a decimal key: type 3 reads
         * tracks["3"]. Empty when there is no tracks object or no such key.
         */
        public List<String> getTrackUrls(int type) {
            return tracks == null ? Collections.<String>emptyList() : strings(tracks.optJSONArray(String.valueOf(type)));
        }

        /**
         * The key is the double's Java text form, so 0.25 reads "0.25" and 1.0 reads "1.0"; a JSON
         * key written as "1" is not matched by 1.0.
         */
        public List<String> getProgressTrackUrls(double fraction) {
            return progressTracks == null ? Collections.<String>emptyList()
                    : strings(progressTracks.optJSONArray(String.valueOf(fraction)));
        }

        /** The creative: texts, images, video, click and its own tracks, and the app it advertises. */
        public static class Item {
            public int adType;
            public int patternType;
            public String videoExtra;
            public List<String> skipTrackUrls;
            private String title, description, iconUrl, imageUrl, videoUrl, clickUrl, actionText;
            private List<String> imageUrls, clickTrackUrls, exposureTrackUrls;
            public int pictureWidth, pictureHeight;
            public boolean isAppAd;
            public int appStatus;
            public JSONObject appInfo;

            static Item parse(JSONObject json) {
                Item item = new Item();
                item.adType = json.optInt("adType");
                // Unlike the other ints, patternType defaults to 1 when absent.
                item.patternType = json.optInt("patternType", 1);
                item.videoExtra = json.optString("videoExtra");
                item.title = json.optString("title");
                item.description = json.optString("description");
                item.iconUrl = json.optString("iconUrl");
                item.imageUrl = json.optString("imageUrl");
                item.imageUrls = strings(json.optJSONArray("imageUrls"));
                item.videoUrl = json.optString("videoUrl");
                item.clickUrl = json.optString("clickUrl");
                item.actionText = json.optString("actionText");
                item.clickTrackUrls = strings(json.optJSONArray("clickTrackUrls"));
                item.exposureTrackUrls = strings(json.optJSONArray("exposureTrackUrls"));
                item.skipTrackUrls = strings(json.optJSONArray("skipTrackUrls"));
                item.pictureWidth = json.optInt("pictureWidth");
                item.pictureHeight = json.optInt("pictureHeight");
                item.appInfo = json.optJSONObject("appInfo");
                // isAppAd is derived at parse time from whether an appInfo object is present, not
                // read as a field.
                item.isAppAd = item.appInfo != null;
                // 0 both for ads without appInfo and for app ads whose appInfo has no status.
                item.appStatus = item.appInfo == null ? 0 : item.appInfo.optInt("status");
                return item;
            }

            public String getTitle() { return title; }
            public String getDescription() { return description; }
            public String getIconUrl() { return iconUrl; }
            public String getImageUrl() { return imageUrl; }
            public List<String> getImageUrls() { return imageUrls; }
            public String getVideoUrl() { return videoUrl; }
            public String getClickUrl() { return clickUrl; }
            public String getActionText() { return actionText; }
            public List<String> getClickTrackUrls() { return clickTrackUrls; }
            public List<String> getExposureTrackUrls() { return exposureTrackUrls; }
        }

        /**
         * Holds its own title and video, read from "contentInfo" apart from the item's title and
         * videoUrl; video is null when absent.
         */
        public static class ContentInfo {
            public String title;
            public Video video;

            static ContentInfo parse(JSONObject json) {
                ContentInfo info = new ContentInfo();
                info.title = json.optString("title");
                JSONObject video = json.optJSONObject("video");
                info.video = video == null ? null : Video.parse(video);
                return info;
            }

            /**
             * url, coverUrl and md5 are "" when absent, and duration is 0.
             */
            public static class Video {
                public String url, coverUrl, md5;
                private int duration;

                static Video parse(JSONObject json) {
                    Video video = new Video();
                    video.url = json.optString("url");
                    video.coverUrl = json.optString("coverUrl");
                    video.md5 = json.optString("md5");
                    video.duration = json.optInt("duration");
                    return video;
                }

                /** Seconds. */
                public int getDuration() { return duration; }
            }
        }
    }
}
