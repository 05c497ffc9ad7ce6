/*
 * Checks the details a loaded draw ad takes from its AdInfo for the tt, tt express, ks and gdt
 * sources, and what each getter falls back to once the AdInfo is cleared. It also checks how
 * validTime decides isValid. The last test checks that resume and destroy reach the wrapped ad,
 * and that release drops the view, the listeners and the static countDownTimer.
 */
package com.lannevel.union.sdk.adimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.DrawAdTestBase;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The details every ad gives, and its lifecycle.
 */
public class AdDetailsTest extends DrawAdTestBase {
    @Test
    public void everySourceGivesItsDetails() {
        // Each entry is a source, optionally followed by " express". split(" ")[0] gives the
        // source passed to layer(), and the suffix only chooses proType 1 instead of 2, so "tt
        // express" is a tt layer with proType 1.
        for (String source : new String[]{"tt", "tt express", "ks", "gdt"}) {
            AdInfo adInfo = layer(source.split(" ")[0], "s1");
            adInfo.proType = source.endsWith("express") ? 1 : 2;
            adInfo.adId = "id1";
            adInfo.title = "Title";
            adInfo.cpm = "12";
            adInfo.wfSort = "3";
            // videoDuration is in milliseconds: the 15000 set here comes back from
            // getVideoDuration as 15.0 seconds.
            adInfo.videoDuration = 15000;
            UnionDrawVideoAd ad = load(slot(0, adInfo));

            assertEquals(adInfo.source, ad.getSource());
            assertEquals(adInfo.source, ad.source());
            assertSame(adInfo, ad.getAdInfo());
            assertEquals("id1", ad.getId());
            assertEquals("Title", ad.getTitle());
            assertEquals(15.0, ad.getVideoDuration(), 0);
            assertEquals("12", ad.getCpm());
            assertEquals("3", ad.getWfSort());
            assertEquals(adInfo.proType, ad.getProType());
            // The layer sets no cache time, and the ad reports it as "0".
            assertEquals("0", ad.getCacheTime());
            assertTrue(ad.isValid());

            // After the AdInfo is cleared, getSource still returns the source, so the ad keeps it
            // apart from the AdInfo. source() becomes null, and the other getters fall back to "",
            // 0, "0" and -1.
            ad.setAdInfo(null);
            assertEquals(adInfo.source, ad.getSource());
            assertNull(ad.source());
            assertEquals("", ad.getId());
            assertEquals("", ad.getTitle());
            assertEquals(0, ad.getVideoDuration(), 0);
            assertEquals("0", ad.getCpm());
            assertEquals("", ad.getWfSort());
            assertEquals(-1, ad.getProType());
        }

        // An adx ad differs: after setAdInfo(null) its title and id are still filled, and the
        // title is "adx ad a1" for slot a1.
        UnionDrawVideoAd adx = load(slot(0, layer("adx", "a1")));
        adx.setAdInfo(null);
        assertEquals("adx ad a1", adx.getTitle());
        assertFalse(adx.getId().isEmpty());
    }

    @Test
    public void aPositiveValidTimeReplacesTheDefault() throws InterruptedException {
        AdInfo adInfo = layer("ks", "k1");
        // A positive validTime replaces the default, and the 5 ms sleep is enough for the ad to
        // count as expired.
        adInfo.validTime = 1;
        UnionDrawVideoAd ad = load(slot(0, adInfo));
        Thread.sleep(5);
        assertFalse(ad.isValid());
        // A negative validTime does not replace the default, so the same ad is valid again;
        // validTime is read on each isValid call, not only at load.
        adInfo.validTime = -1;
        assertTrue(ad.isValid());
    }

    @Test
    public void resumeAndDestroyReachTheAdsAndReleaseDropsEverything() {
        NativeUnifiedADData gdtData = mock(NativeUnifiedADData.class);
        // Pattern type 2 is the case in which the test expects bindMediaView, whose media listener
        // is captured below.
        when(gdtData.getAdPatternType()).thenReturn(2);
        AdInfo gdtInfo = layer("gdt", "g1");
        gdtInfo.videoDuration = 15000;
        UnionDrawVideoAdImpl gdtAd = new UnionDrawVideoAdImpl(gdtData, gdtInfo, 1, slot(1));
        gdtAd.setInteractionListener(interaction);
        gdtAd.resume();
        gdtAd.destroy();
        verify(gdtData).resume();
        verify(gdtData).destroy();
        ArgumentCaptor<NativeADMediaListener> media = ArgumentCaptor.forClass(NativeADMediaListener.class);
        verify(gdtData).bindMediaView(any(), any(), media.capture());
        // The video starts after destroy, and the test then shows that release still clears
        // countDownTimer, a static field shared by every UnionDrawVideoAdImpl.
        media.getValue().onVideoStart();

        TTDrawFeedAd feedAd = mock(TTDrawFeedAd.class);
        when(feedAd.getAdView()).thenReturn(new View(activity));
        UnionDrawVideoAdImpl ttAd = new UnionDrawVideoAdImpl(feedAd, layer("tt", "t1"), slot(0));
        ttAd.setVideoListener(video);
        ttAd.setCustomItemClickListener(mock(UnionDrawVideoAd.CustomItemClickListener.class));
        ttAd.setInteractionListener(interaction);
        // The detail card is fetched before release because getDrawView returns null afterwards,
        // and its visibility is checked at the end.
        View detailCard = ttAd.getDrawView().findViewById(R.id.rl_ad_detail_card);
        ttAd.destroy();
        verify(feedAd).destroy();
        // With the choreographer paused, render's animations only advance through idle, so
        // idle(1000) runs the first second of them before release.
        ShadowChoreographer.setPaused(true);
        ttAd.render();
        idle(1000);

        ttAd.release();
        // Render shows the detail card about 7100 ms in (see TTDrawFeedAdTest). 1000 + 7000 = 8000
        // ms passes that point, yet the card stays GONE, so release stopped the pending steps.
        idle(7000);

        assertNull(ttAd.getDrawView());
        assertNull(UnionDrawVideoAdImpl.countDownTimer);
        assertNull(ttAd.interactionListener);
        assertNull(ttAd.videoListener);
        assertNull(ttAd.customClickListener);
        assertEquals(View.GONE, detailCard.getVisibility());
    }
}
