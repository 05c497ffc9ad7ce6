/*
 * report and reportError arrange the six ad values in AD_FIELDS order and may add name and value
 * pairs. send form-encodes them on the caller's thread and hands only the bytes to a single
 * worker, so reports are posted one at a time in call order. Failures and non-2xx replies are only
 * logged.
 */
package com.lannevel.union.sdk.report;

import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adimpl.AdInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each ad event, off the main thread, as one form POST to the report address the SDK was
 * started with. Without an address nothing is sent.
 */
public class AdEventTracker {
    /**
     * Gives the parameter names and the order that every value array passed to send must follow; a
     * mismatched order would send values under the wrong names.
     */
    private static final String[] AD_FIELDS = {"source", "slotId", "adId", "cpm", "wfSort", "proType"};
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by AdUnionTool.init; it is volatile so that senders on other threads see the latest
     * address.
     */
    private static volatile String reportUrl;

    public static void setReportUrl(String url) {
        reportUrl = url;
    }

    public static void reportShow(AdInfo adInfo) {
        report("show", adInfo);
    }

    public static void reportImpression(AdInfo adInfo) {
        report("impression", adInfo);
    }

    public static void reportClick(AdInfo adInfo) {
        report("click", adInfo);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        report("video_complete", adInfo);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        report("download_start", adInfo);
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        report("download_finish", adInfo);
    }

    public static void reportPlayDuration(AdInfo adInfo, long ms) {
        report("play_duration", adInfo, "duration", String.valueOf(ms));
    }

    public static void reportError(String slotId, String source, int code, String msg) {
        // Only source and slotId are filled; the other four ad fields are sent empty, followed by
        // code and msg.
        send("error", new String[]{source, slotId, null, null, null, null}, "code", String.valueOf(code), "msg", msg);
    }

    private static void report(String event, AdInfo adInfo, String... extra) {
        // A null AdInfo still sends the event, with all six ad fields empty. proType is always
        // sent as a number, for example 0 when it was never set.
        send(event, adInfo == null ? new String[AD_FIELDS.length] : new String[]{adInfo.source, adInfo.slotId,
                adInfo.adId, adInfo.cpm, adInfo.wfSort, String.valueOf(adInfo.proType)}, extra);
    }

    /**
     * extra holds further names and values, in pairs. A null value is sent empty.
     */
    private static void send(final String event, String[] adValues, String... extra) {
        // The address is read once, so the emptiness check and the later request use the same
        // value even if setReportUrl runs in between.
        final String url = reportUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri.Builder params = new Uri.Builder().appendQueryParameter("event", event);
        for (int i = 0; i < AD_FIELDS.length; i++) {
            params.appendQueryParameter(AD_FIELDS[i], adValues[i] == null ? "" : adValues[i]);
        }
        // Only whole pairs are sent: with three extra values, only the first pair is sent and the
        // third value is dropped.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            params.appendQueryParameter(extra[i], extra[i + 1] == null ? "" : extra[i + 1]);
        }
        // For example, the event show with source tt gives a body starting
        // event=show&source=tt&slotId=, with each null field present but empty.
        final byte[] body = params.build().getEncodedQuery().getBytes();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    // Any status outside 200 to 299 becomes an exception (404 / 100 is 4), so it
                    // is logged the same way as a network failure.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_LOG", "report " + event + " failed: " + e.getMessage());
                }
            }
        });
    }
}
