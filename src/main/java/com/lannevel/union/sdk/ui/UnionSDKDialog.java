/*
 * Fills the dialog_download_sure layout with the ad's icon and app name. Each of its two buttons
 * closes the dialog and then tells the listener which one was pressed; the caller decides when to
 * show it.
 */
package com.lannevel.union.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.adimpl.AdInfo;

public class UnionSDKDialog {
    /**
     * Builds, without showing it, the dialog that asks before an app ad is downloaded.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_download_sure);
        // Glide loads iconUrl asynchronously, so the icon can appear after the dialog is already
        // visible.
        Glide.with(context).load(adInfo.iconUrl).into((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon));
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(adInfo.appName);
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone before the listener's work starts, for
                // example a download.
                dialog.dismiss();
                listener.onDownload();
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        return dialog;
    }

    /**
     * Gets exactly one call for each button press, and none if the dialog is closed another way.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }
}
