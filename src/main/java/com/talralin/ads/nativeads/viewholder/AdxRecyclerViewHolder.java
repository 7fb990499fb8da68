/*
 * A RecyclerView ViewHolder that adds nothing to the base class and only wraps the item view
 * passed to its constructor.
 */
package com.talralin.ads.nativeads.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AdxRecyclerViewHolder extends RecyclerView.ViewHolder {

    public AdxRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
