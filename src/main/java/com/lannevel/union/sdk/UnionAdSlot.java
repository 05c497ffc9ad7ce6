/*
 * Pairs a display scene with ordered layers; AdManager keys its preload map by this object, so
 * only the same instance finds a preloaded ad.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.adimpl.AdInfo;

import java.util.List;

/**
 * 广告位：展示场景和按顺序请求的瀑布流
 */
public class UnionAdSlot {
    private final int scene;
    private final List<AdInfo> waterfall;

    public UnionAdSlot(int scene, List<AdInfo> waterfall) {
        this.scene = scene;
        this.waterfall = waterfall;
    }

    public int getScene() {
        return scene;
    }

    public List<AdInfo> getWaterfall() {
        return waterfall;
    }
}
