/*
 * Drives a gdt draw ad built on a mocked NativeUnifiedADData through its scenes: the scene-0
 * detail card, the scene-3 info reveal, the title dialog of app ads, the action text for each app
 * status, and the scene-1 media events. Each test builds the ad with show(scene). It then captures
 * the event or media listener the ad registered on the mock, calls it by hand, and checks what
 * reaches the listeners, the card texts and the reports. The slot carries a second layer g2, so a
 * preload after exposure can be seen.
 */
package com.lannevel.union.sdk.adimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.DrawAdTestBase;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class GdtDrawAdTest extends DrawAdTestBase {
    private final NativeUnifiedADData data = mock(NativeUnifiedADData.class);
    private final AdInfo adInfo = layer("gdt", "g1");
    private UnionDrawVideoAdImpl ad;
    private View card;

    @Before
    public void adContent() {
        when(data.getTitle()).thenReturn("Title");
        // Pattern type 2 matches the scene-1 test, which captures the listener passed to
        // bindMediaView.
        when(data.getAdPatternType()).thenReturn(2);
    }

    /**
     * Builds a fresh ad for the given scene, with g2 as the slot's other layer. The listeners are
     * set before the card is read, and the scene-0 test finds onRenderSuccess already called with
     * that card and a size of 0 by 0.
     */
    private void show(int scene) {
        ad = new UnionDrawVideoAdImpl(data, adInfo, scene, slot(scene, layer("gdt", "g2")));
        ad.setVideoListener(video);
        ad.setInteractionListener(interaction);
        card = ad.getDrawView();
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Captures the listener handed to setNativeAdEventListener. Mockito's plain verify also fails
     * unless it was registered exactly once, so repeated calls in one test return the same
     * listener.
     */
    private NativeADEventListener adEvents() {
        ArgumentCaptor<NativeADEventListener> captor = ArgumentCaptor.forClass(NativeADEventListener.class);
        verify(data).setNativeAdEventListener(captor.capture());
        return captor.getValue();
    }

    @Test
    public void scene0DetailCardNamesTheAppAndCloses() {
        when(data.isAppAd()).thenReturn(true);
        adInfo.appName = "Fallback";
        // The app info carries an empty name, so the card shows adInfo.appName instead.
        when(data.getAppMiitInfo()).thenReturn(new NativeUnifiedADAppMiitInfo(""));
        show(0);

        verify(interaction).onRenderSuccess(card, 0, 0);
        // Scene 0 keeps ad_info_container hidden and shows the detail card, which the close button
        // then hides.
        assertEquals(View.GONE, card.findViewById(R.id.ad_info_container).getVisibility());
        assertEquals("Fallback", text(R.id.tv_app_name));
        assertEquals("Title", text(R.id.tv_app_desc));
        assertEquals(activity.getString(R.string.feed_ad_action_download), text(R.id.tv_video_ad_action));
        View detailCard = card.findViewById(R.id.rl_ad_detail_card);
        assertEquals(View.VISIBLE, detailCard.getVisibility());
        card.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, detailCard.getVisibility());

        // A non-empty name in the app info wins over adInfo.appName.
        when(data.getAppMiitInfo()).thenReturn(new NativeUnifiedADAppMiitInfo("App"));
        show(0);
        assertEquals("App", text(R.id.tv_app_name));
    }

    @Test
    public void clicksAndExposureAreReportedAndScene3RevealsTheInfo() throws InterruptedException {
        show(3);
        // Attaches the card to the activity's window before the ad events are fired.
        activity.setContentView(card);
        View info = card.findViewById(R.id.ad_info_container);
        assertEquals(View.GONE, info.getVisibility());

        adEvents().onADClicked();
        // Click and exposure reach the listener with a null view and type 0, and are reported as
        // click, then show and impression.
        verify(interaction).onAdClick(null, 0);
        adEvents().onADExposed();
        verify(interaction).onAdShow(null, 0);
        assertEquals(Arrays.asList("click", "show", "impression"), nextEvents(3));
        // With the waterfall emptied, a load of the same slot still yields a g2 ad, so exposure
        // must already have preloaded one from the slot's second layer.
        ad.adSlot.getWaterfall().clear();
        assertEquals("g2", load(ad.adSlot).getAdInfo().slotId);
        // The info container is visible 3600 ms after exposure; TTDrawFeedAdTest places the reveal
        // between 3400 and 3600 ms.
        idle(3600);
        assertEquals(View.VISIBLE, info.getVisibility());

        // An ad error is passed on as a render failure with a null view, the message, then the
        // code.
        adEvents().onADError(new AdError(5, "bad"));
        verify(interaction).onRenderFail(null, "bad", 5);
    }

    @Test
    public void anAppAdsTitleAsksBeforeDownloading() {
        // In scene 1 an app ad shows the download action. A title click first calls onTitleClick
        // with 2, then opens a dialog whose download button calls onDownload.
        when(data.isAppAd()).thenReturn(true);
        show(1);
        UnionDrawVideoAd.CustomItemClickListener custom = mock(UnionDrawVideoAd.CustomItemClickListener.class);
        ad.setCustomItemClickListener(custom);
        assertEquals("Title", text(R.id.ad_title));
        assertEquals(activity.getString(R.string.feed_ad_action_download), text(R.id.ad_action));

        card.findViewById(R.id.layout_title).performClick();

        verify(custom).onTitleClick(2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_download).performClick();
        verify(custom).onDownload();
    }

    @Test
    public void statusChangesSetTheActionTexts() {
        when(data.isAppAd()).thenReturn(true);
        when(data.getProgress()).thenReturn(42);
        show(1);
        String download = activity.getString(R.string.feed_ad_action_download);
        String landing = activity.getString(R.string.feed_ad_action_landing);
        // Each row pairs an app status with the text both action views must show. Statuses 0 and
        // 32 give the download text, 1 the open text, 4 a text carrying getProgress's 42, 8 and 16
        // texts of their own, and 2 the landing text.
        Object[][] statusTexts = {{0, download}, {32, download}, {1, activity.getString(R.string.draw_ad_action_open)},
                {4, "下载42%"}, {8, "安装"}, {16, "下载失败，重新下载"}, {2, landing}};
        for (Object[] statusText : statusTexts) {
            when(data.getAppStatus()).thenReturn((Integer) statusText[0]);
            adEvents().onADStatusChanged();
            assertEquals(statusText[1], text(R.id.ad_action));
            assertEquals(statusText[1], text(R.id.tv_video_ad_action));
        }

        // Once isAppAd is false, the landing text is used whatever the status, even status 1,
        // which shows the open text for an app ad.
        when(data.isAppAd()).thenReturn(false);
        when(data.getAppStatus()).thenReturn(1);
        adEvents().onADStatusChanged();
        assertEquals(landing, text(R.id.ad_action));
    }

    @Test
    public void scene1MediaEventsCountDownAndAreForwardedAndReported() throws InterruptedException {
        // 15000 ms gives the scene-1 countdown 15 seconds to count from.
        adInfo.videoDuration = 15000;
        show(1);
        ArgumentCaptor<NativeADMediaListener> captor = ArgumentCaptor.forClass(NativeADMediaListener.class);
        verify(data).bindMediaView(any(), any(), captor.capture());
        NativeADMediaListener media = captor.getValue();

        media.onVideoLoaded(15);
        media.onVideoStart();
        // One second after the start the countdown reads 14s. It holds at 14s through 2000 ms of
        // pause, and resume followed by idle(0) leaves it there.
        idle(1000);
        assertEquals("14s", text(R.id.ad_video_time));
        media.onVideoPause();
        idle(2000);
        assertEquals("14s", text(R.id.ad_video_time));
        media.onVideoResume();
        idle(0);
        assertEquals("14s", text(R.id.ad_video_time));
        media.onVideoPause();
        media.onVideoCompleted();
        // Completion sets the countdown to 0s at once, without any idling.
        assertEquals("0s", text(R.id.ad_video_time));
        media.onVideoError(new AdError(7, "x"));

        verify(video).onVideoLoad();
        verify(video).onVideoAdStartPlay();
        verify(video, times(2)).onVideoAdPaused();
        verify(video).onVideoAdContinuePlay();
        verify(video).onVideoAdComplete();
        // The media error code 7 is passed as both arguments of onVideoError.
        verify(video).onVideoError(7, 7);
        // Each pause yields a play-duration report. The first is dropped, and the second must stay
        // below 60000.
        nextPlayDuration();
        assertTrue(nextPlayDuration() < 60000);
        assertEquals("video_complete", nextReport().getQueryParameter("event"));
        Uri error = nextReport();
        // The error report carries code 60009 and a msg of the form code:message, here "7:x".
        assertEquals("60009", error.getQueryParameter("code"));
        assertEquals("7:x", error.getQueryParameter("msg"));
    }
}
