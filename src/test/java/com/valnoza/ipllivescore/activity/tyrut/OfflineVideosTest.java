/*
 * Checks the offline video list and its player. OfflineVideoActivity takes its title and video
 * list from intent extras and puts an ad row among the videos, so a tapped row must be mapped back
 * to the right video before PlayOfflineVideoActivity is started with its url. The player screen is
 * checked to load and start the url it is given and to hold an AdView.
 */
package com.valnoza.ipllivescore.activity.tyrut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class OfflineVideosTest extends AppTestBase {

    @Test
    public void aTapPastTheFirstAdRowOpensThatVideo() throws Exception {
        AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_FACEBOOK;
        OfflineVideoActivity screen = Robolectric.buildActivity(OfflineVideoActivity.class, new Intent()
                .putExtra("title", "Videos").putExtra("offlineVideoList", videos(10))).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_offline_video);
        // The list must be laid out before findViewHolderForAdapterPosition gives a holder for row
        // 7.
        layOut(list, 800);
        // Rows 0-4 are videos 0-4, row 5 the ad row, row 7 video 6.
        View row = list.findViewHolderForAdapterPosition(7).itemView;
        assertEquals("Video 6", ((TextView) row.findViewById(R.id.txt_offline_video)).getText().toString());
        row.performClick();

        // The interstitial fails to load here, and the player opens.
        Intent player = nextStarted();
        assertEquals(PlayOfflineVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://v/6", player.getStringExtra("videoUrl"));
    }

    @Test
    public void playerPlaysTheVideoUrl() {
        PlayOfflineVideoActivity screen = Robolectric.buildActivity(PlayOfflineVideoActivity.class,
                new Intent().putExtra("videoUrl", "http://v/6")).setup().get();
        VideoView video = (VideoView) screen.findViewById(R.id.video_player_view);
        assertEquals("http://v/6", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The AdView is looked up by the fixed id 310, not by a layout resource id.
        assertTrue(screen.findViewById(310) instanceof com.google.android.gms.ads.AdView);
    }
}
