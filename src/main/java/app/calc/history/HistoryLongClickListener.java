/*
 * Long-press handler for a loan history row that opens HistoryAdapter's loan menu for the captured
 * row and text. It returns true, which tells Android the press was consumed, so no ordinary click
 * fires afterwards.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.LoanHistoryTable;

public final class HistoryLongClickListener implements View.OnLongClickListener {
    public final LoanHistoryTable.LoanHistoryRow row;
    public final int mode;
    public final String text;
    public final HistoryAdapter owner;

    public HistoryLongClickListener(HistoryAdapter owner, LoanHistoryTable.LoanHistoryRow row, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.row = row;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View view) {
        // Every mode, including values other than 0 and 1, takes the same path.
        switch (this.mode) {
            case 0:
            case 1:
                HistoryAdapter.showLoanMenu(this.owner, this.row, this.text);
                return true;
            default:
                HistoryAdapter.showLoanMenu(this.owner, this.row, this.text);
                return true;
        }
    }
}
