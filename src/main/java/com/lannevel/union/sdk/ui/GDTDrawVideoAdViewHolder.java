/*
 * Caches the children of the gdt card, found by id under the view passed to the constructor, so
 * binding code reads fields. A field is null when no child has its id.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of listitem_gdt_ad_draw_video, the gdt self-rendered card.
 */
public class GDTDrawVideoAdViewHolder {
    /**
     * Typed as FrameLayout, so the view with this id must be a FrameLayout or a subclass;
     * otherwise the assignment throws ClassCastException.
     */
    public FrameLayout layout_container_ad;
    public FrameLayout video_layout;
    public RelativeLayout adInfoContainer;
    public TextView ad_title;
    public TextView ad_action;
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public View layoutTitle;
    public View layoutAction;
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public View iv_close;

    public GDTDrawVideoAdViewHolder(View view) {
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
        // The field names adInfoContainer, layoutTitle and layoutAction differ from their ids
        // ad_info_container, layout_title and layout_action, so searching by field name alone will
        // not find them.
        adInfoContainer = view.findViewById(R.id.ad_info_container);
        ad_title = view.findViewById(R.id.ad_title);
        ad_action = view.findViewById(R.id.ad_action);
        ad_video_time = view.findViewById(R.id.ad_video_time);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        layoutTitle = view.findViewById(R.id.layout_title);
        layoutAction = view.findViewById(R.id.layout_action);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        iv_close = view.findViewById(R.id.iv_close);
    }
}
