/*
 * Checks that the concert tab loads more pages on scroll, shows place and date together in one
 * text, opens the concert's url on a tap, and ignores a tap on a row whose data has just been
 * reset.
 */
package com.peltetor.baseapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConcertListFragmentTest {
    @Test
    public void fillsPagesOnScrollAndOpensConcertUrl() throws Exception {
        ConcertListFragment tab = ListTabs.open(ConcertListFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        // The second page is short: four more concerts bring the count to 14.
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(0);
        // After scrolling back, a layout pass must run before row 0 has a holder again.
        TestHost.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Place and date are joined by a vertical bar with spaces around it.
        assertEquals("서울 세종문화회관 | 2024.01.16", ((TextView) row.findViewById(R.id.date_text)).getText().toString());
        row.performClick();
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://tickets.example/concert/1", open.getDataString());

        // A tap on a row that the list is redrawing is dropped.
        list.getAdapter().notifyDataSetChanged();
        // After notifyDataSetChanged the holder has no adapter position until the next layout, so
        // the click handler starts nothing.
        row.performClick();
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
    }
}
