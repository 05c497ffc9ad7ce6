/*
 * Checks that init gives AdTool the same application context and registers the activity tracker.
 * It also checks that a tt card of scene 1 passes a title tap with the ad's interaction type to
 * the custom listener, and opens no dialog once its activity is finishing. Mockito stubs the feed
 * ad, and Robolectric drives the activity lifecycle.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.adimpl.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AdUnionToolTest extends DrawAdTestBase {
    @Test
    public void theStartTracksTheCurrentActivityAndTheDialogShowsOnlyWhileItLives() {
        assertSame(activity.getApplication(), AdUnionTool.getAdTool().getContext());
        assertSame(activity.getApplication(), AdTool.getAdTool().getContext());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), UnionActivityUtils.getInstance().getCurrentActivity());

        TTDrawFeedAd feedAd = mock(TTDrawFeedAd.class);
        when(feedAd.getAdView()).thenReturn(new View(activity));
        // The value 4 is what the title tap has to echo back through onTitleClick.
        when(feedAd.getInteractionType()).thenReturn(4);
        UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(feedAd, layer("tt", "t1"), slot(1));
        UnionDrawVideoAd.CustomItemClickListener custom = mock(UnionDrawVideoAd.CustomItemClickListener.class);
        ad.setCustomItemClickListener(custom);
        ad.setInteractionListener(interaction);
        // The activity is now finishing but not yet paused, so the tracker still returns it; the
        // assertion below expects no dialog in this state.
        controller.get().finish();

        ad.getDrawView().findViewById(R.id.layout_title).performClick();

        verify(custom).onTitleClick(4);
        assertNull(ShadowDialog.getLatestDialog());
        // The tracker lets go of the activity only once it is paused.
        controller.pause();
        assertNull(UnionActivityUtils.getInstance().getCurrentActivity());
    }
}
