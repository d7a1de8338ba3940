/*
 * Checks that AdWrapperAdapter, wrapped round OfflineVideoAdapter, puts an ad row at every sixth
 * position, and that a tap on any other row reports the index of the very video shown there. The
 * wrapped adapter's click listener records each reported index, which the test looks up in its own
 * list to compare titles.
 */
package com.valnoza.ipllivescore.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.OfflineItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdRowsTest extends AppTestBase {

    @Test
    public void everyTappedRowMapsBackPastTheAdRowsToItsOwnVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<OfflineItem> videos = new ArrayList<>();
        OfflineVideoAdapter adapter = new OfflineVideoAdapter(activity, videos);
        final List<Integer> tapped = new ArrayList<>();
        adapter.setOfflineVideoClickListener(tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(AdWrapperAdapter.Builder.with("fb-native", adapter).build());
        activity.setContentView(list);
        videos.addAll(videos(20));
        // The wrapper follows the wrapped adapter's change.
        adapter.updateItems();
        // The large layout size lets all 24 rows be bound, since findViewHolderForAdapterPosition
        // gives null for rows not laid out.
        layOut(list, 4000);

        // Twenty videos plus ad rows at 5, 11, 17 and 23 give 24 rows; row 23 is an ad row even
        // though no video follows it.
        assertEquals(24, list.getAdapter().getItemCount());
        for (int row = 0; row < 24; row++) {
            View view = list.findViewHolderForAdapterPosition(row).itemView;
            TextView title = (TextView) view.findViewById(R.id.txt_offline_video);
            if (row % 6 == 5) {
                // An ad row, empty while native ads have not loaded.
                assertNull(title);
                assertEquals(0, ((ViewGroup) view.findViewById(R.id.hscrollContainer)).getChildCount());
                continue;
            }
            view.performClick();
            // The last recorded index is the one this click reported. For example, row 22 has
            // three ad rows above it, so it must report video 19.
            int video = tapped.get(tapped.size() - 1);
            assertEquals("row " + row, title.getText().toString(), videos.get(video).getTitle());
        }
        // There is exactly one report per video row and none for ad rows.
        assertEquals(20, tapped.size());
    }
}
