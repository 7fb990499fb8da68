/*
 * Long-click listener bound to one percent history row and its title; a long press opens
 * HistoryAdapter's percent menu for that row. Every kind value, whether 0, 1 or any other, reaches
 * the same showPercentMenu call.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.PercentHistoryTable;

public final class PercentHistoryLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final HistoryAdapter owner;
    public final PercentHistoryTable.PercentHistoryRow row;
    public final String title;

    public PercentHistoryLongClickListener(HistoryAdapter owner, PercentHistoryTable.PercentHistoryRow row, String title, int kind) {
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
        PercentHistoryTable.PercentHistoryRow row = this.row;
        switch (i) {
            case 0:
                HistoryAdapter.showPercentMenu(owner, row, title);
                return true;
            case 1:
                HistoryAdapter.showPercentMenu(owner, row, title);
                return true;
            default:
                HistoryAdapter.showPercentMenu(owner, row, title);
                return true;
        }
    }
}
