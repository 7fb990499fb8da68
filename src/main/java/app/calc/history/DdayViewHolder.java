/*
 * Holds the views of one D-day card and wires its taps: the whole card opens the entry, and the
 * overflow button opens the item menu. As a HolderCallback it tints the card with a light
 * foreground while it is selected and clears the tint afterwards. The root of the item layout must
 * be a CardView, because both callbacks cast it to one.
 */
package app.calc.history;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;

import touch.HolderCallback;

public final class DdayViewHolder extends RecyclerView.ViewHolder implements HolderCallback {
    public final TextView memoView, dateView, typeView, ddayView;
    public final ImageButton overflowButton;
    public final ImageView coverView;
    public final DdayAdapter adapter;
    /**
     * Kept in its own field for the share capture, which draws this view into a bitmap.
     */
    public final View itemView;

    public DdayViewHolder(DdayAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;

        coverView = itemView.findViewById(R.id.cover_imageview);
        memoView = itemView.findViewById(R.id.memo_left_textview);
        dateView = itemView.findViewById(R.id.date_textview);
        typeView = itemView.findViewById(R.id.type_textview);
        ddayView = itemView.findViewById(R.id.dday_textview);
        overflowButton = itemView.findViewById(R.id.overflow_button);

        // Listeners are attached once per holder and read the current adapter position at tap
        // time, so they stay correct when the holder is rebound.
        itemView.setOnClickListener(new DdayItemClickListener(this, 0));
        overflowButton.setOnClickListener(new DdayItemClickListener(this, 1));
    }

    @Override
    public final void onItemClear() {
        final DdayAdapter controller = adapter;
        ColorDrawable colorDrawable = new ColorDrawable(controller.context.getResources().getColor(R.color.transparent));
        ((CardView) itemView).setForeground(colorDrawable);
    }

    @Override
    public final void onItemSelected() {
        final DdayAdapter controller = adapter;
        // dim_white_weak drawn over the card marks it as selected; onItemClear swaps in a
        // transparent drawable to undo it.
        ColorDrawable colorDrawable = new ColorDrawable(controller.context.getResources().getColor(R.color.dim_white_weak));
        ((CardView) itemView).setForeground(colorDrawable);
    }
}
