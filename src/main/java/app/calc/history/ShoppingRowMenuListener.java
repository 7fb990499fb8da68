/*
 * Opens the shopping entry menu for the captured history row on click, by calling showShoppingMenu
 * on the adapter given at construction.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.ShoppingHistoryTable.ShoppingHistoryRow;

public final class ShoppingRowMenuListener implements View.OnClickListener {
    public final int mode;
    public final HistoryAdapter historyList;
    public final ShoppingHistoryRow row;

    public ShoppingRowMenuListener(HistoryAdapter historyList, ShoppingHistoryRow row, int mode) {
        this.mode = mode;
        this.historyList = historyList;
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 and every other mode make the same showShoppingMenu call with the captured row.
        switch (mode) {
            case 0: {
                int defaultType = HistoryAdapter.DEFAULT_TYPE;
                historyList.showShoppingMenu(row);
                return;
            }
        }
        int defaultType = HistoryAdapter.DEFAULT_TYPE;
        historyList.showShoppingMenu(row);
    }
}
