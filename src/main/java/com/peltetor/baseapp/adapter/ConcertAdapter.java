/*
 * Binds a RecyclerView list of concert entries with NativeAdsResult ad slots mixed in. The element
 * class at each position decides the row type, and the row type decides the layout and the binding
 * branch. Concert rows show a title, a place-and-date line and an image loaded by Glide. Ad rows
 * take the prebuilt view held by their NativeAdsResult. The list is shared by reference, so
 * changes need a notify call before they show.
 */
package com.peltetor.baseapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.peltetor.baseapp.viewholder.DateViewHolder;
import com.peltetor.baseapp.viewholder.FrameViewHolder;
import com.peltetor.baseapp.server.ConcertResult;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class ConcertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ConcertClickListener {
        void onItemClick(View view, int position, Object data);
    }

    private ArrayList<Object> items;
    /**
     * Context for the Glide loads of the concert images.
     */
    private Context context;
    private ConcertClickListener clickListener;


    public ConcertAdapter(Context context, ArrayList<Object> items, ConcertClickListener listener) {
        this.items = items;
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        try {
            return items.size();
        } catch (Exception e ) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // 1 is an ad row and 0 is any other. Every other element must be a
        // ConcertResult.ConertInfo for the cast in onBindViewHolder.
        if ( items.get(position) instanceof NativeAdsResult)
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adnative_item, parent, false);
            return new FrameViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_concert, parent, false);
            return new DateViewHolder(view,items, clickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if ( holder instanceof DateViewHolder) {
            DateViewHolder holder1 =  (DateViewHolder) holder;

            ConcertResult.ConertInfo item = (ConcertResult.ConertInfo) items.get(position);
            holder1.title.setText(item.getTitle());
            // Place and date share one line: place "Hall" with date "Sat" shows as "Hall | Sat".
            holder1.date.setText(item.getPlace() + " | " + item.getDate());

            RequestBuilder<Drawable> glide = Glide.with(context)
                    .load(item.getImage());

            glide.thumbnail(0.5f);
            // into() replaces any load still pending for this recycled view, so a reused row never
            // keeps an older concert's image.
            glide.into(holder1.thumb);
        }

        if (holder instanceof FrameViewHolder) {
            // Failures are swallowed, so a bad ad entry leaves the row empty instead of crashing
            // the list.
            try {
                FrameViewHolder holder2 = (FrameViewHolder) holder;
                NativeAdsResult item = (NativeAdsResult) items.get(position);
                // A recycled frame may hold the previous ad view, so it is emptied first. The ad
                // view leaves the frame of the holder it was last bound to, so addView can take it.
                holder2.frame.removeAllViews();
                if (item.getmView().getParent() != null) ((ViewGroup) item.getmView().getParent()).removeView(item.getmView());
                holder2.frame.addView(item.getmView());

            } catch (Exception e ) {
            }
        }
    }
}
