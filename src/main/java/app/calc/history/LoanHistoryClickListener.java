/*
 * Opens the loan-history menu when a loan history row is clicked. Every mode branch makes the same
 * HistoryAdapter.showLoanMenu call with the stored adapter, row and text, so the mode value has no
 * effect on the result.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.LoanHistoryTable;

public final class LoanHistoryClickListener implements View.OnClickListener {
    public final int mode;
    public final HistoryAdapter owner;
    public final LoanHistoryTable.LoanHistoryRow row;
    public final String text;

    public LoanHistoryClickListener(HistoryAdapter owner, LoanHistoryTable.LoanHistoryRow row, String text, int i) {
        this.mode = i;
        this.owner = owner;
        this.row = row;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                HistoryAdapter.showLoanMenu(this.owner, this.row, this.text);
                return;
            case 1:
                HistoryAdapter.showLoanMenu(this.owner, this.row, this.text);
                return;
            default:
                HistoryAdapter.showLoanMenu(this.owner, this.row, this.text);
                return;
        }
    }
}
