/*
 * Drives PlayerActivity over a shared list of three songs, A, B and C. isPlaynow marks the row
 * that plays and isRemovelist marks rows that are unchecked. Helpers build the player at a start
 * position, find the playing row, let the current song end by advancing the main looper, and tap a
 * row or a view inside it. The tests cover moving on after each song, repeat, shuffle over checked
 * rows, select-all, saving a row to MusicDatabase, back presses, and a tap made before the player
 * is ready.
 */
package com.peltetor.baseapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.storage.MusicDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /** As the app opens the player: the shared list set, then an intent with "position". */
    public static PlayerActivity start(int position) {
        // Each item has only its hash and title set, both the same letter, so rows 0, 1 and 2 are
        // A, B and C.
        ArrayList<MusicItem> items = new ArrayList<>();
        for (String hash : new String[]{"A", "B", "C"}) {
            MusicItem item = new MusicItem();
            item.setHash(hash);
            item.setTitle(hash);
            items.add(item);
        }
        BaseApplication.setMusicItems(items);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("position", position);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // idle() runs posted work so that a song is already playing when start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int playing() {
        // Only the first three items are scanned; -1 means that none is playing.
        for (int i = 0; i < 3; i++) if (BaseApplication.getMusicItems().get(i).isPlaynow()) return i;
        return -1;
    }

    /** Lets the playing video run to its end. */
    static void end() {
        // Every song must end within three minutes of looper time for end() to move playback on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    public static void click(PlayerActivity activity, int row, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The row must already be laid out, or findViewHolderForAdapterPosition gives null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        (id == 0 ? holder.itemView : holder.itemView.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsFromPositionAndMovesOnWhenEachEnds() {
        PlayerActivity activity = start(1);
        // Starting at position 1 plays B, and when B ends, C plays.
        assertEquals(1, playing());
        end();
        assertEquals(2, playing());
        // With repeat on, the end of C, the last row, wraps to A at 0, and then B follows at 1.
        activity.findViewById(R.id.repeat_linear).performClick();
        end();
        assertEquals(0, playing());
        end();
        assertEquals(1, playing());
    }

    @Test
    public void nextTrackRule() {
        // Without repeat the last track ends playback: turning repeat on later plays nothing more.
        PlayerActivity activity = start(2);
        // C is last and repeat is off, so playback stops; repeat turned on afterwards leaves C
        // still marked as playing.
        end();
        activity.findViewById(R.id.repeat_linear).performClick();
        end();
        assertEquals(2, playing());

        // An unchecked playing song is followed by the next checked one.
        activity = start(1);
        // A and B are unchecked while B plays, so when B ends, C, the next checked row, plays.
        click(activity, 0, R.id.check_frame);
        click(activity, 1, R.id.check_frame);
        end();
        assertEquals(2, playing());

        // Unchecked rows are skipped; shuffle draws only from checked rows.
        activity = start(0);
        // From A with B unchecked, the end of A skips B and plays C.
        click(activity, 1, R.id.check_frame);
        end();
        assertEquals(2, playing());
        // C is unchecked too and shuffle is on, so A is the only checked row and the draw has to
        // give 0.
        click(activity, 2, R.id.check_frame);
        activity.findViewById(R.id.shuffle_linear).performClick();
        end();
        assertEquals(0, playing());

        // Select-all unchecks every row, then checks every row.
        View second = ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView;
        activity.findViewById(R.id.select_linear).performClick();
        for (MusicItem item : BaseApplication.getMusicItems()) assertTrue(item.isRemovelist());
        activity.findViewById(R.id.select_linear).performClick();
        for (MusicItem item : BaseApplication.getMusicItems()) assertFalse(item.isRemovelist());
        // A row tapped before the redraw that the toggle asked for is dropped.
        second.findViewById(R.id.check_frame).performClick();
        assertFalse(BaseApplication.getMusicItems().get(1).isRemovelist());

        // With no songs the toggle has nothing to redraw.
        BaseApplication.setMusicItems(new ArrayList<>());
        // A new player over the empty list only has to take the select-all click without throwing.
        Robolectric.buildActivity(PlayerActivity.class, activity.getIntent()).setup().get().findViewById(R.id.select_linear).performClick();
    }

    @Test
    public void rowTapSaveAndBack() {
        PlayerActivity activity = start(0);
        // Tapping row 2 itself plays C.
        click(activity, 2, 0);
        assertEquals(2, playing());

        // A separate MusicDatabase on the same context reads what the save tap wrote.
        MusicDatabase store = new MusicDatabase(activity);
        // save_text toggles: the first tap stores B, and the second tap removes it, so the count
        // goes from 1 to 0.
        click(activity, 1, R.id.save_text);
        assertEquals("1", store.countByHash("B"));
        click(activity, 1, R.id.save_text);
        assertEquals("0", store.countByHash("B"));

        // isFullscreen is set directly. The first back only leaves full screen, and the second
        // back finishes the activity.
        activity.isFullscreen = true;
        activity.onBackPressed();
        assertFalse(activity.isFullscreen);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A row tapped before the player is ready loads nothing; the player starts at "position".
        PlayerActivity early = Robolectric.buildActivity(PlayerActivity.class, activity.getIntent()).create().get();
        RecyclerView list = early.findViewById(R.id.recyclerView);
        // create() alone does not lay the list out, so it is measured and laid out by hand at 320
        // by 470 pixels to give row 2 a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reused intent carries position 0 from start(0), so A plays, not the tapped row 2.
        assertEquals(0, playing());
    }
}
