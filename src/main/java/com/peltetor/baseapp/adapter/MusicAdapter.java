/*
 * Shows a mixed list of music tracks and NativeAdsResult ad slots, with a check mark and a save
 * icon on each track. The element class at each position picks the row type, the layout and the
 * binding branch. Two separate states drive a track row: the item's removal flag sets the check
 * colour, and a MusicDatabase lookup by the track hash sets the save icon. The caller owns both
 * the list and the flags, and after changing either it must call a notify method to redraw.
 */
package com.peltetor.baseapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.peltetor.baseapp.viewholder.CheckableViewHolder;
import com.peltetor.baseapp.viewholder.FrameViewHolder;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.peltetor.baseapp.storage.MusicDatabase;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface MusicClickListener {
        void onItemClick(View view, int position, Object data);
    }

    private ArrayList<Object> items;
    private Context context;
    private MusicClickListener clickListener;
    /**
     * Queried by hash on every track bind, so a save made elsewhere shows after the next notify.
     */
    private MusicDatabase favoriteStore;


    public MusicAdapter(boolean checkAble, Context context, MusicDatabase store, ArrayList<Object> items, MusicClickListener listener) {
        this.items = items;
        this.context = context;
        this.clickListener = listener;
        this.favoriteStore = store;
    }

    @Override
    public int getItemCount() {
        try {
            return items.size();
        } catch (Exception e ) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // 1 marks an ad row and 0 a track. Every non-ad element must be a MusicItem for the cast
        // in onBindViewHolder.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_music, parent, false);
            return new CheckableViewHolder(view,items, clickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if ( holder instanceof CheckableViewHolder) {
            CheckableViewHolder holder1 =  (CheckableViewHolder) holder;

            MusicItem item = (MusicItem) items.get(position);

            // Reset on each bind, since a recycled holder keeps whatever background it had last.
            holder1.baseLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            holder1.title.setText(item.getTitle());

            // A track flagged for removal gets the off colour and any other track gets the on
            // colour. The check is repainted from the flag on every bind.
            if ( item.isRemovelist())
                holder1.checkImage.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
            else
                holder1.checkImage.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);

            RequestBuilder<Drawable> glide = Glide.with(context)
                    .load(item.getImage());

            // The launcher icon shows until the image arrives. into() replaces any load still
            // pending for this recycled view.
            glide.placeholder(R.mipmap.ic_launcher);
            glide.thumbnail(0.5f);
            glide.into(holder1.thumb);

            // The save icon is lit when the track is already stored.
            String saves = favoriteStore.countByHash(item.getHash());
            // A count of null, empty or "0" means the track is not stored; "1" or "3" lights the
            // icon.
            if (saves != null && !saves.isEmpty() && !saves.equals("0"))
                holder1.saveButton.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
            else
                holder1.saveButton.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);

        }

        if (holder instanceof FrameViewHolder) {
            try {
                // Failures are swallowed, so a bad ad entry leaves its row without the ad instead
                // of crashing the list.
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
