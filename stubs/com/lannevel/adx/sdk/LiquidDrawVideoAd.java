// Stand-in for the maker's adx SDK draw video ad, which cannot be had here: only the members this
// project calls. A load hands back one ad made from the request, or an error for an empty slot id;
// render() reports success with its view. Nothing plays.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.UUID;

public class LiquidDrawVideoAd {
    private final String id = UUID.randomUUID().toString();
    private final String title;
    private final View view;
    private double duration;
    private InteractionListener interactionListener;

    public LiquidDrawVideoAd(Context context, String slotId) {
        title = "adx ad " + slotId;
        view = new FrameLayout(context);
    }

    public static void load(String slotId, LoadListener listener) {
        if (TextUtils.isEmpty(slotId)) {
            listener.onError(-1, "empty slot id");
        } else {
            listener.onLoad(new LiquidDrawVideoAd(AdTool.getAdTool().getContext(), slotId));
        }
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void render() {
        interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
    }

    public void startVideo() {
    }

    public View getView() {
        return view;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public void destroy() {
    }

    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    public interface LoadListener {
        void onError(int code, String msg);

        void onLoad(LiquidDrawVideoAd ad);
    }
}
