/*
 * Declares what every ad handed to a DrawAdLoadListener offers, whichever network served it.
 * Nested callback interfaces report rendering and show or click events, video playback, the custom
 * card's download, cancel and title taps, and the result of a waterfall load.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.adimpl.AdInfo;

/**
 * Draw视频广告
 */
public interface UnionDrawVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    int getProType();

    boolean isValid();

    void render();

    void resume();

    void destroy();

    void release();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    String source();

    String getSource();

    interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdClick(View view, int type);

        void onAdShow(View view, int type);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoError(int code, int extra);

        void onVideoAdComplete();
    }

    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int type);
    }

    /**
     * AdManager calls onDrawAdLoad with the first layer that loads, or a still valid preloaded ad,
     * and calls onError with code -1 once no layer is left to try.
     */
    interface DrawAdLoadListener {
        void onDrawAdLoad(UnionDrawVideoAd ad);

        void onError(int code, String msg);
    }
}
