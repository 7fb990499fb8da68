/*
 * Click handler for one health history row. It keeps the adapter, row and action string it was
 * built with, and on every click passes them unchanged to HistoryAdapter.showHealthMenu.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.HealthHistoryTable;

public final class HealthHistoryClickListener implements View.OnClickListener {
    public final int variant;
    public final HistoryAdapter adapter;
    public final HealthHistoryTable.HealthHistoryRow row;
    public final String action;

    public HealthHistoryClickListener(HistoryAdapter adapter, HealthHistoryTable.HealthHistoryRow row, String action, int variant) {
        this.variant = variant;
        this.adapter = adapter;
        this.row = row;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Every variant opens the same menu.
        HistoryAdapter.showHealthMenu(adapter, row, action);
    }
}
