/*
 * Checks the news tab. It lists the feed's nine items, shows each with its title and with source
 * and formatted date. A row tap opens the item's link in a browser intent. An empty result swaps
 * the list for the include view.
 */
package com.peltetor.baseapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.TestHost;
import com.peltetor.baseapp.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Test
    public void listsSingerNewsOpensLinkAndShowsEmptyViewForEmptyFeed() throws Exception {
        NewsFragment tab = ListTabs.open(NewsFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The adapter is set once the feed load ends, so the test waits for it and for a laid-out
        // first row.
        TestHost.runUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(9, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("가수 나훈아, 새 앨범 발표", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        // date_text joins the source, " | " and DateFormatter's output, so this check follows
        // whatever the formatter returns.
        assertEquals("트로트일보 | " + DateFormatter.format("Mon, 03 Jun 2024 09:30:00 +0900"), ((TextView) row.findViewById(R.id.date_text)).getText().toString());
        // The click must start ACTION_VIEW with the item's link as data, not an in-app screen.
        row.performClick();
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://news.example/article/1001", open.getDataString());

        // Calling onPostExecute directly, on the test thread, feeds an empty result without a
        // network round trip; it is an inner class, hence tab.new.
        tab.new NewsLoadTask().onPostExecute(new ArrayList<>());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.include).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
