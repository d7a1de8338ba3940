package com.valnoza.ipllivescore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valnoza.ipllivescore.activity.mainst;
import com.valnoza.ipllivescore.model.OfflineItem;
import com.valnoza.ipllivescore.utils.AppConfig;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as Android creates it, with the app's server played by a MockWebServer on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MockWebServer server;
    protected AppConfig app;

    @Before
    public void startApp() throws Exception {
        app = (AppConfig) RuntimeEnvironment.getApplication();
        // As on a phone without Play services: the ad SDKs' loads then fail.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        server = new MockWebServer();
        server.start();
        // AdMob reports a failed interstitial only once in a run: the tests that wait for one take
        // Facebook's network.
        AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_ADMOB;
        AppConstants.AD_TYPE_CHANGED = false;
        AppConstants.is_back = false;
        mainst.is_exit = false;
        app.setAdmobbanner("admob-banner");
        app.setAdmobfull("admob-full");
        app.setFbbanner("fb-banner");
        app.setFbfull("fb-full");
        app.setFbnative("fb-native");
        app.setOnlineurl(url("/online"));
        app.setOfflineurl(url("/offline"));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected String url(String path) {
        return server.url(path).toString();
    }

    /** A reply as the app's server gives it: {"data":["..."]}. */
    protected void reply(String data) throws Exception {
        server.enqueue(new MockResponse().setBody(new JSONObject().put("data", new JSONArray().put(data)).toString()));
    }

    /**
     * Runs the main looper, a second of its time a step, until the condition holds, while
     * background threads do their work. The ad SDKs report a failed load after a minute of it.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The next activity that the app starts. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Videos 0 to count - 1, each titled "Video i" at http://v/i. */
    protected static ArrayList<OfflineItem> videos(int count) {
        ArrayList<OfflineItem> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            OfflineItem video = new OfflineItem();
            video.setTitle("Video " + i);
            video.setOfflineUrl("http://v/" + i);
            videos.add(video);
        }
        return videos;
    }

    /** Measures and lays out a list 480 pixels wide, so that its rows are there. */
    protected static void layOut(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** The mark that a main list row shows: "online", "offline" or "web". */
    protected static String mark(View row) {
        String mark = "";
        if (row.findViewById(R.id.layout_online).getVisibility() == View.VISIBLE) mark += "online";
        if (row.findViewById(R.id.layout_offline).getVisibility() == View.VISIBLE) mark += "offline";
        if (row.findViewById(R.id.img_web_view).getVisibility() == View.VISIBLE) mark += "web";
        return mark;
    }
}
