package com.peltetor.baseapp.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.adapter.ConcertAdapter;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

/**
 * Row with a title, date and thumbnail. A tap anywhere on the row reaches the listener.
 */
public class DateViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView date;
    public ImageView thumb;

    public DateViewHolder(View itemView, ArrayList<Object> items, ConcertAdapter.ConcertClickListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.title_text);
        date = itemView.findViewById(R.id.date_text);
        thumb = itemView.findViewById(R.id.thumb_image);

        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Position and item are read on each tap. items must be the list the rows are
                // bound from.
                // A row being removed or rebound has no position, so the tap is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        });
    }
}
