/*
 * Before each test, a fresh local HTTP server starts on a free port and the singleton SDK is
 * initialised against it, before a resumed activity is built. The server's thread queues each
 * request, and the test thread takes them with timeouts. Helpers build layers and slots, load an
 * ad synchronously and advance the main looper, and subclasses share the mocked interaction and
 * video listeners.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.lannevel.union.sdk.adimpl.AdInfo;
import com.lannevel.union.sdk.manager.AdManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the SDK as an app does, with its reports going to a server on 127.0.0.1 whose requests
 * the tests read. The server also serves any GET with the bytes "APK".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DrawAdTestBase {
    protected Activity activity;
    protected String serverUrl;
    /**
     * These mocks are fresh for each test, because JUnit creates a new instance for every test
     * method.
     */
    protected final UnionDrawVideoAd.InteractionListener interaction = mock(UnionDrawVideoAd.InteractionListener.class);
    protected final UnionDrawVideoAd.VideoListener video = mock(UnionDrawVideoAd.VideoListener.class);
    /**
     * The server thread fills this queue and the test thread drains it, so a blocking, thread-safe
     * queue is used.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startSdk() throws IOException {
        // Port 0 asks the system for any free port, which is read back below to build serverUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Path and body are joined with '?' so that Uri.parse in nextReport reads the POST
            // form as a query, giving for example POST /report?event=show&source=tt.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?" + new String(body, StandardCharsets.UTF_8));
            byte[] apk = "APK".getBytes(StandardCharsets.UTF_8);
            // Every request, report or APK download alike, gets status 200 with the same
            // three-byte body.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // init runs before the activity is built, so the tracker it registers sees the activity
        // resume.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), serverUrl + "/report");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static AdInfo layer(String source, String slotId) {
        AdInfo adInfo = new AdInfo();
        adInfo.source = source;
        adInfo.slotId = slotId;
        return adInfo;
    }

    /**
     * The layers are copied into a mutable list, so a test can change the waterfall afterwards.
     */
    protected static UnionAdSlot slot(int scene, AdInfo... layers) {
        return new UnionAdSlot(scene, new ArrayList<>(Arrays.asList(layers)));
    }

    /**
     * Returns only if the listener delivers an ad before loadDrawAdWf returns; an error, or a
     * callback that arrives later, leaves loaded[0] null and fails the assertion.
     */
    protected static UnionDrawVideoAd load(UnionAdSlot adSlot) {
        // A one-element array lets the anonymous listener store the result that the enclosing
        // method reads.
        final UnionDrawVideoAd[] loaded = new UnionDrawVideoAd[1];
        AdManager.getInstance().loadDrawAdWf(adSlot, new UnionDrawVideoAd.DrawAdLoadListener() {
            @Override
            public void onDrawAdLoad(UnionDrawVideoAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        assertNotNull("no ad loaded", loaded[0]);
        return loaded[0];
    }

    /**
     * The next request the server got, as "METHOD path?form".
     */
    protected String nextRequest() throws InterruptedException {
        String request = requests.poll(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /**
     * The next report, whose fields are read with getQueryParameter.
     */
    protected Uri nextReport() throws InterruptedException {
        return Uri.parse(nextRequest());
    }

    /**
     * The event names of the next reports.
     */
    protected List<String> nextEvents(int count) throws InterruptedException {
        List<String> events = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            events.add(nextReport().getQueryParameter("event"));
        }
        return events;
    }

    /**
     * The duration of the next report, which is a play_duration.
     */
    protected long nextPlayDuration() throws InterruptedException {
        Uri report = nextReport();
        assertEquals("play_duration", report.getQueryParameter("event"));
        return Long.parseLong(report.getQueryParameter("duration"));
    }

    protected void assertNoMoreRequests() throws InterruptedException {
        // Waits 300 ms for a stray request; one that arrives after that goes unnoticed.
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Runs the main looper for millis, in steps short enough for animation frames.
     */
    protected static void idle(long millis) {
        // Runs pending tasks first, then advances the clock in slices of at most 100 ms: 250 gives
        // slices of 100, 100 and 50, and 0 gives only this first idle.
        shadowOf(Looper.getMainLooper()).idle();
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(100, millis - step), TimeUnit.MILLISECONDS);
        }
    }
}
