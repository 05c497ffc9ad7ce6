// Stand-in for the maker's adx SDK entry point, which cannot be had here: it keeps the context it
// is started with.
package com.lannevel.adx.sdk;

import android.content.Context;

public class AdTool {
    private static final AdTool adTool = new AdTool();
    private Context context;

    public static AdTool getAdTool() {
        return adTool;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
