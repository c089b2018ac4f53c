/*
 * Keeps a reference to a row's frame_view FrameLayout so that callers can fill it; it sets up no
 * click handling.
 */
package com.peltetor.baseapp.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;

public class FrameViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout frame;

    public FrameViewHolder(View itemView) {
        super(itemView);
        frame = itemView.findViewById(R.id.frame_view);
    }
}
