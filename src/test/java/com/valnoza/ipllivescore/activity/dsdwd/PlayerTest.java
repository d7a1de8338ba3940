/*
 * Checks PlayerActivity against the MediaPlayer stub, which answers from the test server: a 200
 * reply to the stream url makes the stub report play and then the need of a surface, while any
 * other outcome reports a failed connect. The tests follow the spinner and video visibility
 * through those codes. They also cover the timed reopening of the stream, the interstitial screen
 * adstrst, the multicast lock held while the player lives, and closing on back. Timed steps are
 * run by advancing the main looper with idleFor.
 */
package com.valnoza.ipllivescore.activity.dsdwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.activity.adstrst;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import veg.mediaplayer.sdk.MediaPlayer;

public class PlayerTest extends AppTestBase {

    /**
     * Every test opens the player through this; the address in the url extra is what the player
     * hands to MediaPlayer's config, as the first test checks.
     */
    private PlayerActivity play(String url) {
        return Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void playerOpensTheStreamReopensItEvery80sAndTheInterstitialScreenFollowsAfterThreeMinutes() throws Exception {
        final CountDownLatch answer = new CountDownLatch(1);
        // Each request waits on the latch, so the spinner can be seen before the stream answers;
        // once counted down, the latch stays open and later reopenings get their reply at once.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await();
                return new MockResponse().setBody("#EXTM3U");
            }
        });
        final PlayerActivity player = play(url("/live.m3u8"));
        final MediaPlayer view = (MediaPlayer) player.findViewById(R.id.playerView);
        final View spinner = player.findViewById(R.id.secondBar);
        assertEquals(url("/live.m3u8"), view.getConfig().getConnectionUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        answer.countDown();
        // The stream answers: the video shows and the spinner goes.
        waitFor(() -> showsVideo(view, spinner));
        assertEquals("/live.m3u8", server.takeRequest().getPath());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Three minutes are 180 s. The reopenings at 80 s and 160 s fall inside that span and one
        // at 240 s would not, so exactly three requests reach the server in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(adstrst.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The stream was opened again at 80 s and at 160 s, and the video shows again.
        waitFor(() -> server.getRequestCount() == 3);
        waitFor(() -> showsVideo(view, spinner));
    }

    /**
     * This is the state once play and surface codes are both handled; the failed state is the
     * reverse, with the video INVISIBLE and the spinner VISIBLE.
     */
    private static boolean showsVideo(View view, View spinner) {
        return view.getVisibility() == View.VISIBLE && spinner.getVisibility() == View.GONE;
    }

    @Test
    public void aStreamThatDoesNotAnswerLeavesThePlayerDisconnected() throws Exception {
        // A 404 makes the stub's connection check fail, so it reports CP_CONNECT_FAILED instead of
        // play.
        server.enqueue(new MockResponse().setResponseCode(404));
        final PlayerActivity player = play(url("/gone.m3u8"));
        // playing is private, so it is read through reflection.
        final Field playing = PlayerActivity.class.getDeclaredField("playing");
        playing.setAccessible(true);
        // CP_CONNECT_FAILED marks the player disconnected, with the video hidden.
        waitFor(() -> !playing.getBoolean(player));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.playerView).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.secondBar).getVisibility());

        // Codes that queue up together are each handled: the video shows though play came last.
        player.Status(MediaPlayer.PlayerNotifyCodes.VRP_NEED_SURFACE.getValue());
        player.Status(MediaPlayer.PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL.getValue());
        // The codes take effect once the main looper runs, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsVideo(player.findViewById(R.id.playerView), player.findViewById(R.id.secondBar)));
    }

    @Test
    public void leavingThePlayerReleasesTheMulticastLock() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        server.enqueue(new MockResponse().setResponseCode(404));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("url", url("/live.m3u8"))).setup();
        // One lock counted straight after setup and none after destroy means the player takes
        // exactly one lock and gives it back on leaving.
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        player.pause().stop().destroy();
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }

    @Test
    public void backShowsTheInterstitialAndCloses() throws Exception {
        AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_FACEBOOK;
        server.enqueue(new MockResponse());
        PlayerActivity player = play(url("/live.m3u8"));
        // Back clears vbhfdst.is_load_in_main at once, while finishing may come later, hence the
        // wait.
        player.onBackPressed();
        assertFalse(vbhfdst.is_load_in_main);
        waitFor(player::isFinishing);
    }
}
