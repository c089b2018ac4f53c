/*
 * Binds a list of MusicItem into rows built from recycler_music, each row a MusicViewHolder given
 * the same list and click listener, so a tap is resolved against the list the adapter binds from.
 * On each bind the row's background marks the playing item, the check icon is tinted by the item's
 * removelist flag, the thumbnail is loaded through Glide, and the save button is tinted by what
 * the store reports for the item's hash. The list is stored by reference, so the caller changes it
 * in place and must notify the adapter afterwards.
 */
package com.peltetor.baseapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.peltetor.baseapp.viewholder.MusicViewHolder;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.storage.MusicDatabase;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class MusicAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MusicItem> items;
    private OnMusicClickListener listener;
    private MusicDatabase store;

    /**
     * src is kept as the same list object, and the holders built later share it too.
     */
    public MusicAdapter2(boolean isDesc, Context context, MusicDatabase store, ArrayList<MusicItem> src, OnMusicClickListener listener) {
        items = src;
        this.context = context;
        this.listener = listener;
        this.store = store;
    }

    @Override
    public int getItemCount() {
        // If items is null, size() throws and the count falls back to 0, so the list shows no
        // rows.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * There is one view type, so onCreateViewHolder always builds a MusicViewHolder.
     */
    @Override
    public int getItemViewType(int position) { return 0; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.recycler_music, parent, false);
        // The holder gets the list and listener so its click handlers can look up the tapped item
        // by position.
        return new MusicViewHolder(v, items, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            MusicViewHolder targetHolder = (MusicViewHolder) holder;
            MusicItem info = items.get(position);

            // The playing row gets a different background from the others; both branches set a
            // colour, so a recycled row never keeps a previous item's background.
            if (info.isPlaynow()) {
                targetHolder.baseLayout.setBackgroundColor(Color.parseColor("#fff2be"));
            } else {
                targetHolder.baseLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            targetHolder.title.setText(info.getTitle());
            // A removelist item gets the colorCheckOff tint and any other item gets colorCheckOn;
            // MULTIPLY blends the tint with the icon's own pixels.
            if (info.isRemovelist()) {
                targetHolder.checkImage.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
            } else {
                targetHolder.checkImage.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
            }

            // Glide.with(context) ties the load to that context's lifecycle, and into() starts the
            // load into thumb.
            RequestBuilder<Drawable> request = Glide.with(context).load(info.getImage());
            request.placeholder(R.mipmap.ic_launcher);
            request.thumbnail(0.5f);
            request.into(targetHolder.thumb);

            // countByHash returns a string: "2" tints the save button with colorCheckOn, while
            // null, "" or "0" gives colorCheckOff.
            String saves = store.countByHash(info.getHash());
            if (saves != null && !saves.isEmpty() && !saves.equals("0")) {
                targetHolder.saveButton.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
            } else {
                targetHolder.saveButton.setColorFilter(ContextCompat.getColor(context, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * The view argument is the part of the row that was tapped (check frame, save button or the
     * row itself), which lets one listener tell the three apart.
     */
    public interface OnMusicClickListener {
        void onItemClick(View itemView, int position, MusicItem selectedItem);
    }
}
