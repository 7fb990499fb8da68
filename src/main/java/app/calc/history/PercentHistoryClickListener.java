/*
 * Click listener bound to one percent history row and its title; a click opens HistoryAdapter's
 * percent menu for that row. Every kind value, whether 0, 1 or any other, reaches the same
 * showPercentMenu call with the same owner, row and title, so kind does not change the result.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.PercentHistoryTable;

public final class PercentHistoryClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryAdapter owner;
    public final PercentHistoryTable.PercentHistoryRow row;
    public final String title;

    public PercentHistoryClickListener(HistoryAdapter owner, PercentHistoryTable.PercentHistoryRow row, String title, int kind) {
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
        PercentHistoryTable.PercentHistoryRow row = this.row;
        switch (i) {
            case 0:
                HistoryAdapter.showPercentMenu(owner, row, title);
                return;
            case 1:
                HistoryAdapter.showPercentMenu(owner, row, title);
                return;
            default:
                HistoryAdapter.showPercentMenu(owner, row, title);
                return;
        }
    }
}
