/*
 * Long-click handler for one health history row. It passes its stored adapter, row and action to
 * HistoryAdapter.showHealthMenu, the same call the click listener makes.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.HealthHistoryTable;

public final class HealthHistoryLongClickListener implements View.OnLongClickListener {
    public final int variant;
    public final HistoryAdapter adapter;
    public final HealthHistoryTable.HealthHistoryRow row;
    public final String action;

    public HealthHistoryLongClickListener(HistoryAdapter adapter, HealthHistoryTable.HealthHistoryRow row, String action, int variant) {
        this.variant = variant;
        this.adapter = adapter;
        this.row = row;
        this.action = action;
    }

    @Override
    public final boolean onLongClick(View view) {
        HistoryAdapter.showHealthMenu(adapter, row, action);
        // Returning true tells Android the long click was consumed, so no ordinary click also
        // fires for this press.
        return true;
    }

}
