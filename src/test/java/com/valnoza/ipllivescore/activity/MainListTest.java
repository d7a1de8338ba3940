/*
 * startMain serves one home-data reply, runs the launcher against the mock server, and builds
 * mainst from the intent the launcher started. Each test then taps a row or presses back, and
 * checks the next started activity or the dialog. Replies are queued before the action that
 * fetches them, and the mock server serves them in that order.
 */
package com.valnoza.ipllivescore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.activity.dsdwd.vbhfdst;
import com.valnoza.ipllivescore.activity.tyrut.OfflineVideoActivity;
import com.valnoza.ipllivescore.model.OfflineItem;
import com.valnoza.ipllivescore.model.UrlEntry;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainListTest extends AppTestBase {

    private ListView list;

    /** The launcher loads the home data and hands over to mainst, which lists the entries. */
    private mainst startMain() throws Exception {
        // Fields are joined by **: ad ids, the online and offline URLs, update flag "no", then
        // entries written as title~~status. The web entry carries its URL after @@ and a last ~~
        // field.
        reply("ab**af**fbb**fbf**fbn**" + url("/on") + "**" + url("/off")
                + "**no**Live~~online**Videos~~offline**News~~web@@" + url("/news") + "~~1");
        // The URL is set before the launcher is built, because the launcher fetches the home data
        // as it starts.
        AppConstants.BASE_URL = url("/CricketHomeData.php");
        Robolectric.buildActivity(splacsewst.class).setup();
        mainst main = Robolectric.buildActivity(mainst.class, nextStarted()).setup().get();
        list = (ListView) main.findViewById(R.id.recycleMyList);
        waitFor(() -> list.getAdapter() != null);
        return main;
    }

    @Test
    public void listsTheEntriesWithTheirMarksAndTheBannerOfTheAdNetwork() throws Exception {
        mainst main = startMain();
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = {"Live", "Videos", "News"};
        String[] marks = {"online", "offline", "web"};
        for (int i = 0; i < 3; i++) {
            // Row 2 is an entry's own row while native ads have not loaded.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
            assertEquals(marks[i], mark(row));
        }
        // The banner is looked up by a fixed view id.
        assertTrue(main.findViewById(310) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void onlineEntryOpensTheLiveListWithTheParsedStreams() throws Exception {
        startMain();
        // The server separates records with ^^, which the app reads as @@.
        reply("http://s/1**Stream One**no^^http://s/2**Stream Two**yes");
        // Row 0 is the "Live" entry, whose status is online.
        list.performItemClick(null, 0, 0);

        Intent live = nextStarted();
        assertEquals(vbhfdst.class.getName(), live.getComponent().getClassName());
        assertEquals("Live", live.getStringExtra("title"));
        @SuppressWarnings("unchecked")
        ArrayList<UrlEntry> streams = (ArrayList<UrlEntry>) live.getSerializableExtra("videolist");
        // Records have three fields: the URL, the title, and a third field read back by getStitle.
        assertEquals(2, streams.size());
        assertEquals("http://s/2", streams.get(1).getUrl());
        assertEquals("Stream Two", streams.get(1).getTitle());
        assertEquals("yes", streams.get(1).getStitle());
        // The first request was the home data. The second went to /on, the online URL from the
        // home reply, not the /online URL the base class set.
        server.takeRequest();
        assertEquals("/on", server.takeRequest().getPath());
    }

    @Test
    public void offlineEntryOpensTheVideoListWithTheParsedVideos() throws Exception {
        startMain();
        reply("http://v/1**Video One^^http://v/2**Video Two");
        // Row 1 is the offline "Videos" entry, and each of its records has only a URL and a title.
        list.performItemClick(null, 1, 1);

        Intent videos = nextStarted();
        assertEquals(OfflineVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("Videos", videos.getStringExtra("title"));
        @SuppressWarnings("unchecked")
        ArrayList<OfflineItem> items = (ArrayList<OfflineItem>) videos.getSerializableExtra("offlineVideoList");
        assertEquals(2, items.size());
        assertEquals("http://v/2", items.get(1).getOfflineUrl());
        assertEquals("Video Two", items.get(1).getTitle());
    }

    @Test
    public void onlineListThatParsesToNothingShowsTheAlert() throws Exception {
        startMain();
        // A 500 reply gives the app no body to parse, so it shows the alert instead of opening a
        // list.
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        list.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("No data received from server!!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void webEntryOpensThePageWhoseBackShowsTheInterstitialAndCloses() throws Exception {
        startMain();
        // No reply is queued: the web entry opens with the URL it carried after @@.
        list.performItemClick(null, 2, 2);

        Intent web = nextStarted();
        assertEquals(fhgeest.class.getName(), web.getComponent().getClassName());
        assertEquals("News", web.getStringExtra("title"));
        AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_FACEBOOK;
        fhgeest page = Robolectric.buildActivity(fhgeest.class, web).setup().get();
        WebView view = (WebView) page.findViewById(R.id.my_webview);
        // The page loads the entry's URL, and its title comes from the intent.
        assertEquals(url("/news"), shadowOf(view).getLastLoadedUrl());
        assertEquals("News", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());

        page.onBackPressed();
        // The interstitial fails to load here, and the page closes.
        waitFor(page::isFinishing);
    }

    @Test
    public void backOffersToRateTheAppOrToLeave() throws Exception {
        mainst main = startMain();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive "Rate" button opens the store page for the app's package, and the list
        // stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted();
        assertEquals("http://play.google.com/store/apps/details?id=com.valnoza.ipllivescore", store.getDataString());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(main::isFinishing);
        assertTrue(mainst.is_exit);
        assertTrue(main.isFinishing());
    }
}
