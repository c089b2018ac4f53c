package com.peltetor.baseapp.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.adapter.NewsAdapter;
import com.peltetor.baseapp.util.RssItem;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView content;
    public TextView date;

    public NewsViewHolder(View itemView, ArrayList<RssItem> items, NewsAdapter.OnNewsClickListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.title_text);
        // The layout must declare the id as spelled here, contnent_text.
        content = itemView.findViewById(R.id.contnent_text);
        date = itemView.findViewById(R.id.date_text);

        // A tap anywhere on the row reaches the listener.
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Position and item are read on each tap. items must be the list the adapter binds
                // from.
                // A row being removed or rebound has no position, so the tap is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        });
    }
}
