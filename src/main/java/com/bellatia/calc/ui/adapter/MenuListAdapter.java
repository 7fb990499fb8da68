/*
 * Supplies a wearable scrolling menu whose rows pair labels[i] with the drawable icons[i]; the
 * label array alone sets the row count, so the icon array needs at least as many entries. Each
 * bound row's view is tagged with its position so click handling can recover the chosen index.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatia.calc.R;

public class MenuListAdapter extends WearableListView.Adapter {
	private final String tag = "MenuListAdapter";

    private final Context context;
    private final LayoutInflater inflater;
    private String[] labels;
    private int[] icons;

    public static class MenuViewHolder extends WearableListView.ViewHolder {
    	private CircledImageView icon;
        private TextView label;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // find the icon and text views within the custom item's layout
            icon = (CircledImageView) itemView.findViewById(R.id.image);
            label = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public MenuListAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder creates only MenuViewHolder instances.
        MenuViewHolder menuViewHolder = (MenuViewHolder)holder;
        menuViewHolder.label.setText(labels[position]);
        menuViewHolder.icon.setImageResource(icons[position]);
        holder.itemView.setTag(position);
    }

    public WearableListView.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses one layout; inflating with a null parent leaves
        // layout params to the list.
        return new MenuViewHolder(inflater.inflate(R.layout.row_menu_item_layout, null));
    }
}
