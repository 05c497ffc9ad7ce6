/*
 * Exercises a tt draw feed ad built on a mocked TTDrawFeedAd, which UnionDrawVideoAdImpl places in
 * its own card. show(scene) builds the ad with a fallback layer t2 and reads the card. The helpers
 * then capture the interaction, video and download listeners the ad registered on the mock, so the
 * tests can fire them by hand. The tests cover the scene-0 card and its one-listener rule, reports
 * and the preload on show, the timed render animation and closing it, the scene-1 countdown, the
 * scene-3 reveal, the title dialog of download ads and one-time download reports.
 */
package com.lannevel.union.sdk.adimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import android.app.Dialog;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.DrawAdTestBase;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class TTDrawFeedAdTest extends DrawAdTestBase {
    private final TTDrawFeedAd feedAd = mock(TTDrawFeedAd.class);
    private final AdInfo adInfo = layer("tt", "t1");
    private UnionDrawVideoAdImpl ad;
    private View card;

    @Before
    public void adContent() {
        // Each tt feed ad built in these tests, here and in AdDetailsTest, has getAdView stubbed
        // to return a real view.
        when(feedAd.getAdView()).thenReturn(new View(activity));
        when(feedAd.getTitle()).thenReturn("Title");
        when(feedAd.getDescription()).thenReturn("Desc");
    }

    /**
     * Unlike the gdt constructor, this one takes no scene argument; the scene reaches the ad
     * through the slot.
     */
    private void show(int scene) {
        ad = new UnionDrawVideoAdImpl(feedAd, adInfo, slot(scene, layer("tt", "t2")));
        ad.setVideoListener(video);
        ad.setInteractionListener(interaction);
        card = ad.getDrawView();
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Captures the listener passed to registerViewForInteraction, whose show and click callbacks
     * the ad turns into its own.
     */
    private TTNativeAd.AdInteractionListener adInteraction() {
        ArgumentCaptor<TTNativeAd.AdInteractionListener> captor = ArgumentCaptor.forClass(TTNativeAd.AdInteractionListener.class);
        verify(feedAd).registerViewForInteraction(any(), anyList(), anyList(), captor.capture());
        return captor.getValue();
    }

    private TTFeedAd.VideoAdListener videoEvents() {
        ArgumentCaptor<TTFeedAd.VideoAdListener> captor = ArgumentCaptor.forClass(TTFeedAd.VideoAdListener.class);
        verify(feedAd).setVideoAdListener(captor.capture());
        return captor.getValue();
    }

    @Test
    public void scene0BuildsTheCardAndTakesOneListenerUntilRelease() throws InterruptedException {
        when(feedAd.getButtonText()).thenReturn(activity.getString(R.string.view_detail));
        // The 15.2 s duration becomes a progress bar maximum of 15200, so the bar counts
        // milliseconds.
        when(feedAd.getVideoDuration()).thenReturn(15.2);
        show(0);

        verify(interaction).onRenderSuccess(card, 0, 0);
        assertEquals("Title", text(R.id.user_nick_name));
        assertEquals("Desc", text(R.id.tv_app_desc));
        // " ad" is appended to the description. An ImageSpan starts at index 5, right after "Desc
        // ", so the appended part carries the span.
        SpannableStringBuilder desc = (SpannableStringBuilder) ((TextView) card.findViewById(R.id.tv_desc)).getText();
        assertEquals("Desc ad", desc.toString());
        assertEquals(5, desc.getSpanStart(desc.getSpans(0, desc.length(), ImageSpan.class)[0]));
        assertEquals(15200, ((ProgressBar) card.findViewById(R.id.pb_ad)).getMax());
        // A button text equal to the view_detail string shows as the literal asserted here on both
        // action views. Other texts, as in the render test, are shown as given.
        assertEquals("查看详情 >", text(R.id.btn_video_ad_action));
        assertEquals("查看详情 >", text(R.id.tv_video_ad_action));
        videoEvents().onVideoAdStartPlay(feedAd);
        videoEvents().onVideoAdPaused(feedAd);
        videoEvents().onVideoAdContinuePlay(feedAd);
        videoEvents().onVideoAdPaused(feedAd);
        nextPlayDuration();
        assertTrue(nextPlayDuration() < 60000);

        // A second listener set while one is held is ignored and gets no callbacks. After release
        // the ad takes the next listener.
        UnionDrawVideoAd.InteractionListener second = mock(UnionDrawVideoAd.InteractionListener.class);
        ad.setInteractionListener(second);
        verifyNoInteractions(second);
        ad.release();
        ad.setInteractionListener(second);
        assertSame(second, ad.interactionListener);
    }

    @Test
    public void showReportsAndPreloadsAndClicksReport() throws InterruptedException {
        show(0);
        adInteraction().onAdShow(feedAd);
        verify(interaction).onAdShow(null, 0);
        assertEquals(Arrays.asList("show", "impression"), nextEvents(2));
        // With the waterfall emptied, a load still yields a t2 ad, so the show must already have
        // preloaded one from the slot's other layer.
        ad.adSlot.getWaterfall().clear();
        assertEquals("t2", load(ad.adSlot).getAdInfo().slotId);

        View button = card.findViewById(R.id.btn_video_ad_action);
        // Both the creative click and the plain click reach onAdClick with the button and type 0,
        // and each is reported as a click.
        adInteraction().onAdCreativeClick(button, feedAd);
        adInteraction().onAdClicked(button, feedAd);
        verify(interaction, times(2)).onAdClick(button, 0);
        assertEquals(Arrays.asList("click", "click"), nextEvents(2));
    }

    @Test
    public void renderRunsTheDetailAnimationAndCloseUndoesIt() {
        when(feedAd.getButtonText()).thenReturn("去看看");
        show(0);
        assertEquals("去看看", text(R.id.btn_video_ad_action));
        View button = card.findViewById(R.id.btn_video_ad_action);
        View detailCard = card.findViewById(R.id.rl_ad_detail_card);
        View detail = card.findViewById(R.id.ll_ad_detail);
        // Animation frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        ad.render();

        // The timeline after render: the action button is hidden at 2900 ms and back by 3100, it
        // is selected by 5100, and by 7100 the detail card is visible at x 0 with the inner detail
        // shifted to -1000.
        idle(2900);
        assertEquals(View.GONE, button.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isSelected());
        idle(2000);
        assertTrue(button.isSelected());
        assertEquals(View.GONE, detailCard.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, detailCard.getVisibility());
        assertEquals(0f, detailCard.getTranslationX(), 0);
        assertEquals(-1000f, detail.getTranslationX(), 0);

        // Closing swaps the offsets back within a second: the card moves to -1000 and the inner
        // detail to 0.
        card.findViewById(R.id.iv_close).performClick();
        idle(1000);
        assertEquals(-1000f, detailCard.getTranslationX(), 0);
        assertEquals(0f, detail.getTranslationX(), 0);
    }

    @Test
    public void scene1CountsDownAndForwardsAndReportsVideoEvents() throws InterruptedException {
        adInfo.videoDuration = 15000;
        show(1);
        // Scene 1 shows the reward description and the countdown view.
        assertEquals(activity.getString(R.string.ad_draw_reward_desc), text(R.id.tv_ad_desc));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ad_video_time).getVisibility());
        TTFeedAd.VideoAdListener events = videoEvents();

        // Start shows the full 15s at once and 14s a second later. A pause holds 14s through 3000
        // ms, and after continue another second gives 13s.
        events.onVideoAdStartPlay(feedAd);
        idle(0);
        assertEquals("15s", text(R.id.ad_video_time));
        idle(1000);
        assertEquals("14s", text(R.id.ad_video_time));
        events.onVideoAdPaused(feedAd);
        idle(3000);
        assertEquals("14s", text(R.id.ad_video_time));
        events.onVideoAdContinuePlay(feedAd);
        idle(1000);
        assertEquals("13s", text(R.id.ad_video_time));
        events.onVideoAdPaused(feedAd);
        // A new start after a pause restarts the countdown at 15s instead of resuming from 13s.
        events.onVideoAdStartPlay(feedAd);
        idle(0);
        assertEquals("15s", text(R.id.ad_video_time));
        events.onVideoAdComplete(feedAd);
        events.onVideoError(3, 4);

        // Both starts are forwarded, so onVideoAdStartPlay is called twice.
        verify(video, times(2)).onVideoAdStartPlay();
        verify(video, times(2)).onVideoAdPaused();
        verify(video).onVideoAdContinuePlay();
        verify(video).onVideoAdComplete();
        verify(video).onVideoError(3, 4);
        nextPlayDuration();
        assertTrue(nextPlayDuration() < 60000);
        assertEquals("video_complete", nextReport().getQueryParameter("event"));
        Uri error = nextReport();
        assertEquals("60009", error.getQueryParameter("code"));
        // The error report's msg joins the error code and extra as "3:4".
        assertEquals("3:4", error.getQueryParameter("msg"));
    }

    @Test
    public void scene3RevealsTheInfoAboutThreeAndAHalfSecondsAfterShow() {
        show(3);
        activity.setContentView(card);
        View info = card.findViewById(R.id.ad_info_container);
        assertEquals(View.GONE, info.getVisibility());
        adInteraction().onAdShow(feedAd);
        // The reveal comes between 3400 and 3600 ms after onAdShow: the info is still hidden at
        // 3400 and visible at 3600.
        idle(3400);
        assertEquals(View.GONE, info.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void aDownloadAdsTitleAsksBeforeTheActionIsClicked() {
        // Interaction type 4 makes this a download ad: the action reads as download, and a title
        // click passes 4 to onTitleClick.
        when(feedAd.getInteractionType()).thenReturn(4);
        adInfo.appName = "App";
        show(2);
        UnionDrawVideoAd.CustomItemClickListener custom = mock(UnionDrawVideoAd.CustomItemClickListener.class);
        ad.setCustomItemClickListener(custom);
        View.OnClickListener action = mock(View.OnClickListener.class);
        // The test's own click listener replaces the action's, so it can see the dialog's download
        // button click that view.
        card.findViewById(R.id.layout_action).setOnClickListener(action);
        assertEquals(activity.getString(R.string.feed_ad_action_download), text(R.id.ad_action));

        card.findViewById(R.id.layout_title).performClick();
        verify(custom).onTitleClick(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App", ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).getText().toString());
        // Download closes the dialog, clicks layout_action, then calls onDownload.
        dialog.findViewById(R.id.btn_dialog_download).performClick();
        assertFalse(dialog.isShowing());
        verify(action).onClick(card.findViewById(R.id.layout_action));
        verify(custom).onDownload();

        // A second title click opens a new dialog, and its cancel button calls onCancel.
        card.findViewById(R.id.layout_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        verify(custom).onCancel();
    }

    @Test
    public void downloadStartAndFinishAreReportedOnceAndTheApkInstalled() throws InterruptedException {
        when(feedAd.getInteractionType()).thenReturn(4);
        adInfo.apkUrl = serverUrl + "/app.apk";
        show(0);
        ArgumentCaptor<TTAppDownloadListener> captor = ArgumentCaptor.forClass(TTAppDownloadListener.class);
        verify(feedAd).setDownloadListener(captor.capture());

        // Each callback fires twice, but only three requests follow: one download_start, one
        // download_finish and the apk fetch.
        for (int i = 0; i < 2; i++) {
            captor.getValue().onDownloadActive(100, 50, "app.apk", "App");
            captor.getValue().onDownloadFinished(100, "app.apk", "App");
        }

        // The reports and the APK's fetch run on their own threads, so they arrive in any order.
        List<String> requests = Arrays.asList(nextRequest(), nextRequest(), nextRequest());
        String all = requests.toString();
        assertTrue(all, all.contains("event=download_start") && all.contains("event=download_finish"));
        assertTrue(all, requests.contains("GET /app.apk?"));
        // No request follows those three, so the repeated callbacks were not reported again.
        assertNoMoreRequests();
    }
}
