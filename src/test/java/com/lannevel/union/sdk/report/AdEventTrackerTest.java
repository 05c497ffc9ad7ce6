/*
 * Tests that AdEventTracker sends each report as a POST to /report with its fields as named
 * parameters, in the order the reports were made. A null ad still sends a report, with empty
 * fields, and nothing is sent once the report address is set to null.
 */
package com.lannevel.union.sdk.report;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.lannevel.union.sdk.DrawAdTestBase;
import com.lannevel.union.sdk.adimpl.AdInfo;

import org.junit.Test;

public class AdEventTrackerTest extends DrawAdTestBase {
    @Test
    public void eachReportReachesTheAddressWithItsFields() throws InterruptedException {
        AdInfo adInfo = layer("gdt", "g1");
        // The space in the ad id checks that the value comes through encoding and decoding intact.
        adInfo.adId = "ad 1";
        adInfo.cpm = "12.5";
        adInfo.wfSort = "2";
        adInfo.proType = 1;

        AdEventTracker.reportPlayDuration(adInfo, 7500);
        AdEventTracker.reportError("k1", "ks", 60009, "403:403");
        AdEventTracker.reportClick(null);

        Uri duration = nextReport();
        assertEquals("POST /report", duration.getPath());
        String[][] fields = {{"event", "play_duration"}, {"source", "gdt"}, {"slotId", "g1"}, {"adId", "ad 1"},
                {"cpm", "12.5"}, {"wfSort", "2"}, {"proType", "1"}, {"duration", "7500"}};
        for (String[] field : fields) {
            // The field name is the failure message, so a mismatch names the parameter that
            // differs.
            assertEquals(field[0], field[1], duration.getQueryParameter(field[0]));
        }
        Uri error = nextReport();
        assertEquals("error", error.getQueryParameter("event"));
        assertEquals("ks", error.getQueryParameter("source"));
        assertEquals("k1", error.getQueryParameter("slotId"));
        assertEquals("60009", error.getQueryParameter("code"));
        assertEquals("403:403", error.getQueryParameter("msg"));
        Uri click = nextReport();
        assertEquals("click", click.getQueryParameter("event"));
        // A null ad gives empty strings for its fields rather than leaving the parameters out.
        assertEquals("", click.getQueryParameter("slotId"));
        assertEquals("", click.getQueryParameter("proType"));
    }

    @Test
    public void withoutAnAddressNothingIsSent() throws InterruptedException {
        AdEventTracker.setReportUrl(null);
        AdEventTracker.reportShow(layer("tt", "t1"));
        assertNoMoreRequests();
    }
}
