/*
 * Tests AdManager's waterfall loading of draw video ads against the stub ad SDKs. Layers whose
 * load fails or whose source is not recognised are passed over, and a waterfall where every layer
 * fails reports an error and never an ad. An ad preloaded while another is shown is handed back
 * once, and only while its valid time lasts.
 */
package com.lannevel.union.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.lannevel.union.sdk.DrawAdTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adimpl.AdInfo;

import org.junit.Test;

public class AdManagerTest extends DrawAdTestBase {
    @Test
    public void failingLayersAndUnknownSourcesFallThroughToTheFirstAd() {
        AdInfo gdtLayer = layer("gdt", "g1");
        // Empty ids make the tt and ks stub loads fail, and the "other" layer is skipped despite
        // its id. The gdt layer, fourth in the list, is then the first to give an ad, and the adx
        // layer after it must not replace it.
        UnionDrawVideoAd ad = load(slot(2, layer("tt", ""), layer("ks", ""), layer("other", "o1"), gdtLayer, layer("adx", "a1")));

        assertEquals("gdt", ad.getSource());
        assertEquals(gdtLayer, ad.getAdInfo());
    }

    @Test
    public void allLayersFailingGivesAnError() {
        UnionDrawVideoAd.DrawAdLoadListener listener = mock(UnionDrawVideoAd.DrawAdLoadListener.class);

        AdManager.getInstance().loadDrawAdWf(slot(0, layer("gdt", ""), layer("adx", "")), listener);

        verify(listener).onError(anyInt(), anyString());
        verify(listener, never()).onDrawAdLoad(any());
    }

    @Test
    public void theAdPreloadedAtShowIsHandedBackOnceWhileValid() {
        AdInfo ksLayer = layer("ks", "k1");
        UnionAdSlot adSlot = slot(0, ksLayer);
        UnionDrawVideoAd shown = load(adSlot);
        shown.setInteractionListener(interaction);
        // Attaching the ad's view to the window fires its show, which the test relies on to start
        // the preload.
        activity.setContentView(shown.getDrawView());
        // With the waterfall emptied, the next load can only be answered from the preloaded ad,
        // not by loading the layers again.
        adSlot.getWaterfall().clear();

        UnionDrawVideoAd preloaded = load(adSlot);

        assertNotSame(shown, preloaded);
        assertEquals(ksLayer, preloaded.getAdInfo());
        UnionDrawVideoAd.DrawAdLoadListener listener = mock(UnionDrawVideoAd.DrawAdLoadListener.class);
        // The preloaded ad was handed back once and the waterfall is empty, so this third load
        // must fail.
        AdManager.getInstance().loadDrawAdWf(adSlot, listener);
        verify(listener).onError(anyInt(), anyString());
    }

    @Test
    public void anExpiredPreloadedAdIsNotHandedBack() throws InterruptedException {
        AdInfo ksLayer = layer("ks", "k1");
        // With valid time set to 1 and a 5 ms sleep after preloading, the ad is expected to have
        // expired when the load asks for it.
        ksLayer.validTime = 1;
        UnionAdSlot adSlot = slot(0, ksLayer);
        AdManager.getInstance().preloadDrawAdWf(adSlot);
        adSlot.getWaterfall().clear();
        Thread.sleep(5);

        UnionDrawVideoAd.DrawAdLoadListener listener = mock(UnionDrawVideoAd.DrawAdLoadListener.class);
        AdManager.getInstance().loadDrawAdWf(adSlot, listener);

        verify(listener).onError(anyInt(), anyString());
    }
}
