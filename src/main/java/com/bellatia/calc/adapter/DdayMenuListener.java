/*
 * Routes a popup-menu pick on a D-day row back to its adapter. Edit reports the row id to the
 * adapter's listener, while share, delete and copy call adapter methods. Those methods receive the
 * row's view holder, its position or the row itself.
 */
package com.bellatia.calc.adapter;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;

class DdayMenuListener implements PopupMenu.OnMenuItemClickListener {

    final DdayAdapter owner;
    final DdayTable.DdayRow row;
    final DdayAdapter.DdayViewHolder holder;
    final int position;

    DdayMenuListener(DdayAdapter owner, DdayTable.DdayRow row, DdayAdapter.DdayViewHolder holder, int position) {
        this.owner = owner;
        this.row = row;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // The four handled ids return true so the popup counts the click as consumed. Any other id
        // returns false.
        switch (id) {
            case R.id.menu_edit:
                // With no listener, edit does nothing but is still reported as handled.
                if (owner.listener != null) {
                    owner.listener.onDdayClicked(row.id);
                }
                return true;
            case R.id.menu_share:
                owner.captureAndShare(holder);
                return true;
            case R.id.menu_delete:
                owner.confirmDelete(position, row);
                return true;
            case R.id.menu_copy:
                // Copies the title, date and D+/D- label as text.
                owner.copyDdayText(row);
                return true;
        }
        return false;
    }
}
