/*
 * install queues each request on one background thread, which streams the APK into a file under
 * getFilesDir and then copies that file into a new full-install session. The commit names this
 * receiver as the target of the session's status broadcast. Any failure during download or session
 * setup is only logged. onReceive acts on the pending-user-action status alone.
 */
package com.lannevel.union.sdk.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.adimpl.AdInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a downloaded ad's APK into the app's own storage and hands it to the system package
 * installer in a PackageInstaller session. As the receiver of the session's status it opens the
 * installer's confirmation when the user has to approve.
 */
public class ApkInstaller extends BroadcastReceiver {
    /**
     * With a single worker, installs run one at a time in call order, so two installs of the same
     * URL never write its file at the same time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void install(final String apkUrl, final AdInfo adInfo) {
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The name comes from the URL's hash in hex, so repeat installs of one URL
                    // overwrite one file; a hash of 255 gives union_ff.apk.
                    File apk = new File(context.getFilesDir(), "union_" + Integer.toHexString(apkUrl.hashCode()) + ".apk");
                    InputStream in = new URL(apkUrl).openStream();
                    copy(in, new FileOutputStream(apk));

                    PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                    int sessionId = packageInstaller.createSession(
                            new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                    PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                    // openWrite is given the file's exact length, and copy closes the session
                    // stream, which has to happen before commit.
                    copy(new FileInputStream(apk), session.openWrite(apk.getName(), 0, apk.length()));
                    Intent status = new Intent(context, ApkInstaller.class);
                    // Using the session id as the request code gives each session its own
                    // PendingIntent; it is mutable so the installer can add its status extras.
                    session.commit(PendingIntent.getBroadcast(context, sessionId, status, PendingIntent.FLAG_MUTABLE).getIntentSender());
                    session.close();
                } catch (Exception e) {
                    BLogger.d("UAD_LOG", "install " + apkUrl + " failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Reads 8 KB at a time until end of stream, then closes both streams.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status counts as failure and is ignored like every other status; the
        // confirmation is started as a new task because a receiver's context is not an activity.
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
