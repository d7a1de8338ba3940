/*
 * Checks MyListRecyclerAdapter, given a NativeAdsManager, on three entries with the statuses
 * online, offline and web. Each row shows its entry's title, the status picks which of the online
 * and offline layouts is visible, and a tap on the row's main layout reports the row's position to
 * the listener.
 */
package com.valnoza.ipllivescore.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAdsManager;
import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.OnOffWebItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyListRecyclerAdapterTest extends AppTestBase {

    @Test
    public void bindsTheEntriesAndReportsTheTappedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<OnOffWebItem> entries = new ArrayList<>();
        for (String status : new String[] {"online", "offline", "web"}) {
            OnOffWebItem entry = new OnOffWebItem();
            entry.setTitle("Entry " + status);
            entry.setActStatus(status);
            entries.add(entry);
        }
        // The manager gets a placement id and a count of 5; with no ads loaded, row 1 is the
        // second entry, as the asserts below show.
        MyListRecyclerAdapter adapter = new MyListRecyclerAdapter(activity, entries, new NativeAdsManager(activity, "fb-native", 5));
        final List<Integer> tapped = new ArrayList<>();
        adapter.setOnMyListClickListener(tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.updateItems();
        layOut(list, 800);

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Entry offline", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_offline).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_online).getVisibility());
        // The tap goes to the main layout inside the row, not to the row view, and the listener
        // gets adapter position 1.
        row.findViewById(R.id.layout_mylist_main).performClick();
        assertEquals(List.of(1), tapped);
    }
}
