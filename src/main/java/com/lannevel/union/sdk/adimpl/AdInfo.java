/*
 * Carries one layer's fields; AdManager reads source, proType and slotId to choose a request, and
 * AdEventTracker copies six of them into each report.
 */
package com.lannevel.union.sdk.adimpl;

/**
 * 广告信息：瀑布流中的一层，也是上报事件所带的字段
 */
public class AdInfo {
    public String source;
    public String slotId;
    public String adId;
    public String title;
    public String cpm;
    public String wfSort;
    public String appName;
    public String iconUrl;
    public String apkUrl;
    public int proType;
    // 有效期，毫秒；不大于0时用默认的20分钟
    public long validTime;
    // 视频时长，毫秒
    public long videoDuration;
}
