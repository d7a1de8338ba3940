/*
 * Drives the live stream list screen, vbhfdst, under Robolectric against the test server from
 * AppTestBase. It opens the screen with streams passed in the intent, reloads the list from the
 * server's /online reply, and follows a tap through to PlayerActivity. A reply holds records split
 * by ^^, and each record holds three fields split by **: url, title and the third value a UrlEntry
 * is built from. The tests check that a reload replaces the list rather than adding to it, and
 * that a malformed reply leaves the shown list as it was.
 */
package com.valnoza.ipllivescore.activity.dsdwd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.UrlEntry;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LiveListTest extends AppTestBase {

    /**
     * Builds the adapter's view for a row with no view to reuse and reads its R.id.textView text,
     * so a row's title can be read without the list laying it out.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void reloadFetchesTheListAgainAndATapOpensThePlayerWithTheStream() throws Exception {
        AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_FACEBOOK;
        ArrayList<UrlEntry> streams = new ArrayList<>();
        streams.add(new UrlEntry("http://s/1", "Stream One", "no"));
        streams.add(new UrlEntry("http://s/2", "Stream Two", "yes"));
        vbhfdst live = Robolectric.buildActivity(vbhfdst.class, new Intent()
                .putExtra("title", "Live").putExtra("videolist", streams)).setup().get();
        final ListView list = (ListView) live.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Live", ((TextView) live.findViewById(R.id.toolbar_title)).getText().toString());
        // Row 1 is a stream's own row while native ads have not loaded.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Stream Two", title(list, 1));

        // Three records give three rows after the reload and replace the two passed in, so row 1
        // becomes the second record.
        reply("http://s/3**Stream Three**no^^http://s/4**Stream Four**no^^http://s/5**Stream Five**no");
        live.findViewById(R.id.btnReload).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("/online", server.takeRequest().getPath());
        assertEquals("Stream Four", title(list, 1));

        list.performItemClick(null, 1, 1);
        // The interstitial fails to load here, and the player opens.
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://s/4", player.getStringExtra("url"));
    }

    @Test
    public void twoReloadsGiveOneListAndAMalformedReplyKeepsIt() throws Exception {
        ArrayList<UrlEntry> streams = new ArrayList<>();
        streams.add(new UrlEntry("http://s/1", "Stream One", "no"));
        final vbhfdst live = Robolectric.buildActivity(vbhfdst.class, new Intent()
                .putExtra("title", "Live").putExtra("videolist", streams)).setup().get();
        final ListView list = (ListView) live.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);

        // Two bodies are queued for two clicks; a count of 2 rather than 4 after both have run
        // shows that each reload replaces the list.
        reply("http://s/2**Stream Two**no^^http://s/3**Stream Three**no");
        reply("http://s/2**Stream Two**no^^http://s/3**Stream Three**no");
        live.findViewById(R.id.btnReload).performClick();
        live.findViewById(R.id.btnReload).performClick();
        // The second to finish shows AdMob's waiting dialog, as only the first was the reload's.
        waitFor(() -> ShadowDialog.getLatestDialog() != live.progressDialog);
        assertEquals(2, list.getAdapter().getCount());

        // A record without its status: the list shown stays.
        reply("http://s/4**Stream Four**no^^http://s/5**Stream Five");
        live.findViewById(R.id.btnReload).performClick();
        // Waiting for the third request and for the hidden dialog makes sure the malformed reply
        // has been handled before the list is checked; row 1 still shows the earlier reply's
        // second record.
        waitFor(() -> server.getRequestCount() == 3 && !live.progressDialog.isShowing());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Stream Three", title(list, 1));
    }
}
