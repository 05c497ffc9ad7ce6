// Stand-in for the gdt ad SDK's loader, which cannot be had here: only the load call this project
// makes. A load hands back one ad made from the request, or an error for an empty position id.
package com.qq.e.ads.nativ;

import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData() {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(-1, "empty pos id"));
        } else {
            listener.onADLoaded(new NativeUnifiedADData(posId));
        }
    }

    public interface NativeADUnifiedListener {
        void onADLoaded(NativeUnifiedADData ad);

        void onNoAD(AdError error);
    }
}
