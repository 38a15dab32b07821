package com.priritix.sdk.internal.core.video;

/**
 * What the reward player shows: the video, its texts, and after how many seconds it rewards.
 */
public class VideoData {
    public String videoUrl;
    public String coverUrl;
    public String md5;
    public int duration;
    public String extra;
    public String iconUrl;
    public String title;
    public String description;
    public String actionText;
    public int rewardTime;
}
