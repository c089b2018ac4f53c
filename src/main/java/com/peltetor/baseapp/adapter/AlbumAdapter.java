/*
 * Feeds a RecyclerView with a list that mixes album entries and NativeAdsResult ad slots. The
 * runtime class of each element picks its row type, and the row type picks both the inflated
 * layout and the binding branch. The list is held by reference, so whoever changes it must call a
 * notify method afterwards. An ad row builds no view of its own: the NativeAdsResult carries one,
 * and it is moved into whichever frame binds it.
 */
package com.peltetor.baseapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.viewholder.FrameViewHolder;
import com.peltetor.baseapp.viewholder.TrackViewHolder;
import com.peltetor.baseapp.server.AlbumResult;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter never calls this itself; it only hands it to each TrackViewHolder it creates.
     */
    public interface AlbumClickListener {
        void onItemClick(View view, int position, Object data);
    }

    private ArrayList<Object> items;
    private AlbumClickListener clickListener;


    public AlbumAdapter(Context context, ArrayList<Object> items, AlbumClickListener listener) {
        this.items = items; this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list throws here and reports 0 rows, so the adapter can be attached before any
        // data arrives.
        try {
            return items.size();
        } catch (Exception e ) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Type 1 is an ad row and 0 is anything else. Every non-ad element must be an
        // AlbumResult.AlbumInfo, or the cast in onBindViewHolder throws.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_album, parent, false);
            return new TrackViewHolder(view,items, clickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if ( holder instanceof TrackViewHolder) {
            TrackViewHolder holder1 =  (TrackViewHolder) holder;
            AlbumResult.AlbumInfo item = (AlbumResult.AlbumInfo) items.get(position);

            holder1.title.setText(item.getTitle());
            try {
                // Drops the first character, so "ABest" shows as "Best". A null or empty album
                // throws, and the catch shows the value unchanged.
                holder1.album.setText(item.getAlbum().substring(1));
            } catch (Exception e ){
                holder1.album.setText(item.getAlbum());
            }



            holder1.date.setText(item.getDate());
        }

        if (holder instanceof FrameViewHolder) {
            // Any failure here is swallowed, so a bad ad entry leaves its row without the ad
            // instead of crashing the list.
            try {
                FrameViewHolder holder2 = (FrameViewHolder) holder;
                NativeAdsResult item = (NativeAdsResult) items.get(position);
                // A recycled frame may still hold an earlier ad view, so it is cleared first. The
                // ad view leaves the frame of the holder it was last bound to, so addView can take
                // it.
                holder2.frame.removeAllViews();
                if (item.getmView().getParent() != null) ((ViewGroup) item.getmView().getParent()).removeView(item.getmView());
                holder2.frame.addView(item.getmView());

            } catch (Exception e ) {
            }
        }
    }
}
