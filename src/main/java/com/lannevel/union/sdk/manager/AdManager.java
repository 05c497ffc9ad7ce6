/*
 * Runs a waterfall as a chain of asynchronous callbacks. loadDrawAd asks one layer's network, and
 * each failure callback calls it again with index + 1, so within one load only one layer's request
 * is in flight at a time. loadDrawAdWf first takes any preloaded ad out of the map.
 * preloadDrawAdWf runs the same chain and stores whatever ad it yields, ignoring errors.
 */
package com.lannevel.union.sdk.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adimpl.AdInfo;
import com.lannevel.union.sdk.adimpl.UnionDrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads draw video ads through a slot's waterfall and keeps one preloaded ad per slot.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    /**
     * Holds at most one ad per slot; a later preload for the same slot replaces the stored ad.
     * Keys compare by identity, since UnionAdSlot does not override equals.
     */
    private final Map<UnionAdSlot, UnionDrawVideoAd> preloadedDrawAds = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Hands back the ad preloaded for the slot while it is valid, else the first ad of the
     * waterfall.
     */
    public void loadDrawAdWf(UnionAdSlot adSlot, UnionDrawVideoAd.DrawAdLoadListener listener) {
        // remove rather than get, so a preloaded ad is handed out only once; an expired one is
        // dropped here and the load falls back to layer 0.
        UnionDrawVideoAd preloaded = preloadedDrawAds.remove(adSlot);
        if (preloaded != null && preloaded.isValid()) {
            listener.onDrawAdLoad(preloaded);
            return;
        }
        // A miss does not start a new preload; the caller has to call preloadDrawAdWf again to
        // refill the slot.
        loadDrawAd(adSlot, 0, listener);
    }

    public void preloadDrawAdWf(final UnionAdSlot adSlot) {
        loadDrawAd(adSlot, 0, new UnionDrawVideoAd.DrawAdLoadListener() {
            @Override
            public void onDrawAdLoad(UnionDrawVideoAd ad) {
                // Overwrites any ad already stored for the slot; a waterfall in which every layer
                // fails leaves the map unchanged because onError does nothing.
                preloadedDrawAds.put(adSlot, ad);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Asks the network of waterfall layer index for one ad; a failing layer or an unknown source
     * falls through to the next layer.
     */
    private void loadDrawAd(final UnionAdSlot adSlot, final int index, final UnionDrawVideoAd.DrawAdLoadListener listener) {
        // This is where the chain ends: an empty waterfall, or an index past the last layer. For
        // example, with two layers that both fail, indices 0 and 1 recurse to 2, which equals the
        // size and reports -1.
        if (index >= adSlot.getWaterfall().size()) {
            listener.onError(-1, "no draw ad in the waterfall");
            return;
        }
        final AdInfo adInfo = adSlot.getWaterfall().get(index);
        final Context context = AdUnionTool.getAdTool().getContext();
        // Sources compare without case, so "TT" matches. The proType 1 test must come before the
        // plain tt branch, which would otherwise take those layers too; every other tt proType
        // uses loadDrawFeedAd.
        if ("tt".equalsIgnoreCase(adInfo.source) && adInfo.proType == 1) {
            new TTAdNative(context).loadExpressDrawFeedAd(adInfo.slotId, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    loadDrawAd(adSlot, index + 1, listener);
                }

                @Override
                public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                    listener.onDrawAdLoad(new UnionDrawVideoAdImpl(ad, adInfo, adSlot));
                }
            });
        } else if ("tt".equalsIgnoreCase(adInfo.source)) {
            new TTAdNative(context).loadDrawFeedAd(adInfo.slotId, new TTAdNative.DrawFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    loadDrawAd(adSlot, index + 1, listener);
                }

                @Override
                public void onDrawFeedAdLoad(TTDrawFeedAd ad) {
                    listener.onDrawAdLoad(new UnionDrawVideoAdImpl(ad, adInfo, adSlot));
                }
            });
        } else if ("ks".equalsIgnoreCase(adInfo.source)) {
            new KsLoadManager().loadDrawAd(adInfo.slotId, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    loadDrawAd(adSlot, index + 1, listener);
                }

                @Override
                public void onDrawAdLoad(KsDrawAd ad) {
                    // The ks and gdt wrappers also receive the scene as its own argument, while
                    // the tt and adx wrappers get only the slot.
                    listener.onDrawAdLoad(new UnionDrawVideoAdImpl(ad, adInfo, adSlot.getScene(), adSlot));
                }
            });
        } else if ("gdt".equalsIgnoreCase(adInfo.source)) {
            // The gdt loader is built with its listener and only sends a request when loadData is
            // called.
            new NativeUnifiedAD(adInfo.slotId, new NativeUnifiedAD.NativeADUnifiedListener() {
                @Override
                public void onADLoaded(NativeUnifiedADData ad) {
                    listener.onDrawAdLoad(new UnionDrawVideoAdImpl(ad, adInfo, adSlot.getScene(), adSlot));
                }

                @Override
                public void onNoAD(AdError error) {
                    loadDrawAd(adSlot, index + 1, listener);
                }
            }).loadData();
        } else if ("adx".equalsIgnoreCase(adInfo.source)) {
            LiquidDrawVideoAd.load(adInfo.slotId, new LiquidDrawVideoAd.LoadListener() {
                @Override
                public void onError(int code, String msg) {
                    loadDrawAd(adSlot, index + 1, listener);
                }

                @Override
                public void onLoad(LiquidDrawVideoAd ad) {
                    listener.onDrawAdLoad(new UnionDrawVideoAdImpl(ad, adInfo, adSlot));
                }
            });
        } else {
            // An unknown or null source is skipped like a failed layer, without making any
            // request.
            loadDrawAd(adSlot, index + 1, listener);
        }
    }
}
