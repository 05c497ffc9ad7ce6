/*
 * Tests that ApkInstaller downloads an APK over HTTP, stores it in the app's files directory and
 * opens a PackageInstaller session. It also checks that an empty URL sends no request, and that
 * its broadcast handler starts the installer's confirmation screen only for a pending-user-action
 * status.
 */
package com.lannevel.union.sdk.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.lannevel.union.sdk.DrawAdTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ApkInstallerTest extends DrawAdTestBase {
    @Test
    public void aDownloadedApkIsFetchedAndCommittedToThePackageInstaller() throws Exception {
        PackageInstaller packageInstaller = activity.getPackageManager().getPackageInstaller();

        // The session may appear only after this call returns, so the request is checked first and
        // the session is polled for below.
        ApkInstaller.install(serverUrl + "/app.apk", null);

        assertEquals("GET /app.apk?", nextRequest());
        List<PackageInstaller.SessionInfo> sessions = packageInstaller.getAllSessions();
        // Polls up to 50 times at 100 ms each, about 5 seconds in all, before the single-session
        // check can fail.
        for (int i = 0; i < 50 && sessions.isEmpty(); i++) {
            Thread.sleep(100);
            sessions = packageInstaller.getAllSessions();
        }
        assertEquals(1, sessions.size());
        File[] apks = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".apk"));
        // The served body is the three bytes "APK", and the first .apk file found in the files
        // directory must hold exactly them.
        assertArrayEquals("APK".getBytes(), Files.readAllBytes(apks[0].toPath()));
    }

    @Test
    public void anEmptyUrlDoesNothing() throws InterruptedException {
        ApkInstaller.install("", null);
        assertNoMoreRequests();
    }

    @Test
    public void theInstallersConfirmationOpensWhenTheUserMustApprove() {
        Intent confirm = new Intent("confirm");
        new ApkInstaller().onReceive(activity, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        new ApkInstaller().onReceive(activity, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));

        assertEquals("confirm", shadowOf(activity).getNextStartedActivity().getAction());
        // The success status starts nothing, so the confirm intent is the only activity that was
        // queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
