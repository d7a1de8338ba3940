/*
 * For each ad network in turn, opens each screen with the extras it reads and checks the screen's
 * view tree. That tree must hold the chosen network's banner once and no other banner. adstrst
 * must hold none. The base class sets the app's ad ids.
 */
package com.valnoza.ipllivescore.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.activity.dsdwd.PlayerActivity;
import com.valnoza.ipllivescore.activity.dsdwd.vbhfdst;
import com.valnoza.ipllivescore.activity.tyrut.OfflineVideoActivity;
import com.valnoza.ipllivescore.activity.tyrut.PlayOfflineVideoActivity;
import com.valnoza.ipllivescore.model.UrlEntry;
import com.valnoza.ipllivescore.model.OnOffWebItem;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdNetworksTest extends AppTestBase {

    /** The banners in a screen's views: "admob" or "facebook" for each. */
    private static String banners(View view) {
        // An AdView counts once, and its own children are not searched.
        if (view instanceof com.google.android.gms.ads.AdView) return "admob";
        if (view instanceof com.facebook.ads.AdView) return "facebook";
        String found = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Matches are joined as strings, so two banners give "admobadmob" and fail the
                // equality check just as a missing banner does.
                found += banners(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    private String open(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so any banner has been added
        // by then.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return banners(activity.getWindow().getDecorView());
    }

    @Test
    public void everyScreenOpensWithTheBannerOfEitherNetwork() {
        ArrayList<OnOffWebItem> entries = new ArrayList<>();
        entries.add(new OnOffWebItem());
        entries.get(0).setTitle("Live");
        entries.get(0).setActStatus("online");
        ArrayList<UrlEntry> streams = new ArrayList<>();
        streams.add(new UrlEntry("http://s/1", "Stream One", "no"));
        for (String network : new String[] {"admob", "facebook"}) {
            // The network must be chosen before the screens are built.
            AppConstants.AD_TYPE_SHOWN = network.equals("admob") ? AppConstants.AD_TYPE_ADMOB : AppConstants.AD_TYPE_FACEBOOK;
            assertEquals(network, open(mainst.class, new Intent().putExtra("onOffWebArray", entries)));
            assertEquals(network, open(fhgeest.class, new Intent().putExtra("title", "News").putExtra("url", "http://n/")));
            assertEquals(network, open(vbhfdst.class, new Intent().putExtra("title", "Live").putExtra("videolist", streams)));
            // The stream URL points at the mock server.
            assertEquals(network, open(PlayerActivity.class, new Intent().putExtra("url", url("/live.m3u8"))));
            assertEquals(network, open(OfflineVideoActivity.class, new Intent()
                    .putExtra("title", "Videos").putExtra("offlineVideoList", videos(2))));
            assertEquals(network, open(PlayOfflineVideoActivity.class, new Intent().putExtra("videoUrl", "http://v/1")));
            // adstrst is expected to show no banner of either network.
            assertEquals("", open(adstrst.class, new Intent()));
        }
    }
}
