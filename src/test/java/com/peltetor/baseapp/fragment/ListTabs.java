/*
 * Shared helpers for the list tab tests. home() and open() call TestHost.start and store the
 * settings before HomeActivity is set up. tab() and click() drain the main looper after each step,
 * so adapter changes and click effects have settled before a check. assertPlayer consumes the next
 * started activity, so each player start needs exactly one assertPlayer, or a later check reads a
 * stale intent.
 */
package com.peltetor.baseapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.TestHost;
import com.peltetor.baseapp.view.HomeActivity;
import com.peltetor.baseapp.view.PlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens HomeActivity with settings (name, value pairs) and works one of its list tabs. */
final class ListTabs {
    static HomeActivity home(String... settings) throws Exception {
        TestHost.start();
        // Settings come as name, value pairs stored as strings; an odd count throws on settings[i
        // + 1].
        for (int i = 0; i < settings.length; i += 2)
            AppUtils.putSettingString(RuntimeEnvironment.getApplication(), settings[i], settings[i + 1]);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** HomeActivity's page of the type, after the delay of up to 2.5 s with which the tabs start their loads. */
    static <T extends Fragment> T open(Class<T> type, String... settings) throws Exception {
        HomeActivity home = home(settings);
        // Three seconds covers the tabs' delayed start, so the returned fragment has begun its
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Returns the first fragment of that type; with none, the test fails with an
        // AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The tab's view, once its list holds count rows. */
    static View tab(HomeActivity home, Class<? extends Fragment> page, int count) {
        View tab = null;
        // If several fragments match, the last one wins; if none match, tab stays null and the
        // next line throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) tab = f.getView();
        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        // Waits for this exact count, not at least this many.
        TestHost.runUntil(() -> rv.getAdapter().getItemCount() == count);
        // Idling afterwards lays out the new rows, so findViewHolderForAdapterPosition can return
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    static int count(View tab) {
        return ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Clicks the view with this id in row position, or the row itself for id 0. */
    static void click(View tab, int position, int id) {
        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        // View holders exist only for laid-out rows; without the scroll and idle, a far position
        // gives a null holder.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Lets the click's posted work, such as a started activity or a saved row, finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save icon of row position (a row of the list the player was last given) stores its song, then removes it. */
    static void assertSaveToggles(HomeActivity home, View tab, int position) {
        // The hash comes from getMusicItems, so position indexes the player's last list, not
        // necessarily the tab's adapter.
        String hash = BaseApplication.getMusicItems().get(position).getHash();
        click(tab, position, R.id.save_text);
        assertEquals("1", home.repository.countByHash(hash));
        click(tab, position, R.id.save_text);
        assertEquals("0", home.repository.countByHash(hash));
    }

    static void assertPlayer(HomeActivity home, int position) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing position extra fail the assertion.
        assertEquals(position, next.getIntExtra("position", -1));
    }
}
