/*
 * Lists monthly FortuneResult entries, one row each with a title and a message. All rows share one
 * layout and one private holder type. The message colour is chosen from each entry's etc value on
 * every bind. The list is held by reference and read by position on each call.
 */
package com.peltetor.baseapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.server.FortuneResult;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Not copied, so changes made by the owner need a notify call to show.
     */
    private ArrayList<FortuneResult.month> months;

    public MonthAdapter(Context context, ArrayList<FortuneResult.month> months) {
        this.months = months;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        try {
            return months.size();
        } catch (Exception e ) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_month, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if ( holder instanceof MonthAdapter.MonthViewHolder) {
            MonthAdapter.MonthViewHolder holder2 = (MonthAdapter.MonthViewHolder) holder;
            holder2.titleText.setText(months.get(position).getTitle());
            holder2.messageText.setText(months.get(position).getMsg());

            // Only the exact strings "blue" and "red" pick their own colours; any other value,
            // "Blue" included, takes the default. A colour is set in every branch because a
            // recycled holder keeps the colour of its previous row.
            if (months.get(position).getEtc().equals("blue")) {
                holder2.messageText.setTextColor(Color.parseColor("#0f9e07"));
            } else  if (months.get(position).getEtc().equals("red")) {
                holder2.messageText.setTextColor(Color.parseColor("#e94513"));
            } else
                holder2.messageText.setTextColor(Color.parseColor("#464646"));

        }
    }


    private class MonthViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView messageText;

        /**
         * Looks up both text views once per inflated row, so binding doesn't search the layout
         * again.
         */
        public MonthViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_text);
            messageText = itemView.findViewById(R.id.msg_text);
        }
    }
}
