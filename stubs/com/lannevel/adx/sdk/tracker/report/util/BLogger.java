// Stand-in for the maker's adx SDK logger, which cannot be had here: it writes to android.util.Log.
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

public class BLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
