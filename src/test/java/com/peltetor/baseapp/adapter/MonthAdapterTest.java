/*
 * Checks that MonthAdapter sets the message colour from each month's etc value on every bind,
 * reusing one holder so that a colour left over from an earlier row would fail the test.
 */
package com.peltetor.baseapp.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.server.FortuneResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MonthAdapterTest {
    @Test
    public void coloursEachRowByEtcOnTheSameRecycledRow() {
        Context context = RuntimeEnvironment.getApplication();
        FortuneResult result = new FortuneResult();
        ArrayList<FortuneResult.month> months = new ArrayList<>();
        for (String etc : new String[]{"blue", "red", ""}) {
            // month is an inner class, so each instance needs result as its enclosing object.
            FortuneResult.month month = result.new month();
            month.setEtc(etc);
            months.add(month);
        }
        MonthAdapter adapter = new MonthAdapter(context, months);
        // One holder with view type 0, under a bare FrameLayout parent, is rebound for all three
        // rows.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        TextView msg = row.itemView.findViewById(R.id.msg_text);
        // Expected colours per row: blue gives #0f9e07, red gives #e94513 and the empty value
        // gives #464646.
        int[] colours = {Color.parseColor("#0f9e07"), Color.parseColor("#e94513"), Color.parseColor("#464646")};
        for (int i = 0; i < 3; i++) {
            adapter.bindViewHolder(row, i);
            assertEquals(colours[i], msg.getCurrentTextColor());
        }
    }
}
