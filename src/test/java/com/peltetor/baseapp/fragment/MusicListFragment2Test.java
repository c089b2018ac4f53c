/*
 * Runs the keyword tab, which the menu_keyword setting turns on. Rows start checked: toggling row
 * 0 and pressing play starts the player at 0 with 29 songs. A plain row tap starts at that row,
 * and the save icon stores the song and then removes it.
 */
package com.peltetor.baseapp.fragment;

import static com.peltetor.baseapp.fragment.ListTabs.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragment2Test {
    @Test
    public void keywordTabPlaysCheckedOrTappedRowsAndSaves() throws Exception {
        HomeActivity home = home("menu_keyword", "true");
        View tab = tab(home, MusicListFragment2.class, 30);
        click(tab, 0, R.id.check_frame);
        tab.findViewById(R.id.play_linear).performClick();
        assertPlayer(home, 0);
        assertEquals(29, BaseApplication.getMusicItems().size());

        // A row tap plays from the tapped row, whatever the check state.
        click(tab, 2, 0);
        assertPlayer(home, 2);
        assertSaveToggles(home, tab, 2);
    }
}
