// Stand-in for the tt ad SDK's loader, which cannot be had here: only the load calls this project
// makes. A load hands back one ad made from the request, or an error for an empty code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdNative {
    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadDrawFeedAd(String codeId, DrawFeedAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(-1, "empty code id");
        } else {
            listener.onDrawFeedAdLoad(new TTDrawFeedAd(context, codeId));
        }
    }

    public void loadExpressDrawFeedAd(String codeId, NativeExpressAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(-1, "empty code id");
        } else {
            listener.onNativeExpressAdLoad(new TTNativeExpressAd(context));
        }
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(TTDrawFeedAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(TTNativeExpressAd ad);
    }
}
