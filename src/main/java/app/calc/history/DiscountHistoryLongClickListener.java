/*
 * Long-click listener bound to one discount history row and its title; a long press opens
 * HistoryAdapter's discount menu for that row. Every kind value, whether 0, 1 or any other,
 * reaches the same showDiscountMenu call.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.DiscountHistoryTable;

public final class DiscountHistoryLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final HistoryAdapter owner;
    public final DiscountHistoryTable.DiscountHistoryRow row;
    public final String title;

    public DiscountHistoryLongClickListener(HistoryAdapter owner, DiscountHistoryTable.DiscountHistoryRow row, String title, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.row = row;
        this.title = title;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.kind;
        HistoryAdapter owner = this.owner;
        String title = this.title;
        DiscountHistoryTable.DiscountHistoryRow row = this.row;
        switch (i) {
            case 0:
                HistoryAdapter.showDiscountMenu(owner, row, title);
                return true;
            case 1:
                HistoryAdapter.showDiscountMenu(owner, row, title);
                return true;
            default:
                HistoryAdapter.showDiscountMenu(owner, row, title);
                return true;
        }
    }
}
