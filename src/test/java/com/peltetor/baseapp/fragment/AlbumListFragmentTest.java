package com.peltetor.baseapp.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumListFragmentTest {
    @Test
    public void fillsFromServerAndPagesOnScroll() throws Exception {
        RecyclerView list = ListTabs.open(AlbumListFragment.class).getView().findViewById(R.id.recyclerView);
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 10);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("나훈아 베스트 1", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals("달빛 연가", ((TextView) row.findViewById(R.id.album_text)).getText().toString());
        assertEquals("1972.06.25", ((TextView) row.findViewById(R.id.date_text)).getText().toString());
        list.scrollToPosition(9);
        TestHost.runUntil(() -> list.getAdapter().getItemCount() == 20);
    }
}
