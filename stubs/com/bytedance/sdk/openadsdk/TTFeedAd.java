// Stand-in for the tt ad SDK's feed video ad, which cannot be had here: only the members this project
// calls. It keeps its video listener; nothing plays, so no video event comes from it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {
    private double videoDuration;
    private TTImage videoCoverImage;
    private VideoAdListener videoAdListener;

    public TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    public void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
