/*
 * Long-press handler for a fuel history row that hands the captured adapter, row and label to
 * HistoryAdapter.showFuelMenu.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow;

public final class FuelRowLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final HistoryAdapter historyList;
    public final FuelHistoryRow row;
    public final String label;

    public FuelRowLongClickListener(HistoryAdapter historyList, FuelHistoryRow row, String label, int mode) {
        this.mode = mode;
        this.historyList = historyList;
        this.row = row;
        this.label = label;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Every mode value takes the same path, and true is always returned, telling Android the
        // long press was consumed so no ordinary click follows it.
        switch (mode) {
            case 0:
                HistoryAdapter.showFuelMenu(historyList, row, label);
                return true;
            case 1:
                HistoryAdapter.showFuelMenu(historyList, row, label);
                return true;
        }
        HistoryAdapter.showFuelMenu(historyList, row, label);
        return true;
    }
}
