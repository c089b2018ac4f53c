/*
 * Checks that a song saved from the default list tab shows up in the saved tab, and that unsaving
 * from either tab removes it. Removal is checked both in the view and in home.repository's count
 * for the song's hash. The saved tab's include view is its empty state: visible with no rows, gone
 * once a row exists.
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
public class LikedListFragmentTest {
    @Test
    public void songsSavedInTheListShowInSavedTabAndUnsaveFromEither() throws Exception {
        HomeActivity home = home();
        View saved = tab(home, LikedListFragment.class, 0);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.include).getVisibility());
        View list = tab(home, MusicListFragment3.class, 30);

        click(list, 2, R.id.save_text);
        tab(home, LikedListFragment.class, 1);
        assertEquals(View.GONE, saved.findViewById(R.id.include).getVisibility());
        // A tap on the saved row hands its list to the player, so entry 0 of getMusicItems is then
        // the saved song and its hash can be checked.
        click(saved, 0, 0);
        assertPlayer(home, 0);
        String hash = BaseApplication.getMusicItems().get(0).getHash();
        assertEquals("1", home.repository.countByHash(hash));
        // Unsaving from the saved tab removes the row right away and drops the stored count to
        // "0".
        click(saved, 0, R.id.save_text);
        assertEquals(0, count(saved));
        assertEquals("0", home.repository.countByHash(hash));

        // Second round: save and then unsave from the list tab itself; tab(..., 0) waits until the
        // saved tab is empty again.
        click(list, 2, R.id.save_text);
        tab(home, LikedListFragment.class, 1);
        click(list, 2, R.id.save_text);
        tab(home, LikedListFragment.class, 0);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.include).getVisibility());
        assertEquals("0", home.repository.countByHash(hash));
    }
}
