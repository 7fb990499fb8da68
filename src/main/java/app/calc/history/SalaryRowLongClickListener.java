/*
 * Long-press handler for a salary history row that hands the captured adapter, row and label to
 * HistoryAdapter.showSalaryMenu.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.SalaryHistoryTable.SalaryHistoryRow;

public final class SalaryRowLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final HistoryAdapter historyList;
    public final SalaryHistoryRow row;
    public final String label;

    public SalaryRowLongClickListener(HistoryAdapter historyList, SalaryHistoryRow row, String label, int mode) {
        this.mode = mode;
        this.historyList = historyList;
        this.row = row;
        this.label = label;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Modes 0, 1 and all others run the same showSalaryMenu call; returning true marks the
        // long press consumed, so no ordinary click follows.
        switch (mode) {
            case 0:
                HistoryAdapter.showSalaryMenu(historyList, row, label);
                return true;
            case 1:
                HistoryAdapter.showSalaryMenu(historyList, row, label);
                return true;
        }
        HistoryAdapter.showSalaryMenu(historyList, row, label);
        return true;
    }
}
