/*
 * Runs the launcher screen against the mock server. A normal start stores the ad ids and list URLs
 * in the app object and opens mainst with the parsed entries. The last field picks the ad network.
 * No network shows a text and a toast and sends no request. Malformed replies, or a failed fetch
 * of the update text, show the no-data alert. Update flag "yes" fetches a prompt whose button
 * opens the store.
 */
package com.valnoza.ipllivescore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.OnOffWebItem;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

    /** The home data: ad ids, list urls, update flag, entries, and last the ad network. */
    private String home(String update, String adNetwork) {
        // Example: home("no", "1") gives eight **-separated fields, then three entries. The
        // network value is the last ~~ part of the last entry, after News's @@ URL.
        return "ab**af**fbb**fbf**fbn**" + url("/on") + "**" + url("/off") + "**" + update
                + "**Live~~online**Videos~~offline**News~~web@@http://news.example/~~" + adNetwork;
    }

    private ActivityController<splacsewst> startSplash() {
        // Both URLs are set before setup, because the fetches start while the screen is created.
        AppConstants.BASE_URL = url("/CricketHomeData.php");
        AppConstants.UPDATE_POPUP_URL = url("/UpdateNewAppVersion.php");
        return Robolectric.buildActivity(splacsewst.class).setup();
    }

    @Test
    public void startStoresSettingsAndOpensMainListWithEntries() throws Exception {
        reply(home("no", "1"));
        ActivityController<splacsewst> splash = startSplash();

        Intent main = nextStarted();
        assertEquals(mainst.class.getName(), main.getComponent().getClassName());
        // The launcher finishes once it has handed over to the main list.
        assertTrue(splash.get().isFinishing());
        assertEquals("ab", app.getAdmobbanner());
        assertEquals("af", app.getAdmobfull());
        assertEquals("fbb", app.getFbbanner());
        assertEquals("fbf", app.getFbfull());
        assertEquals("fbn", app.getFbnative());
        assertEquals(url("/on"), app.getOnlineurl());
        assertEquals(url("/off"), app.getOfflineurl());
        @SuppressWarnings("unchecked")
        ArrayList<OnOffWebItem> entries = (ArrayList<OnOffWebItem>) main.getSerializableExtra("onOffWebArray");
        assertEquals(3, entries.size());
        // An entry without @@url gets "", one with it keeps the url apart from its status.
        assertEquals("Live", entries.get(0).getTitle());
        assertEquals("online", entries.get(0).getActStatus());
        assertEquals("", entries.get(0).getUrl());
        assertEquals("offline", entries.get(1).getActStatus());
        assertEquals("News", entries.get(2).getTitle());
        assertEquals("web", entries.get(2).getActStatus());
        assertEquals("http://news.example/", entries.get(2).getUrl());
    }

    @Test
    public void lastFieldChoosesTheAdNetworkAndTellsWhetherItChanged() throws Exception {
        // "0" chooses Facebook. Because the base class starts on AdMob, AD_TYPE_CHANGED becomes
        // true.
        reply(home("no", "0"));
        startSplash();
        nextStarted();
        assertEquals(AppConstants.AD_TYPE_FACEBOOK, AppConstants.AD_TYPE_SHOWN);
        assertTrue(AppConstants.AD_TYPE_CHANGED);

        // The same value again keeps Facebook and sets AD_TYPE_CHANGED back to false.
        reply(home("no", "0"));
        startSplash();
        nextStarted();
        assertEquals(AppConstants.AD_TYPE_FACEBOOK, AppConstants.AD_TYPE_SHOWN);
        assertEquals(false, AppConstants.AD_TYPE_CHANGED);

        // A value that names neither network leaves both as they were.
        AppConstants.AD_TYPE_CHANGED = true;
        reply(home("no", "7"));
        startSplash();
        nextStarted();
        assertEquals(AppConstants.AD_TYPE_FACEBOOK, AppConstants.AD_TYPE_SHOWN);
        assertTrue(AppConstants.AD_TYPE_CHANGED);
    }

    @Test
    public void noNetworkShowsTheConnectivityText() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connection check fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        splacsewst splash = startSplash().get();
        TextView text = (TextView) splash.findViewById(R.id.tvconnection);
        assertEquals("! Check Your Intenet Connectivity", text.getText().toString());
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        // The server got no request at all, not even for the home data.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void emptyOrMalformedRepliesShowTheNoDataAlert() throws Exception {
        // An empty body.
        server.enqueue(new MockResponse().setBody(""));
        assertNoDataAlert();
        // Fewer than eight fields.
        reply("ab**af**fbb~~1");
        assertNoDataAlert();
        // An entry without its status: no list is opened, not even the entries before it.
        reply(home("no", "1").replace("**Videos~~offline", "**Videos"));
        assertNoDataAlert();
        // The update prompt's text cannot be fetched.
        reply(home("yes", "1"));
        // The home reply asks for an update, and the second fetch, for the prompt's text, gets a
        // 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertNoDataAlert();
    }

    private void assertNoDataAlert() throws Exception {
        // Clearing the dialog record keeps the alert from the previous case from passing this
        // check.
        ShadowDialog.reset();
        startSplash();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("No data received from server!!",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // No activity was started, so neither the main list nor the store opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateFlagShowsTheServersPromptWhoseButtonOpensTheStore() throws Exception {
        reply(home("yes", "1"));
        // The prompt reply holds the message, the button label and the package id, joined by ****.
        reply("A new version is out****Update now****com.example.newapp");
        splacsewst splash = startSplash().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version is out",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        android.widget.Button button = (android.widget.Button) dialog.findViewById(R.id.btnpopup);
        assertEquals("Update now", button.getText().toString());

        button.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent uses a market: URI with the package id from the prompt reply.
        assertEquals("market://details?id=com.example.newapp", store.getDataString());
        // Tapping the button also finishes the launcher.
        assertTrue(splash.isFinishing());
    }
}
