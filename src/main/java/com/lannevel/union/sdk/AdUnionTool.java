/*
 * Keeps one shared entry point for the SDK. init stores the application context, starts AdTool
 * with it, registers the activity tracker and sets the report address. It must run before
 * AdManager, ApkInstaller or any other caller reads getContext.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * SDK入口
 */
public class AdUnionTool {
    private static final AdUnionTool adUnionTool = new AdUnionTool();
    private Context context;

    public static AdUnionTool getAdTool() {
        return adUnionTool;
    }

    /**
     * Starts the SDK. reportUrl is where events are reported; null or empty reports nothing.
     */
    public void init(Context context, String reportUrl) {
        // The application context is kept instead of the one passed in, so the singleton never
        // holds an activity; the cast to Application below relies on it.
        this.context = context.getApplicationContext();
        AdTool.getAdTool().init(this.context);
        ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        AdEventTracker.setReportUrl(reportUrl);
    }

    public Context getContext() {
        return context;
    }
}
