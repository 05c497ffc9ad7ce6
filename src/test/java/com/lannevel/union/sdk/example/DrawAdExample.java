/*
 * Runs, in one Robolectric test, the path an app takes. It initialises the SDK tool, builds a slot
 * whose waterfall holds two tt layers, and loads a draw ad through AdManager. In the load callback
 * it sets a video listener and an interaction listener that puts the ad's view on screen when
 * rendering succeeds. It then renders, runs the main looper and clicks the action view. Each
 * callback prints a line, so the output shows which ones fired.
 */
package com.lannevel.union.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adimpl.AdInfo;
import com.lannevel.union.sdk.manager.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * What an app does: start the SDK, load a draw ad for a slot, show it and click it. The report
 * address comes from -Dunion.reportUrl (none by default).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawAdExample {
    @Test
    public void showsAndClicksADrawAd() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application context is passed to init, and the report URL is null unless the
        // property is set.
        AdUnionTool.getAdTool().init(activity.getApplicationContext(), System.getProperty("union.reportUrl"));

        // The first layer has no slot id and the second has an id and a cpm; printing the loaded
        // ad's slot id shows which layer served it.
        AdInfo emptyLayer = new AdInfo();
        emptyLayer.source = "tt";
        emptyLayer.slotId = "";
        AdInfo ttLayer = new AdInfo();
        ttLayer.source = "tt";
        ttLayer.slotId = "901121365";
        ttLayer.cpm = "1200";
        // Scene 0, with both layers in the waterfall in list order.
        UnionAdSlot adSlot = new UnionAdSlot(0, Arrays.asList(emptyLayer, ttLayer));

        AdManager.getInstance().loadDrawAdWf(adSlot, new UnionDrawVideoAd.DrawAdLoadListener() {
            @Override
            public void onDrawAdLoad(final UnionDrawVideoAd ad) {
                System.out.println("loaded a " + ad.getSource() + " ad of slot " + ad.getAdInfo().slotId);
                ad.setVideoListener(new PrintingVideoListener());
                ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        System.out.println("render success");
                        // The view goes on screen only once rendering succeeds, which lets the ad
                        // report its show.
                        activity.setContentView(ad.getDrawView());
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        System.out.println("render fail: " + code + " " + msg);
                    }

                    @Override
                    public void onAdClick(View view, int type) {
                        System.out.println("click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        System.out.println("show");
                    }
                });
                // render starts the ad's timed steps. idle then runs what the main looper has
                // queued for the current time, such as a posted video start, before the click.
                ad.render();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("clicking the action button");
                // Clicking the action view simulates the user's tap, and the interaction listener
                // prints click.
                ad.getDrawView().findViewById(R.id.tv_video_ad_action).performClick();
            }

            @Override
            public void onError(int code, String msg) {
                // Called with a code and message instead of onDrawAdLoad when the slot gives no
                // ad.
                System.out.println("no ad: " + code + " " + msg);
            }
        });
    }

    /**
     * Prints each video callback, with progress as current/duration and errors as code:extra.
     */
    private static class PrintingVideoListener implements UnionDrawVideoAd.VideoListener {
        @Override
        public void onVideoLoad() {
            System.out.println("video load");
        }

        @Override
        public void onVideoAdStartPlay() {
            System.out.println("video start");
        }

        @Override
        public void onVideoAdPaused() {
            System.out.println("video paused");
        }

        @Override
        public void onVideoAdContinuePlay() {
            System.out.println("video continues");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            System.out.println("video progress " + current + "/" + duration);
        }

        @Override
        public void onVideoError(int code, int extra) {
            System.out.println("video error " + code + ":" + extra);
        }

        @Override
        public void onVideoAdComplete() {
            System.out.println("video complete");
        }
    }
}
