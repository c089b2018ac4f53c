package com.peltetor.baseapp.fragment;

import static com.peltetor.baseapp.fragment.ListTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragment3Test {
    @Test
    public void defaultTabPlaysCheckedOrTappedRowsAndSaves() throws Exception {
        HomeActivity home = home();
        View tab = tab(home, MusicListFragment3.class, 30);
        click(tab, 1, R.id.check_frame);
        tab.findViewById(R.id.play_linear).performClick();
        assertPlayer(home, 0);
        assertEquals(29, BaseApplication.getMusicItems().size());

        click(tab, 3, 0);
        assertPlayer(home, 3);
        assertEquals(30, BaseApplication.getMusicItems().size());

        assertSaveToggles(home, tab, 0);
    }

    @Test
    public void selectAllTogglesEveryRowAndPlaysNoneWhenOff() throws Exception {
        HomeActivity home = home();
        View tab = tab(home, MusicListFragment3.class, 30);
        click(tab, 1, R.id.check_frame);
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
        View tab = tab(home, MusicListFragment3.class, 31);
        click(tab, 4, 0);
        assertPlayer(home, 3);
        assertEquals(30, BaseApplication.getMusicItems().size());
    }
}
