/*
 * Click listener bound to one salary history row and its title; a click opens HistoryAdapter's
 * salary menu for that row. Every kind value, whether 0, 1 or any other, reaches the same
 * showSalaryMenu call with the same owner, row and title, so kind does not change the result.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.SalaryHistoryTable;

public final class SalaryHistoryClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryAdapter owner;
    public final SalaryHistoryTable.SalaryHistoryRow row;
    public final String title;

    public SalaryHistoryClickListener(HistoryAdapter owner, SalaryHistoryTable.SalaryHistoryRow row, String title, int kind) {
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
        SalaryHistoryTable.SalaryHistoryRow row = this.row;
        switch (i) {
            case 0:
                HistoryAdapter.showSalaryMenu(owner, row, title);
                return;
            case 1:
                HistoryAdapter.showSalaryMenu(owner, row, title);
                return;
            default:
                HistoryAdapter.showSalaryMenu(owner, row, title);
                return;
        }
    }
}
