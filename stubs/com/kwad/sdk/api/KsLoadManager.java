// Stand-in for the ks ad SDK's loader, which cannot be had here: only the load call this project
// makes. A load hands back one ad, or an error for an empty position id.
package com.kwad.sdk.api;

import android.text.TextUtils;

public class KsLoadManager {
    public void loadDrawAd(String posId, DrawAdListener listener) {
        if (TextUtils.isEmpty(posId)) {
            listener.onError(-1, "empty pos id");
        } else {
            listener.onDrawAdLoad(new KsDrawAd());
        }
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(KsDrawAd ad);
    }
}
