/*
 * Shows a list of RssItem as rows from recycler_news_item, each NewsViewHolder given the same list
 * and listener so that a tap looks up its item by current position. Binding fills title and
 * content, and a line that joins the source and the formatted date.
 */
package com.peltetor.baseapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.viewholder.NewsViewHolder;
import com.peltetor.baseapp.util.DateFormatter;
import com.peltetor.baseapp.util.RssItem;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RssItem> items;
    private OnNewsClickListener listener;

    public NewsAdapter(Context context, ArrayList<RssItem> src, OnNewsClickListener listener) {
        // The list is held by reference, so the caller edits it in place and then notifies the
        // adapter.
        items = src;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        try {
            // A null list makes size() throw, and the count becomes 0.
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) { return 0; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.recycler_news_item, parent, false);
        // The holder shares this list, so it must stay the one onBindViewHolder reads from.
        return new NewsViewHolder(v, items, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder targetHolder = (NewsViewHolder) holder;
            RssItem info = items.get(position);
            targetHolder.title.setText(info.getTitle());
            targetHolder.content.setText(info.getContent());
            // For a source "S" this shows "S | " followed by whatever DateFormatter.format returns
            // for the item's date.
            targetHolder.date.setText(info.getSource() + " | " + DateFormatter.format(info.getDate()));
        }
    }

    /**
     * Receives the tapped view, its adapter position and the RssItem at that position.
     */
    public interface OnNewsClickListener {
        void onItemClick(View itemView, int position, RssItem selectedItem);
    }
}
