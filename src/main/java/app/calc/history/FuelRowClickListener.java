/*
 * Opens the fuel entry menu for one history row when its view is clicked, passing the adapter, row
 * and label captured at construction straight to HistoryAdapter.showFuelMenu.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow;

public final class FuelRowClickListener implements View.OnClickListener {
    public final int mode;
    public final HistoryAdapter historyList;
    public final FuelHistoryRow row;
    public final String label;

    public FuelRowClickListener(HistoryAdapter historyList, FuelHistoryRow row, String label, int mode) {
        this.mode = mode;
        this.historyList = historyList;
        this.row = row;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0, 1 and any other value all make the same showFuelMenu call, so mode changes
        // nothing here.
        switch (mode) {
            case 0:
                HistoryAdapter.showFuelMenu(historyList, row, label);
                return;
            case 1:
                HistoryAdapter.showFuelMenu(historyList, row, label);
                return;
        }
        HistoryAdapter.showFuelMenu(historyList, row, label);
    }
}
