/*
 * Holds the views of one menu entry for a MenuAdapter and shows its selection state through the
 * container background. Selecting paints it dim. Clearing restores dim_weak for starred rows and
 * transparent for the others, reading the starred flag from the adapter's row list at the holder's
 * current position.
 */
package app.calc.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.MenuTable;

import compat.ColorResolver;
import touch.HolderCallback;

public final class MenuViewHolder extends RecyclerView.ViewHolder implements HolderCallback {
    public final ImageView iconView, starView;
    public final RelativeLayout container;
    public final TextView nameView;
    public final ViewGroup starContainer;
    public final MenuAdapter adapter;

    public MenuViewHolder(MenuAdapter controller, View itemView) {
        super(itemView);
        adapter = controller;
        iconView = itemView.findViewById(R.id.icon_imageview);
        nameView = itemView.findViewById(R.id.name_textview);
        container = itemView.findViewById(R.id.container);
        starContainer = itemView.findViewById(R.id.star_container);
        starView = itemView.findViewById(R.id.star_imageview);
    }

    @Override
    public final void onItemClear() {
        final MenuAdapter controller = adapter;
        View view = container;
        try {
            // getAdapterPosition returns -1 once the holder is unbound, so the list lookup can
            // throw; any exception then leaves a transparent background in place of the starred
            // shade.
            view.setBackgroundColor(ColorResolver.getColor(controller.context,
                    ((MenuTable.MenuRow) controller.rows.get(getAdapterPosition())).starred ? R.color.dim_weak : R.color.transparent));
        } catch (Exception e) {
            e.printStackTrace();
            final Context context = controller.context;
            view.setBackgroundColor(ColorResolver.getColor(context, R.color.transparent));
        }
    }

    @Override
    public final void onItemSelected() {
        final MenuAdapter controller = adapter;
        int color = ColorResolver.getColor(controller.context, R.color.dim);
        container.setBackgroundColor(color);
    }
}
