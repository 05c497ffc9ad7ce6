// Stand-in for the gdt ad SDK's self-rendered ad, which cannot be had here: only the members this
// project calls. It is a video ad (pattern type 2) that is not an app ad; it keeps what it is
// given, a click on a bound view reaches the event listener and the exposure fires once when the
// container is attached to a window. Nothing plays or downloads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData {
    private final String title;
    private String iconUrl;
    private boolean appAd;
    private int adPatternType = 2;
    private int appStatus;
    private int progress;
    private NativeUnifiedADAppMiitInfo appMiitInfo;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private VideoOption videoOption;

    public NativeUnifiedADData(String posId) {
        title = "gdt ad " + posId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public void bindAdToView(Context context, FrameLayout container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                eventListener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(customClickViews);
        for (View view : views) {
            view.setOnClickListener(v -> eventListener.onADClicked());
        }
    }

    public void bindMediaView(FrameLayout mediaView, VideoOption videoOption, NativeADMediaListener mediaListener) {
        this.videoOption = videoOption;
        this.mediaListener = mediaListener;
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void resume() {
    }

    public void destroy() {
    }
}
