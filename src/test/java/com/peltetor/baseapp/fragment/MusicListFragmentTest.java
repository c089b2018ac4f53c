/*
 * Covers the hot tab, which needs menu_hot and a key setting. The first page has 50 rows.
 * Scrolling to the last row asks for the page named by nextPageToken, which brings the total to
 * 60. The last page has no token, so reaching its end asks for nothing. Rows from the second page
 * play at their own position and can be saved.
 */
package com.peltetor.baseapp.fragment;

import static com.peltetor.baseapp.fragment.ListTabs.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.TestHost;
import com.peltetor.baseapp.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {
    @Test
    public void hotTabPagesOnScrollByNextPageTokenAndPlaysTappedRow() throws Exception {
        HomeActivity home = home("menu_hot", "true", "key", "standin-youtube-key");
        // Lets the tab's start delay pass before the first page is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View tab = tab(home, MusicListFragment.class, 50);
        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        // Reaching row 49, the end of the first page, starts the request for the next page.
        rv.scrollToPosition(49);
        tab(home, MusicListFragment.class, 60);
        // The last page carried no nextPageToken: scrolling to its end asks for nothing more.
        rv.scrollToPosition(59);
        // Nothing signals that a request did not happen, so the test lets two seconds of real time
        // pass and then checks the count stayed at 60.
        long later = System.currentTimeMillis() + 2000;
        TestHost.runUntil(() -> System.currentTimeMillis() > later);
        assertEquals(60, count(tab));

        // Row 55 is on the second page; the player gets all 60 songs and the same index.
        click(tab, 55, 0);
        assertPlayer(home, 55);
        assertEquals(60, BaseApplication.getMusicItems().size());
        String hash = BaseApplication.getMusicItems().get(55).getHash();
        click(tab, 55, R.id.save_text);
        assertEquals("1", home.repository.countByHash(hash));
    }
}
