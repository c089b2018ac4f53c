/*
 * Tests AlbumListFragment against the local servers: the first page and its row text, paging when
 * the last row is shown, an error answer that empties the list and shows the network error toast,
 * and rebinding the ad row to a new holder.
 */
package com.peltetor.baseapp.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.TestHost;
import com.peltetor.baseapp.viewholder.FrameViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumListFragmentTest {
    @Test
    public void fillsFromServerAndPagesOnScroll() throws Exception {
        RecyclerView list = ListTabs.open(AlbumListFragment.class).getView().findViewById(R.id.recyclerView);
        // The first page has 10 albums; scrolling to the tenth row requests the next page, which
        // brings the count to 20.
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 10);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("나훈아 베스트 1", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals("달빛 연가", ((TextView) row.findViewById(R.id.album_text)).getText().toString());
        assertEquals("1972.06.25", ((TextView) row.findViewById(R.id.date_text)).getText().toString());
        list.scrollToPosition(9);
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void anErrorAnswerIsAFailureThatTakesThePagesAdBackOut() throws Exception {
        // Only requests to this server are held; the rest go direct.
        try (TestHost.Network network = new TestHost.Network("http://music-api.example")) {
            RecyclerView list = ListTabs.open(AlbumListFragment.class, "showad", "true").getView().findViewById(R.id.recyclerView);
            // Before any answer, only the ad row is present.
            assertEquals(1, list.getAdapter().getItemCount());
            network.answer(500);
            // The concert tab, on the same server, fails as well.
            TestHost.runUntil(() -> ShadowToast.shownToastCount() == 2);
            // The failure also removes the ad row, which leaves the list empty.
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(list.getContext().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anAdRowBoundToAnotherHolderMovesItsAdThere() throws Exception {
        RecyclerView list = ListTabs.open(AlbumListFragment.class, "showad", "true").getView().findViewById(R.id.recyclerView);
        // Ten albums plus one ad row.
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 11);
        // A new holder of the same view type as position 0 is bound there, and afterwards its
        // frame must hold the ad view.
        RecyclerView.ViewHolder other = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(other, 0);
        assertEquals(1, ((FrameViewHolder) other).frame.getChildCount());
    }
}
