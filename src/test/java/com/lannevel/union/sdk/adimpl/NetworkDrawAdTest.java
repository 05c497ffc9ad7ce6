/*
 * Covers three kinds of draw ad: tt express, ks and adx. For each one it checks how rendering
 * reaches the interaction listener and with which size, how show and click reach the listener and
 * the reports, and how the source's video and download callbacks are forwarded and turned into
 * reports. Where loading through the slot gives too little control, the test wraps a mock from the
 * source's library in UnionDrawVideoAdImpl and captures the listeners the wrapper registered on
 * it.
 */
package com.lannevel.union.sdk.adimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.DrawAdTestBase;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tt express, ks and adx ads.
 */
public class NetworkDrawAdTest extends DrawAdTestBase {
    @Test
    public void expressAdRendersShowsAndIsClicked() throws InterruptedException {
        AdInfo expressLayer = layer("tt", "e1");
        // proType 1 makes this tt layer load as an express ad, as in AdDetailsTest.
        expressLayer.proType = 1;
        UnionDrawVideoAd ad = load(slot(0, expressLayer));
        ad.setInteractionListener(interaction);
        View view = ad.getDrawView();

        // An express ad reports render success with its own view and a 0 by 0 size. It passes that
        // view to onAdShow and onAdClick, where a ks ad passes null.
        verify(interaction).onRenderSuccess(view, 0, 0);
        activity.setContentView(view);
        view.performClick();

        verify(interaction).onAdShow(view, 0);
        verify(interaction).onAdClick(view, 0);
        // Attaching the view reports show and impression, and the click is reported after them.
        assertEquals(Arrays.asList("show", "impression", "click"), nextEvents(3));
    }

    @Test
    public void expressRenderFailVideoAndDownloadEventsAreForwardedAndReported() throws InterruptedException {
        TTNativeExpressAd express = mock(TTNativeExpressAd.class);
        // With interaction type 4 and an apkUrl on the test server, the download callbacks below
        // lead to a fetch of e.apk.
        when(express.getInteractionType()).thenReturn(4);
        AdInfo adInfo = layer("tt", "e1");
        adInfo.apkUrl = serverUrl + "/e.apk";
        UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(express, adInfo, slot(0));
        ad.setVideoListener(video);
        ad.setInteractionListener(interaction);

        ArgumentCaptor<TTNativeExpressAd.ExpressAdInteractionListener> adEvents = ArgumentCaptor.forClass(TTNativeExpressAd.ExpressAdInteractionListener.class);
        ArgumentCaptor<TTNativeExpressAd.ExpressVideoAdListener> videoEvents = ArgumentCaptor.forClass(TTNativeExpressAd.ExpressVideoAdListener.class);
        ArgumentCaptor<TTAppDownloadListener> downloads = ArgumentCaptor.forClass(TTAppDownloadListener.class);
        // InOrder checks that the three listeners are set in this order, all before render is
        // called.
        InOrder order = inOrder(express);
        order.verify(express).setExpressInteractionListener(adEvents.capture());
        order.verify(express).setVideoAdListener(videoEvents.capture());
        order.verify(express).setDownloadListener(downloads.capture());
        order.verify(express).render();

        // A render failure is forwarded with its view, message and code unchanged.
        adEvents.getValue().onRenderFail(null, "bad", 3);
        verify(interaction).onRenderFail(null, "bad", 3);
        videoEvents.getValue().onVideoAdStartPlay();
        videoEvents.getValue().onVideoAdPaused();
        videoEvents.getValue().onVideoAdContinuePlay();
        videoEvents.getValue().onVideoAdPaused();
        // Each of the two pauses yields a play duration; only the second is checked to be below
        // 60000.
        nextPlayDuration();
        assertTrue(nextPlayDuration() < 60000);
        videoEvents.getValue().onProgressUpdate(1, 2);
        videoEvents.getValue().onVideoAdComplete();
        videoEvents.getValue().onVideoError(3, 4);
        verify(video).onVideoAdStartPlay();
        verify(video, times(2)).onVideoAdPaused();
        verify(video).onVideoAdContinuePlay();
        verify(video).onProgressUpdate(1, 2);
        verify(video).onVideoAdComplete();
        verify(video).onVideoError(3, 4);
        // Each download callback fires twice, yet the reports hold one download_start and one
        // download_finish, so the repeats are not reported.
        for (int i = 0; i < 2; i++) {
            downloads.getValue().onDownloadActive(100, 50, "e.apk", "App");
            downloads.getValue().onDownloadFinished(100, "e.apk", "App");
        }

        List<String> events = new ArrayList<>();
        boolean fetched = false;
        // Five requests arrive: four event reports and the apk fetch, in any order. The regex
        // keeps only the event name; the fetch line has no event, so it stays as it is and is
        // removed below.
        for (int i = 0; i < 5; i++) {
            String request = nextRequest();
            fetched |= request.equals("GET /e.apk?");
            events.add(request.replaceAll(".*event=([a-z_]+).*", "$1"));
        }
        assertTrue(fetched);
        events.remove("GET /e.apk?");
        assertEquals(Arrays.asList("video_complete", "error", "download_start", "download_finish"), events);
        assertNoMoreRequests();
    }

    @Test
    public void ksAdRendersAtOnceWithTheScreenSizeAndReportsShowAndClick() throws InterruptedException {
        UnionDrawVideoAd ad = load(slot(1, layer("ks", "k1")));
        ad.setInteractionListener(interaction);
        View view = ad.getDrawView();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A ks ad renders as soon as the listener is set and reports the screen size in dp, which
        // is pixels divided by density: 1080 px at density 3 gives 360.
        verify(interaction).onRenderSuccess(view, metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
        activity.setContentView(view);
        view.performClick();
        // A ks ad passes a null view and type 0 for both show and click.
        verify(interaction).onAdShow(null, 0);
        verify(interaction).onAdClick(null, 0);
        assertEquals(Arrays.asList("show", "impression", "click"), nextEvents(3));
    }

    @Test
    public void ksVideoEventsAreForwardedAndReported() throws InterruptedException {
        KsDrawAd ksAd = mock(KsDrawAd.class);
        when(ksAd.getDrawView(any())).thenReturn(new View(activity));
        AdInfo adInfo = layer("ks", "k1");
        adInfo.videoDuration = 15000;
        UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(ksAd, adInfo, 1, slot(1));
        ad.setVideoListener(video);
        ad.setInteractionListener(interaction);
        ArgumentCaptor<KsDrawAd.AdInteractionListener> captor = ArgumentCaptor.forClass(KsDrawAd.AdInteractionListener.class);
        verify(ksAd).setAdInteractionListener(captor.capture());

        captor.getValue().onVideoPlayStart();
        captor.getValue().onVideoPlayPause();
        captor.getValue().onVideoPlayResume();
        captor.getValue().onVideoPlayPause();
        captor.getValue().onVideoPlayEnd();
        // onVideoPlayError carries no code, so the ad passes 403 as both code and extra, and the
        // report's msg reads "403:403".
        captor.getValue().onVideoPlayError();

        verify(video).onVideoAdStartPlay();
        verify(video, times(2)).onVideoAdPaused();
        verify(video).onVideoAdContinuePlay();
        verify(video).onVideoAdComplete();
        verify(video).onVideoError(403, 403);
        nextPlayDuration();
        assertTrue(nextPlayDuration() < 60000);
        assertEquals("video_complete", nextReport().getQueryParameter("event"));
        assertEquals("403:403", nextReport().getQueryParameter("msg"));
    }

    @Test
    public void adxAdRendersOnItsListenerAndStartsTheVideoOnTheMainLooper() {
        UnionDrawVideoAd loaded = load(slot(0, layer("adx", "a1")));
        loaded.setInteractionListener(interaction);
        // The loaded adx ad reports render success once its listener is set, with its view and a 0
        // by 0 size.
        verify(interaction).onRenderSuccess(loaded.getDrawView(), 0, 0);

        LiquidDrawVideoAd adxAd = mock(LiquidDrawVideoAd.class);
        UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(adxAd, layer("adx", "a1"), slot(0));
        ad.setInteractionListener(interaction);
        // Building the wrapper already calls the adx ad's own render, before ad.render is called.
        verify(adxAd).render();
        // render does not call startVideo directly; it posts it to the main looper, where it runs
        // only when idle(0) drains the queue.
        ad.render();
        verify(adxAd, never()).startVideo();
        idle(0);
        verify(adxAd).startVideo();
    }
}
