/*
 * Handles taps on a D-day card. Action 0, set for the card itself, opens the entry through the
 * fragment; any other action, set for the overflow button, pops up the per-item menu, whose
 * choices go to a DdayMenuClickListener. Both paths look up the row by the holder's current
 * adapter position in the adapter's items list.
 */
package app.calc.history;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;

import app.calc.ui.FragmentHolder;

public final class DdayItemClickListener implements View.OnClickListener {
    public final DdayViewHolder holder;
    /**
     * 0 opens the entry; any other value shows the menu.
     */
    public final int action;

    public DdayItemClickListener(DdayViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                int position = holder.getAdapterPosition();
                DdayAdapter adapter = holder.adapter;
                // NO_POSITION means the holder is no longer bound to a row, for example while it
                // is being removed, so the tap is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    // Any exception here, such as a position past the end of items, is swallowed
                    // and the tap does nothing.
                    try {
                        DdayTable.DdayRow row = (DdayTable.DdayRow) adapter.items.get(position);
                        FragmentHolder controller = adapter.controller;
                        if (controller != null) {
                            controller.fragment.openDdayDelayed(row.id);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            }
            default: {
                int position = holder.getAdapterPosition();
                DdayAdapter adapter = holder.adapter;
                if (position != RecyclerView.NO_POSITION) {
                    try {
                        DdayTable.DdayRow row = (DdayTable.DdayRow) adapter.items.get(position);
                        // The menu is anchored on the overflow button and uses the activity as its
                        // context.
                        PopupMenu popupMenu = new PopupMenu(adapter.activity, holder.overflowButton);
                        MenuInflater inflater = popupMenu.getMenuInflater();
                        inflater.inflate(R.menu.menu_dday_item, popupMenu.getMenu());
                        // The position and row object are fixed when the menu opens, so the chosen
                        // action applies to the row that was tapped.
                        popupMenu.setOnMenuItemClickListener(new DdayMenuClickListener(position, row, holder, adapter));
                        popupMenu.show();
                    } catch (Exception e) {
                    }
                }
                break;
            }
        }
    }
}
