/*
 * Holds the views of a checkable row and routes three tap targets, the check frame, the save
 * button and the whole row, to one listener. The tapped view is passed along so the listener can
 * tell the targets apart, and the position and item are read at tap time from items. The adapter
 * then sets the views' content through the public fields.
 */
package com.peltetor.baseapp.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.adapter.MusicAdapter;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class CheckableViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView checkImage;
    public ImageView saveButton;
    public LinearLayout baseLayout;
    public FrameLayout checkFrame;
    public ImageView thumb;

    /**
     * items must be the list the rows are bound from, since each handler indexes it by the current
     * adapter position.
     */
    public CheckableViewHolder(View itemView, ArrayList<Object> items, MusicAdapter.MusicClickListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.title_text);
        checkImage = itemView.findViewById(R.id.check_img);
        // save_text must be an ImageView in the layout, or this assignment throws.
        saveButton = itemView.findViewById(R.id.save_text);
        // base_linear must be a LinearLayout, or this assignment throws.
        baseLayout = itemView.findViewById(R.id.base_linear);
        // check_frame and save_text receive click listeners below, so each must exist in the
        // layout, or setOnClickListener throws NullPointerException.
        checkFrame = itemView.findViewById(R.id.check_frame);
        thumb = itemView.findViewById(R.id.thumb_image);

        // A clickable child consumes its own tap, so taps on the frame or the save button do not
        // also reach the row handler.
        checkFrame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A row being removed or rebound has no position, so the tap is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The position is read again on each tap, so after items move the handler still
                // indexes the item now shown in this row.
                listener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        });
        // Fires for taps on any part of the row outside the two targets above.
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        });
    }
}
