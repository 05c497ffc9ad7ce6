/*
 * Wraps one draw-video ad from the tt draw feed, tt express, ks, adx LiquidDrawVideoAd or gdt
 * NativeUnifiedADData source behind UnionDrawVideoAd. Each constructor stores one ad object and a
 * source tag, and most methods branch on that tag plus a null check of the matching field.
 * setInteractionListener builds or requests the view, reports it through onRenderSuccess, and
 * routes the SDK's show, click, video and download callbacks to the caller's listeners,
 * AdEventTracker and AdManager's preload. For the tt draw feed path with a scene other than 1, 2
 * or 3, render needs the view holder that setInteractionListener creates. release drops views,
 * listeners, the detail animator and the static countdown timer.
 */
package com.lannevel.union.sdk.adimpl;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.ApkInstaller;
import com.lannevel.union.sdk.manager.AdManager;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw视频
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Each constructor assigns just one of the five ad fields; the rest stay null. The source
     * checks in getDrawView, render and setInteractionListener pair each tag with its field, so a
     * tag and a field from different constructors never meet.
     */
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private LiquidDrawVideoAd liquidDrawAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAdData;
    /**
     * Per-ad metadata read by nearly every callback: slotId for error reports, videoDuration in
     * milliseconds for the countdown and getVideoDuration, validTime for isValid, apkUrl for
     * installs, and cpm, wfSort and proType for the getters. setAdInfo can replace it at any time,
     * and later callbacks then read the new object.
     */
    AdInfo adInfo;
    /**
     * Passed to AdManager.preloadDrawAdWf each time a source reports a show, so preloading the
     * next draw ad starts at exposure. The tt draw feed constructor also reads its scene.
     */
    UnionAdSlot adSlot;
    /**
     * Constructor tag: "tt", "ks", "adx" or "gdt". Every comparison uses equalsIgnoreCase.
     * getSource returns this tag, while source() returns adInfo.source, which can differ from it.
     */
    private String source;
    /**
     * Wall-clock time of construction. getCacheTime and isValid both measure the ad's age from
     * this value, so the age counts from when the wrapper was built, not from when the ad was
     * shown.
     */
    private long createTime = 0;
    // 展示场景
    int scene;
    /**
     * Holder for the full tt draw feed layout, which has the detail card and action button. It
     * exists only when scene is not 1, 2 or 3. render and its delayed runnables read it, and
     * release sets it to null so those runnables skip their view updates.
     */
    DrawVideoAdViewHolder viewHolder;
    /**
     * Holder for the compact tt draw feed layout that is used for scenes 1, 2 and 3. It carries
     * the reward container, the countdown label and the title row that can open the download
     * dialog.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Created on each buildGdtView call. The media and event callbacks set up there write the
     * countdown text and the action labels through this field.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Set and started by render, and cancelled there before each restart and in release.
     * Cancelling an Animator also calls its listener's onAnimationEnd, which matters for the card
     * logic in render.
     */
    private Animator detailAnimator;
    /**
     * Root view cached for the tt draw feed and gdt paths. It stays null until
     * setInteractionListener builds it, so getDrawView returns null for those sources before that
     * call and after release.
     */
    private View drawView;

    /**
     * Guarded in setInteractionListener: once non-null, later calls return at once without
     * rewiring anything. release clears it, which lets a later call through.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;
    /**
     * Read when each callback fires, not captured at wiring time, so a listener set after
     * setInteractionListener still receives every later video event. Setting null silences them.
     */
    UnionDrawVideoAd.VideoListener videoListener;
    /**
     * Receives title-row clicks and the choice made in the download confirmation dialog on the
     * compact tt layout and the gdt layout in scenes other than 0.
     */
    UnionDrawVideoAd.CustomItemClickListener customClickListener;
    /**
     * Wall-clock start of the current play stretch. Start and resume set it, and each pause
     * reports the time since it and then sets it back to 0.
     */
    long playStartTime = 0;

    /**
     * The only constructor that takes scene from adSlot.getScene(), so adSlot must not be null
     * here. The ks and gdt constructors take scene as an argument, and the express and adx ones
     * leave it at 0.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttDrawFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * tt express ads render through the SDK's own template. scene stays 0, and drawView is never
     * set for this source; getDrawView asks getExpressAdView instead.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * The ks constructor takes scene explicitly. For scene 1 it enables the countdown logic in the
     * ks video callbacks.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksDrawAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * For adx, render only starts the video on the main thread, and setInteractionListener
     * forwards only onRenderSuccess.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.source = "adx";
        this.liquidDrawAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * gdt stores the native data. The view itself is built later by buildGdtView, which
     * setInteractionListener calls.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtAdData = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.625, 28 dp gives
     * 73.5 + 0.5 = 74 px and 16 dp gives 42.0 + 0.5 = 42 px; without the 0.5 the first would drop
     * to 73.
     */
    private static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Static, so one slot is shared by every instance of this class. Starting a countdown in any
     * instance cancels whatever timer the slot held, and release on any instance cancels the
     * stored timer, whoever started it.
     */
    static CountDownTimer countDownTimer;

    /**
     * Milliseconds left on the countdown. Each tick keeps the time it shows so a later resume can
     * restart from where the pause left off. For example, a 15000 ms duration that pauses after four
     * ticks leaves 12000 for the resumed timer.
     */
    long remainingTime;

    /**
     * Builds the gdt card. It inflates the layout, fills text and visibility by scene, binds click
     * and creative views through bindAdToView, binds a media view only for pattern type 2, and
     * then installs the event listener. It returns null only for null data. An exception in the
     * fill-and-bind block is logged, and the possibly half-filled view is still returned and
     * wired.
     */
    private View buildGdtView(final NativeUnifiedADData nativeUnifiedADData) {
        if (nativeUnifiedADData == null) return null;
        final Context context = AdUnionTool.getAdTool().getContext();
        // Inflated without a parent, so the root's layout parameters are not applied here; the
        // caller decides them when it adds the view returned from getDrawView.
        final View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        try {
            // In scene 3 the info container starts hidden; onADExposed brings it back 3500 ms
            // after exposure with a slide-up animation. Scene 3 then falls into the else branch
            // below, so its time label is hidden and its description is the ad title.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the reward description, and shows the time label only when adInfo
            // carries a positive videoDuration. For example, videoDuration 0 hides the label and
            // the countdown in onVideoStart never starts.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(nativeUnifiedADData.getTitle());
            }
            // These lists tell bindAdToView which views the SDK treats as click and creative
            // targets. Their contents depend on scene and on whether the ad is an app download.
            final List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 swaps the info container for the detail card, with the icon as a creative
            // view and the action text as a click view. Every other scene uses the title row and
            // action layout instead.
            if (scene == 0) {
                //收起广告详情
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // 优先提取系统返回的appName作为广告来源名称
                String appName = (nativeUnifiedADData.getAppMiitInfo() == null ? "" : nativeUnifiedADData.getAppMiitInfo().getAppName());
                String sourceName = TextUtils.isEmpty(appName) && adInfo != null ? adInfo.appName : appName;
                gdtViewHolder.tv_app_name.setText(sourceName);
                gdtViewHolder.tv_app_desc.setText(nativeUnifiedADData.getTitle());
                // App ads get the download label and others the landing label. onADStatusChanged
                // later rewrites this text as the download state changes.
                gdtViewHolder.tv_video_ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download
                        : R.string.feed_ad_action_landing);
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickViews.add(gdtViewHolder.tv_video_ad_action);

                // 加载应用图标
                Glide.with(context).load(nativeUnifiedADData.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // Closing only hides the detail card. Nothing brings it back for this ad unless
                // the view is rebuilt.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(nativeUnifiedADData.getTitle());
                gdtViewHolder.ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download
                        : R.string.feed_ad_action_landing);
                // Copies the icon URL into adInfo, which is the object handed to
                // showDownloadSureDialog below.
                adInfo.iconUrl = nativeUnifiedADData.getIconUrl();
                // A non-app ad registers the title row as a creative view with the SDK. An app ad
                // keeps the row out of the SDK lists and gives it its own click handler, which
                // asks for confirmation before downloading.
                if (!nativeUnifiedADData.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog's download button calls performClick on layoutAction.
                            // That layout is a registered click view, so the SDK handles the tap
                            // as a normal ad click. customClickListener then hears onDownload or
                            // onCancel.
                            Dialog downloadSureDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customClickListener != null) {
                                        customClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customClickListener != null) {
                                        customClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            // onTitleClick fires on every title tap, before the dialog is shown
                            // and even when the activity check below stops it from showing.
                            if (customClickListener != null) {
                                customClickListener.onTitleClick(nativeUnifiedADData.getAdPatternType());
                            }
                            // The dialog is shown only while a current activity exists and is
                            // neither destroyed nor finishing. Otherwise it is built and dropped
                            // unshown.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downloadSureDialog.show();
                            }
                        }
                    });
                }
                // Added for every scene except 0, so the action layout is always a click target in
                // those layouts.
                clickViews.add(gdtViewHolder.layoutAction);
            }
            // bindAdToView receives the content container and both lists. The null argument leaves
            // the SDK's layout parameters at its defaults.
            nativeUnifiedADData.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, creativeViews);
        } catch (Exception e) {
            // Exceptions from filling or binding are only logged. Media binding and the event
            // listener below still run on the same data.
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }
        //如果广告数据中有视频流素材，添加视频广告容器
        int adPatternType = nativeUnifiedADData.getAdPatternType();

        // Only pattern type 2 gets a media view. Other types get no video callbacks, so for them
        // no videoListener events, play duration reports or countdown happen.
        if (adPatternType == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            // 视频自动播放策略
            builder.setAutoPlayPolicy(1);
            // 自动播放时不静音
            builder.setAutoPlayMuted(false);
            // 设置视频在详情页是否静音播放
            builder.setDetailPageMuted(true);
            // 设置视频播放时是否显示进度条
            builder.setNeedProgressBar(false);

            // The media listener forwards playback events to videoListener, reports duration,
            // completion and errors, and runs the scene-1 countdown through the static timer.
            nativeUnifiedADData.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // The videoDuration argument is not used; the countdown reads
                    // adInfo.videoDuration instead.
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Marks the start of a play stretch so the next pause can report its length.
                    playStartTime = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    // The countdown runs only in scene 1 with a positive duration. Any timer
                    // already in the shared static slot is cancelled first, so two timers never
                    // write labels at once.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // Each start restarts the countdown from the full duration. Only a resume
                        // continues from the saved remainingTime.
                        remainingTime = adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // Ticks every 1000 ms and writes whole seconds using integer division, so
                        // 14999 ms shows "14s" and 999 ms shows "0s".
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = millisUntilFinished;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        // Started at once; the countdown is tied to playback, not to the view
                        // being visible.
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {

                    // Reports the play time since the last start or resume to the tracker, the
                    // same way the tt listeners do.
                    AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);

                    playStartTime = 0;

                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // Cancels but keeps the reference, and remainingTime keeps the last tick's
                    // value, so onVideoResume can build a new timer from where this one stopped.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoResume() {
                    // A new play stretch begins, and its length is measured from this moment.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // The old timer is dropped and a new one is created from remainingTime.
                    // remainingTime is set only by the scene-1 start branch, so for other scenes
                    // it stays 0 and nothing restarts.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = millisUntilFinished;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported to the tracker before the caller hears of it, and the
                    // time label is then forced to "0s".
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // The label is forced to "0s" here because a countdown's last tick can still
                    // leave a value above zero, depending on when playback ends.
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    if (videoListener != null) {
                        videoListener.onVideoError(error.getErrorCode(), error.getErrorCode());
                    }
                    // The error is reported under the "gdt" tag with code 60009 and a
                    // "code:message" detail string built from the SDK error.
                    AdEventTracker.reportError(adInfo.slotId, "gdt", 60009, error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoClicked() {
                }

            });
        }

        // Set after binding. It handles clicks, errors, exposure and app download status for the
        // gdt ad.
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADClicked() {
                // gdt passes no view or type, so the listener gets null and 0.
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventTracker.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                // An SDK error surfaces as onRenderFail, even though onRenderSuccess was already
                // sent when the view was built.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }

                // Show and impression are reported together at exposure, and the next draw ad is
                // preloaded for the same slot.
                AdEventTracker.reportShow(adInfo);
                AdEventTracker.reportImpression(adInfo);
                //进行预加载
                AdManager.getInstance().preloadDrawAdWf(adSlot);
                // The container is taken from the holder at exposure time; a holder cleared by
                // release gives null, and the reveal is skipped.
                final RelativeLayout rewardContainer = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (rewardContainer != null) {
                    try {
                        // Scene 3 reveals the hidden container 3000 ms after exposure plus another
                        // 500 ms, 3500 ms in all, sliding it up from one full height below its
                        // place over 400 ms.
                        if (scene == 3) {
                            rewardContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final TranslateAnimation anim = new TranslateAnimation(
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 1.0f, // 起始位置在Y轴方向下方
                                            Animation.RELATIVE_TO_SELF, 0.0f);
                                    anim.setDuration(400);
                                    rewardContainer.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rewardContainer.setVisibility(View.VISIBLE);
                                            rewardContainer.startAnimation(anim);
                                        }
                                    }, 500);
                                }
                            }, 3000);
                        }
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onADStatusChanged() {
                try {
                    // Non-app ads keep the landing label whatever status the SDK reports.
                    if (!nativeUnifiedADData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }

                    // Maps the SDK app status to the label on both action views. For example,
                    // status 4 with progress 45 shows 下载45%, and any unlisted status falls back to
                    // the landing label.
                    switch (nativeUnifiedADData.getAppStatus()) {
                        case 0:
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1: // 已下载，请打开
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4://下载中
                            gdtViewHolder.ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                            break;
                        case 8: // 下载完成
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16: // 下载失败，请重新下载
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception e) {

                }

            }
        });

        return view;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Age in whole seconds as a string, truncated; for example, 125400 ms since construction gives
     * "125".
     */
    @Override
    public String getCacheTime() {
        long useTime = System.currentTimeMillis() - createTime;
        return (useTime / 1000) + "";
    }

    /**
     * Returns "0" when there is no metadata; otherwise the stored cpm string as it is, which may
     * itself be null.
     */
    @Override
    public String getCpm() {
        if (null != adInfo) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * The first matching branch wins. tt draw feed and gdt return the cached drawView, tt express
     * returns the SDK's rendered view, and ks asks the SDK for a view bound to the current
     * activity. With no match, or after release nulls the field, it returns null.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            return liquidDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    /**
     * adx asks the ad object itself; the other sources read adInfo.adId. It returns "" when the
     * adx ad was released or adInfo is null.
     */
    @Override
    public String getId() {
        String id = "";

        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            id = liquidDrawAd.getId();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            id = adInfo.adId;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            id = adInfo.adId;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            id = adInfo.adId;
        }

        return id;
    }

    /**
     * adx asks the ad object; the other sources use adInfo.title. It returns "" when neither is
     * available.
     */
    @Override
    public String getTitle() {
        String title = "";

        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            title = liquidDrawAd.getTitle();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            title = adInfo.title;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            title = adInfo.title;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            title = adInfo.title;
        }

        return title;
    }

    /**
     * adInfo.videoDuration is in milliseconds and is converted to seconds, so 15500 becomes 15.5.
     * adx returns its own getDuration unconverted. It returns 0 when nothing matches.
     */
    @Override
    public double getVideoDuration() {
        double duration = 0;

        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            duration = liquidDrawAd.getDuration();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            duration = adInfo.videoDuration / 1000.0;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            duration = adInfo.videoDuration / 1000.0;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            duration = adInfo.videoDuration / 1000.0;
        }

        return duration;
    }

    /**
     * Returns "" without metadata; otherwise the stored wfSort, possibly null.
     */
    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * -1 means no metadata; otherwise the stored proType is returned as is.
     */
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    /**
     * The default lifetime is 20 minutes, 1,200,000 ms. A positive adInfo.validTime overrides it;
     * for example, validTime 300000 with an age of 301000 ms makes the ad invalid. Age counts from
     * construction.
     */
    @Override
    public boolean isValid() {
        long validTime = 20 * 60 * 1000;// 默认有效期20分钟，广告信息中有有效期时用其值
        if (adInfo != null && adInfo.validTime > 0) {
            validTime = adInfo.validTime;
        }
        return System.currentTimeMillis() - createTime < validTime;
    }

    /**
     * Only two sources do anything here. adx starts its video, and a tt draw feed in a scene other
     * than 1, 2 or 3 replays the detail animation. Every other case returns without effect.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {
            // Posting to the main looper lets render be called from any thread while startVideo
            // runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    liquidDrawAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // This path needs viewHolder, which setInteractionListener creates for the same
            // scenes; render must therefore come after it.
            if (scene != 1 && scene != 2 && scene != 3) {
                // Cancelling the old animator also runs its listener's onAnimationEnd, which shows
                // the card and starts it sliding in. The resets below come after the cancel, so
                // they undo that.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Puts the layout back in its starting state: the button is hidden and unselected,
                // the card is hidden 1000 px to the left, and the detail row is at 0. Each render
                // therefore starts from the same place.
                viewHolder.btn_video_ad_action.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setTranslationX(-1000);
                viewHolder.rl_ad_detail_card.clearAnimation();
                viewHolder.ll_ad_detail.setTranslationX(0);
                viewHolder.ll_ad_detail.clearAnimation();
                viewHolder.btn_video_ad_action.setSelected(false);
                Context context = AdTool.getAdTool().getContext();
                // The animator comes from a resource and targets the detail row. Its listener
                // reveals the button during the animation and brings in the card once it ends.
                detailAnimator = AnimatorInflater.loadAnimator(context, R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(viewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                        // A Handler without arguments posts to the calling thread's looper. Both
                        // delays count from the animation start: the button appears at 3000 ms and
                        // becomes selected at 5000 ms, unless release() has dropped the views.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHolder != null) {
                                    viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 3000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHolder != null) {
                                    viewHolder.btn_video_ad_action.setSelected(true);
                                }
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Shows the card and slides it from -1000 to 0 over 300 ms. The resets
                        // above put it at -1000 first.
                        viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // Starting triggers onAnimationStart at once, which schedules the delayed button
                // updates.
                detailAnimator.start();
            }
        }
    }

    /**
     * Only gdt has a resume hook here; for every other source this does nothing.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * Destroys the gdt data and the tt draw feed ad. release sets ttDrawFeedAd to null without
     * destroying it, so destroy must run before release for that ad to be destroyed.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    /**
     * Builds or requests the ad view for the stored source, reports it through onRenderSuccess,
     * and wires every SDK callback. Only the first non-null-guarded call does this work.
     */
    @Override
    public void setInteractionListener(final UnionDrawVideoAd.InteractionListener listener) {
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;

        // adx forwards only render success to the caller; failures, clicks and shows from the adx
        // listener are dropped. The listener is set before render() so the success callback
        // reaches it.
        if ("adx".equalsIgnoreCase(source) && liquidDrawAd != null) {//adx
            liquidDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }
            });
            liquidDrawAd.render();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Kept in a final local so the anonymous listeners below can capture it.
            final TTDrawFeedAd feedAd = ttDrawFeedAd;
            final Context context = AdUnionTool.getAdTool().getContext();
            feedAd.setCanInterruptVideoPlay(true);

            View topCard;
            // Scenes other than 1, 2 and 3 get the full layout with the detail card and animated
            // action button. The else branch uses the compact layout with the reward container.
            if (scene != 1 && scene != 2 && scene != 3) {
                topCard = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                viewHolder = new DrawVideoAdViewHolder(topCard);
                viewHolder.video_layout.setVisibility(View.VISIBLE);

                // The SDK's video view is placed into video_layout after the other views are
                // filled in.
                View videoView = feedAd.getAdView();
                feedAd.setCanInterruptVideoPlay(true);
                // Both icon views load the icon URL when one exists; otherwise both get the SDK's
                // ad logo bitmap.
                if (feedAd.getIcon() != null && feedAd.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(feedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                    Glide.with(context).load(feedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                } else {
                    viewHolder.iv_head_icon.setImageBitmap(feedAd.getAdLogo());
                    viewHolder.iv_app_icon.setImageBitmap(feedAd.getAdLogo());
                }
                if (feedAd.getVideoCoverImage() != null && feedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(feedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                }
                viewHolder.user_nick_name.setText(feedAd.getTitle());
                viewHolder.tv_app_name.setText(feedAd.getTitle());
                viewHolder.tv_desc.setText(feedAd.getDescription());
                viewHolder.tv_app_desc.setText(feedAd.getDescription());

                // Builds a " ad" tag: an ImageSpan covering characters 1 to 3 replaces "ad" with
                // the logo, sized 28 by 16 dp (74 by 42 px at density 2.625). The leading space
                // stays as a gap, and the tag is appended after the description.
                Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                ImageSpan span = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString(" ad");
                spannableString.setSpan(span, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.tv_desc.append(spannableString);

                // Clears video_layout first so the SDK view is its only child.
                viewHolder.video_layout.removeAllViews();
                viewHolder.video_layout.addView(videoView);

                // The progress bar maximum is in milliseconds, truncated; for example, 15.5 s
                // becomes 15500.
                int duration = (int) (feedAd.getVideoDuration() * 1000);
                viewHolder.pb_ad.setMax(duration);

                // The close button slides the card 1000 px off to the left over 300 ms. When that
                // ends, the detail row slides back to 0.
                viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // A view's ViewPropertyAnimator keeps this listener for later
                                // animations, so it also fires after render slides the card to 0.
                                // The -1000 check lets only the slide-out move the detail row.
                                if (viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                    viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();

                    }
                });
                viewHolder.tv_video_ad_action.setSelected(true);
                // When the SDK button text equals the view_detail string, both action views get "
                // >" appended; any other text is copied unchanged.
                if (context.getResources().getString(R.string.view_detail).equals(feedAd.getButtonText())) {
                    viewHolder.btn_video_ad_action.setText(feedAd.getButtonText() + " >");
                    viewHolder.tv_video_ad_action.setText(feedAd.getButtonText() + " >");
                } else {
                    viewHolder.btn_video_ad_action.setText(feedAd.getButtonText());
                    viewHolder.tv_video_ad_action.setText(feedAd.getButtonText());
                }

                // The whole container, the animated button and the detail card's action text are
                // all click views. The creative list stays empty.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(viewHolder.layout_container_ad);
                ArrayList<View> creativeViews = new ArrayList<>();
                // 可点击的view
                clickViews.add(viewHolder.btn_video_ad_action);
                clickViews.add(viewHolder.tv_video_ad_action);
                // onAdClicked delegates to onAdCreativeClick, so either kind of click reports once
                // to the tracker and once to interactionListener.
                feedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                        // A show is reported to the caller first, then to the tracker as show and
                        // impression, and then the next draw ad is preloaded for the slot.
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }

                        AdEventTracker.reportShow(adInfo);
                        AdEventTracker.reportImpression(adInfo);
                        //进行预加载
                        AdManager.getInstance().preloadDrawAdWf(adSlot);

                    }


                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                        AdEventTracker.reportClick(adInfo);

                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        onAdCreativeClick(view, ad);
                    }

                });
                // Video events go to the caller's videoListener and the tracker. This full layout
                // has no countdown, so only the play duration is measured.
                feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        // Records when this play stretch began, for the duration reported on
                        // pause.
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {

                        // Reports the time since the last start or resume, then resets the start time to 0.
                        // For example, a start at 1000000 and a pause at 1007500 reports 7500 ms.
                        AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;

                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        // A resume starts a new stretch; the time while paused is never counted.
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        // Progress is forwarded unchanged; the tracker gets no progress events.
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        if (videoListener != null) {
                            videoListener.onVideoError(code, extra);
                        }
                        // Reported with the "tt" tag, code 60009 and a "code:extra" detail string.
                        AdEventTracker.reportError(adInfo.slotId, "tt", 60009, code + ":" + extra);
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {

                        // Completion goes to the tracker before the caller's listener.
                        AdEventTracker.reportVideoComplete(adInfo);

                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });
                // Only interaction type 4 gets a download listener; it is the same type that
                // chooses the download label in the compact layout.
                if (feedAd.getInteractionType() == 4) {
                    feedAd.setDownloadListener(new TTAppDownloadListener() {
                        // These per-listener flags make the start and finish reports fire once
                        // each, although onDownloadActive fires repeatedly while bytes arrive.
                        private boolean downloadStarted;
                        private boolean downloadFinished;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloadStarted) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                AdEventTracker.reportDownloadStart(adInfo);

                                downloadStarted = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            // A failed download is only logged, and downloadStarted stays true, so
                            // a retried download is not reported as a new start.
                            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!downloadFinished) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");

                                // After reporting the finish, the APK is installed from
                                // adInfo.apkUrl, not from the fileName the callback passes.
                                // Without metadata only the report happens.
                                AdEventTracker.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    String apkUrl = adInfo.apkUrl;
                                    Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + apkUrl);
                                    ApkInstaller.install(apkUrl, adInfo);

                                }

                                downloadFinished = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            } else {
                // The compact layout shows the reward container only outside scene 3. In scene 3
                // the container reappears after exposure through the slide-up in onAdShow.
                topCard = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                ttViewHolder = new TTDrawVideoAdViewHolder(topCard);
                if (scene == 3) {
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                } else {
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }
                ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                // The video view is fetched now but added to video_layout only after all listeners
                // are registered, at the end of this branch.
                View videoView = feedAd.getAdView();
                feedAd.setCanInterruptVideoPlay(true);

                if (feedAd.getVideoCoverImage() != null && feedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(feedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }

                ttViewHolder.ad_title.setText(feedAd.getTitle());
                // Interaction type 4 gets the download label; every other type gets the landing
                // label.
                ttViewHolder.ad_action.setText(feedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // As in the gdt card, scene 1 shows the reward description and shows the countdown
                // label only when there is a positive videoDuration.
                if (scene == 1) {
                    if (adInfo != null && adInfo.videoDuration > 0) {
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(feedAd.getTitle());
                }

                // The container and the action layout are always click views. The title row is one
                // only for non-download ads; download ads handle it themselves below.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(ttViewHolder.layout_container_ad);
                ArrayList<View> creativeViews = new ArrayList<>();
                if (feedAd.getInteractionType() != 4) {
                    clickViews.add(ttViewHolder.layoutTitle);
                } else {
                    ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                            Dialog downloadSureDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    // Clicking the registered action layout in code lets the SDK
                                    // treat the confirmed download as a normal ad click.
                                    ttViewHolder.layoutAction.performClick();
                                    if (customClickListener != null) {
                                        customClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customClickListener != null) {
                                        customClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            if (customClickListener != null) {
                                // The caller gets the interaction type here, where the gdt card
                                // passes its pattern type.
                                customClickListener.onTitleClick(feedAd.getInteractionType());
                            }
                            // The dialog is shown only while the current activity is alive;
                            // otherwise the title tap ends after onTitleClick.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downloadSureDialog.show();
                            }
                        }
                    });
                }
                clickViews.add(ttViewHolder.layoutAction);
                feedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }

                        AdEventTracker.reportShow(adInfo);
                        AdEventTracker.reportImpression(adInfo);
                        //进行预加载
                        AdManager.getInstance().preloadDrawAdWf(adSlot);

                        // The same scene-3 reveal as the gdt card: 3000 ms, then 500 ms more, then
                        // a 400 ms slide up from one container height below.
                        final RelativeLayout rewardContainer = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                        if (rewardContainer != null) {
                            try {
                                if (scene == 3) {
                                    rewardContainer.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            final TranslateAnimation anim = new TranslateAnimation(
                                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                                    Animation.RELATIVE_TO_SELF, 1.0f, // 起始位置在Y轴方向下方
                                                    Animation.RELATIVE_TO_SELF, 0.0f);
                                            anim.setDuration(400);
                                            rewardContainer.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rewardContainer.setVisibility(View.VISIBLE);
                                                    rewardContainer.startAnimation(anim);
                                                }
                                            }, 500);
                                        }
                                    }, 3000);
                                }
                            } catch (Exception e) {
                            }
                        }

                    }


                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                        AdEventTracker.reportClick(adInfo);

                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        onAdCreativeClick(view, ad);
                    }

                });
                // Unlike the full layout's listener, this one also drives the scene-1 countdown
                // through the shared static timer.
                feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                        // A new start cancels any stored timer and counts down from the full
                        // adInfo.videoDuration.
                        if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            remainingTime = adInfo.videoDuration;
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        // Each tick saves its value so that a resume after a pause
                                        // continues from it.
                                        remainingTime = millisUntilFinished;
                                        if (millisUntilFinished < 0) {
                                            ttViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {

                        AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        // Cancels but keeps remainingTime for onVideoAdContinuePlay. For example,
                        // pausing at 9400 ms left resumes with a new 9400 ms timer.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                        // As for ks, the countdown goes on from remainingTime with a fresh timer.
                        if (scene == 1 && adInfo != null && remainingTime > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime = millisUntilFinished;
                                        if (millisUntilFinished < 0) {
                                            ttViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        if (videoListener != null) {
                            videoListener.onVideoError(code, extra);
                        }
                        // Errors from the compact layout are reported with the same "tt" tag and
                        // code as the full layout.
                        AdEventTracker.reportError(adInfo.slotId, "tt", 60009, code + ":" + extra);
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {

                        AdEventTracker.reportVideoComplete(adInfo);

                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });
                if (feedAd.getInteractionType() == 4) {
                    // Matches the full layout's listener: one start report, one finish report,
                    // then an install from adInfo.apkUrl.
                    feedAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean downloadStarted;
                        private boolean downloadFinished;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloadStarted) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                AdEventTracker.reportDownloadStart(adInfo);

                                downloadStarted = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!downloadFinished) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");

                                AdEventTracker.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    String apkUrl = adInfo.apkUrl;
                                    Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + apkUrl);
                                    ApkInstaller.install(apkUrl, adInfo);

                                }

                                downloadFinished = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }

                // The SDK video view replaces anything already in the container.
                ttViewHolder.video_layout.removeAllViews();
                ttViewHolder.video_layout.addView(videoView);
            }

            // Both tt draw feed layouts end here. The root is cached for getDrawView and sent to
            // the caller with width and height 0.
            drawView = topCard;
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // The gdt view is built synchronously and reported at once with size 0 by 0.
            drawView = buildGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // Express ads render asynchronously. render() below is called last, after every
            // listener is set, so its success or failure reaches the caller through the express
            // listener.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventTracker.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }

                    AdEventTracker.reportShow(adInfo);
                    AdEventTracker.reportImpression(adInfo);
                    //进行预加载
                    AdManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });

            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoAdStartPlay() {
                    // The same play-stretch timing as the other tt listeners; express ads get no
                    // countdown.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {

                    AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int code, int extra) {
                    if (videoListener != null) {
                        videoListener.onVideoError(code, extra);
                    }
                    // Express errors are reported with the same "tt" tag and code as the draw feed
                    // paths.
                    AdEventTracker.reportError(adInfo.slotId, "tt", 60009, code + ":" + extra);
                }

                @Override
                public void onVideoAdComplete() {

                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {
                }

            });

            // 下载类广告才设置下载监听
            if (ttExpressAd.getInteractionType() == 4) {
                // Same once-only download reporting and install logic as the draw feed listeners;
                // only the log text differs.
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStarted;
                    private boolean downloadFinished;
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdEventTracker.reportDownloadStart(adInfo);

                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");

                            AdEventTracker.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                String apkUrl = adInfo.apkUrl;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + apkUrl);
                                ApkInstaller.install(apkUrl, adInfo);

                            }

                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
            // Called after every listener is in place, so no render or video callback is missed.
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // ks reports success at once, before its interaction listener is set, using a view
            // from the current activity and sizes from UIUtils, screen width in dp and
            // UIUtils.getHeight.
            if (listener != null) {
                float expressWidth = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float expressHeight = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), expressWidth, expressHeight);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {

                    // ks passes no view or type, so the listener gets null and 0, followed by the
                    // same tracker reports and slot preload as the other sources.
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }

                    AdEventTracker.reportShow(adInfo);
                    AdEventTracker.reportImpression(adInfo);
                    //进行预加载
                    AdManager.getInstance().preloadDrawAdWf(adSlot);

                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventTracker.reportClick(adInfo);

                }

                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    BLogger.d("UAD_LOG", "onVideoPlayStart");

                    // The scene-1 countdown follows the same rules as the tt compact layout:
                    // cancel the shared timer, start from the full duration, and save each tick.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = adInfo.videoDuration;
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = millisUntilFinished;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");

                    // Reports the stretch since the last start or resume, then cancels the
                    // countdown while keeping remainingTime.
                    AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Resumes only in scene 1 and only while time is left, creating a new timer
                    // from the saved remainingTime.
                    if (scene == 1 && adInfo != null && remainingTime > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = millisUntilFinished;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayEnd() {

                    // Completion goes to the tracker, then the caller. The countdown is not
                    // stopped or reset here.
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The ks error callback carries no code, so 403 is passed for both values
                        // and reported as "403:403".
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventTracker.reportError(adInfo.slotId, "ks", 60009, "403:403");
                }

            });
        }
    }

    @Override
    public void setVideoListener(final UnionDrawVideoAd.VideoListener listener) {
        // Replaces the listener outright. Every video callback reads this field when it fires, so
        // the change applies to the next event.
        videoListener = listener;
    }

    /**
     * Drops everything this wrapper holds. The adx ad is destroyed and nulled; the express ad is
     * destroyed but kept; the tt draw feed and ks ads are only set to null. The gdt data is left
     * for destroy.
     */
    @Override
    public void release() {
        if (liquidDrawAd != null) {
            liquidDrawAd.destroy();
            liquidDrawAd = null;
        }

        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        // Nulling the holders makes the delayed button runnables from render skip their updates,
        // and makes getDrawView return null for the tt draw feed and gdt paths.
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            // Without its listeners, cancelling does not bring in the card of the dropped views.
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Because the timer is static, this cancels whichever instance's countdown is currently
        // stored, not only this one's.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Clearing interactionListener also reopens setInteractionListener, whose guard returns
        // only while this field is non-null.
        interactionListener = null;
        videoListener = null;
        customClickListener = null;

    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        // Replaced outright; title taps and dialog choices read it when they happen.
        customClickListener = listener;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        // Every later callback, getter and report reads the new object. Wiring already done by
        // setInteractionListener stays in place.
        this.adInfo = adInfo;
    }

    @Override
    public String source() {
        // Returns the metadata's own source value, or null without metadata. getSource returns the
        // constructor tag instead.
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public String getSource() {
        return source;
    }
}
