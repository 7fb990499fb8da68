/*
 * Long-click listener bound to one VAT history row and its title; a long press opens
 * HistoryAdapter's VAT menu for that row. Every kind value, whether 0, 1 or any other, reaches the
 * same showVatMenu call.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.VatHistoryTable;

public final class VatHistoryLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final HistoryAdapter owner;
    public final VatHistoryTable.VatHistoryRow row;
    public final String title;

    public VatHistoryLongClickListener(HistoryAdapter owner, VatHistoryTable.VatHistoryRow row, String title, int kind) {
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
        VatHistoryTable.VatHistoryRow row = this.row;
        switch (i) {
            case 0:
                HistoryAdapter.showVatMenu(owner, row, title);
                return true;
            case 1:
                HistoryAdapter.showVatMenu(owner, row, title);
                return true;
            default:
                HistoryAdapter.showVatMenu(owner, row, title);
                return true;
        }
    }
}
