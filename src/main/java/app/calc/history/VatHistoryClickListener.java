/*
 * Click listener bound to one VAT history row and its title; a click opens HistoryAdapter's VAT
 * menu for that row. Every kind value, whether 0, 1 or any other, reaches the same showVatMenu
 * call with the same owner, row and title, so kind does not change the result.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.VatHistoryTable;

public final class VatHistoryClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryAdapter owner;
    public final VatHistoryTable.VatHistoryRow row;
    public final String title;

    public VatHistoryClickListener(HistoryAdapter owner, VatHistoryTable.VatHistoryRow row, String title, int kind) {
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
        VatHistoryTable.VatHistoryRow row = this.row;
        switch (i) {
            case 0:
                HistoryAdapter.showVatMenu(owner, row, title);
                return;
            case 1:
                HistoryAdapter.showVatMenu(owner, row, title);
                return;
            default:
                HistoryAdapter.showVatMenu(owner, row, title);
                return;
        }
    }
}
