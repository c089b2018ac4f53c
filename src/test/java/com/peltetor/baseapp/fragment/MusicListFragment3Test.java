/*
 * Covers the default list tab. A check toggle leaves a row out of play. A row tap plays the full
 * list from that row. Select-all flips every check. A server error becomes a toast. An ad row does
 * not count toward the player position.
 */
package com.peltetor.baseapp.fragment;

import static com.peltetor.baseapp.fragment.ListTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.TestHost;
import com.peltetor.baseapp.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragment3Test {
    @Test
    public void defaultTabPlaysCheckedOrTappedRowsAndSaves() throws Exception {
        HomeActivity home = home();
        View tab = tab(home, MusicListFragment3.class, 30);
        // Rows start checked, so toggling row 1 leaves 29 songs, and play starts at the first
        // remaining one.
        click(tab, 1, R.id.check_frame);
        tab.findViewById(R.id.play_linear).performClick();
        assertPlayer(home, 0);
        assertEquals(29, BaseApplication.getMusicItems().size());

        // A plain tap plays all 30 songs, even with row 1 unchecked.
        click(tab, 3, 0);
        assertPlayer(home, 3);
        assertEquals(30, BaseApplication.getMusicItems().size());

        // After the tap the player list equals the tab's rows, so position 0 matches adapter row
        // 0.
        assertSaveToggles(home, tab, 0);

        // A tap on a row that the last tap's redraw has not placed yet is dropped.
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // This holder view is taken before row 2's click redraws the list.
        View third = list.findViewHolderForAdapterPosition(3).itemView;
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check_frame).performClick();
        third.findViewById(R.id.check_frame).performClick();
        assertTrue(BaseApplication.getMusicItems().get(2).isRemovelist());
        assertFalse(BaseApplication.getMusicItems().get(3).isRemovelist());
    }

    @Test
    public void anErrorAnswerIsReported() throws Exception {
        // The network is opened before home(), so the tab's first request is held until
        // answer(500).
        try (TestHost.Network network = new TestHost.Network("https://api.example")) {
            HomeActivity home = home();
            network.answer(500);
            TestHost.runUntil(() -> ShadowToast.shownToastCount() == 1);
            assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void selectAllTogglesEveryRowAndPlaysNoneWhenOff() throws Exception {
        HomeActivity home = home();
        View tab = tab(home, MusicListFragment3.class, 30);
        click(tab, 1, R.id.check_frame);
        // After row 1 is cleared, select_linear turns every row off: 29 checked become 0, and play
        // starts nothing. A second press checks all 30 again.
        tab.findViewById(R.id.select_linear).performClick();
        tab.findViewById(R.id.play_linear).performClick();
        assertEquals(0, BaseApplication.getMusicItems().size());
        assertNull(shadowOf(home).getNextStartedActivity());
        tab.findViewById(R.id.select_linear).performClick();
        tab.findViewById(R.id.play_linear).performClick();
        assertPlayer(home, 0);
        assertEquals(30, BaseApplication.getMusicItems().size());
    }

    @Test
    public void rowTapSkipsTheAdRowInThePlayerPosition() throws Exception {
        HomeActivity home = home("showad", "true");
        shadowOf(home).getNextStartedActivity(); // the AdActivity that HomeActivity opens with ads on
        // With showad on, the adapter holds 31 rows: 30 songs and one ad row.
        View tab = tab(home, MusicListFragment3.class, 31);
        // Adapter row 4 becomes player position 3, because the ad row comes before it and is left
        // out of the 30 songs passed on.
        click(tab, 4, 0);
        assertPlayer(home, 3);
        assertEquals(30, BaseApplication.getMusicItems().size());
    }
}
