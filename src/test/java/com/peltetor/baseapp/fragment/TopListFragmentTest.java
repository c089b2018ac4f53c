/*
 * Checks the category tab behind menu_song. The default category shows 60 rows. Picking another
 * category in cat_spinner reloads the list, where check toggles, row taps and save work as in the
 * other tabs. A row tapped while a new category loads starts nothing, because the list it belonged
 * to has been cleared.
 */
package com.peltetor.baseapp.fragment;

import static com.peltetor.baseapp.fragment.ListTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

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
public class TopListFragmentTest {
    @Test
    public void categorySpinnerFiltersAndRowsPlayAndSave() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // one selection event, as on a device
        HomeActivity home = home("menu_song", "true");
        View tab = tab(home, TopListFragment.class, 60);
        Spinner spinner = tab.findViewById(R.id.cat_spinner);
        TestHost.runUntil(() -> spinner.getSelectedView() != null);
        shadowOf(Looper.getMainLooper()).idle(); // the spinner's first report, which the tab skips
        // Index 0 is the default category, so the search starts at 1 and walks the adapter until
        // the entry's label matches.
        int medley = 1;
        while (!spinner.getAdapter().getItem(medley).equals("나훈아 메들리")) medley++;
        spinner.setSelection(medley);
        // The chosen category loads 10 rows.
        tab(home, TopListFragment.class, 10);

        click(tab, 1, R.id.check_frame);
        tab.findViewById(R.id.play_linear).performClick();
        assertPlayer(home, 0);
        // Unchecking row 1 of 10 leaves 9 songs for the player.
        assertEquals(9, BaseApplication.getMusicItems().size());
        click(tab, 4, 0);
        assertPlayer(home, 4);
        assertEquals(10, BaseApplication.getMusicItems().size());
        assertSaveToggles(home, tab, 4);

        spinner.setSelection(0);
        // Choosing index 0 again reloads the default 60 rows.
        tab(home, TopListFragment.class, 60);

        // A row tapped while the next category loads went with the list it came from.
        try (TestHost.Network network = new TestHost.Network("https://music-api.example")) {
            // The row's view is taken while the old list is still shown.
            View row = ((RecyclerView) tab.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView;
            spinner.setSelection(medley);
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter is cleared as soon as the new category is requested, before any answer
            // arrives.
            assertEquals(0, count(tab));
            row.performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
            // Answering 0 ends the held request with an error toast; waiting for that toast makes
            // sure no request is still pending when the network closes.
            network.answer(0);
            TestHost.runUntil(() -> ShadowToast.shownToastCount() == 1);
        }
    }
}
