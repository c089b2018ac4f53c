/*
 * Checks MusicDatabase through a single sequence of inserts, counts, listing and delete. A
 * repeated hash is stored once. getAllItems lists the newest row first with all seven fields
 * intact. deleteByHash removes only its own hash. The apostrophes in "h'1" and "it's" make every
 * query run with a quote inside a value.
 */
package com.peltetor.baseapp.storage;

import static org.junit.Assert.assertEquals;

import com.peltetor.baseapp.server.MusicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicDatabaseTest {
    @Test
    public void insertsOnceCountsListsNewestFirstAndDeletesByHash() {
        MusicDatabase db = new MusicDatabase(RuntimeEnvironment.getApplication());
        // countByHash gives the count as a String, so the asserts compare with "0" and "1", not
        // numbers.
        assertEquals("0", db.countByHash("h'1"));
        db.insertItem("h'1", "it's", "cat", "sub", "img", "date", "regdate");
        // This insert reuses the hash "h'1", so it adds no row, and the join below still shows the
        // first title "it's".
        db.insertItem("h'1", "again", "cat", "sub", "img", "", "");
        db.insertItem("h2", "second", "cat", "sub", "img", "", "");
        assertEquals("1", db.countByHash("h'1"));

        ArrayList<MusicItem> all = db.getAllItems();
        assertEquals(2, all.size());
        // "h2" was inserted last, so it is listed first and "h'1" is second.
        assertEquals("h2", all.get(0).getHash());
        MusicItem first = all.get(1);
        assertEquals("h'1|it's|cat|sub|img|date|regdate", String.join("|", first.getHash(), first.getTitle(),
                first.getCat(), first.getSubcat(), first.getImage(), first.getDate(), first.getRegdate()));

        db.deleteByHash("h'1");
        assertEquals("0", db.countByHash("h'1"));
        assertEquals(1, db.getAllItems().size());
    }
}
