/*
 * Click listener bound to one discount history row and its title; a click opens HistoryAdapter's
 * discount menu for that row. Every kind value, whether 0, 1 or any other, reaches the same
 * showDiscountMenu call with the same owner, row and title, so kind does not change the result.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.DiscountHistoryTable;

public final class DiscountHistoryClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryAdapter owner;
    public final DiscountHistoryTable.DiscountHistoryRow row;
    public final String title;

    public DiscountHistoryClickListener(HistoryAdapter owner, DiscountHistoryTable.DiscountHistoryRow row, String title, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.row = row;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        HistoryAdapter owner = this.owner;
        String title = this.title;
        DiscountHistoryTable.DiscountHistoryRow row = this.row;
        switch (i) {
            case 0:
                HistoryAdapter.showDiscountMenu(owner, row, title);
                return;
            case 1:
                HistoryAdapter.showDiscountMenu(owner, row, title);
                return;
            default:
                HistoryAdapter.showDiscountMenu(owner, row, title);
                return;
        }
    }
}
