/*
 * Checks that the app tab, turned on through the menu_app setting, fills seven rows from the
 * server, and that tapping a row starts an ACTION_VIEW intent for the app's store listing.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
    @Test
    public void fillsFromRankListAndOpensStoreListing() throws Exception {
        AppListFragment tab = ListTabs.open(AppListFragment.class, "menu_app", "true");
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The server's list holds seven apps.
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 7);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("트로트 메들리", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        row.performClick();
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.trotmedley", open.getDataString());
    }
}
