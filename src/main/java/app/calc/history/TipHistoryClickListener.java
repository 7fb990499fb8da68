/*
 * Click handler for one tip history row. It keeps the adapter, row and action string it was built
 * with, and on every click passes them unchanged to HistoryAdapter.showTipMenu.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.TipHistoryTable;

public final class TipHistoryClickListener implements View.OnClickListener {
    public final int variant;
    public final HistoryAdapter adapter;
    public final TipHistoryTable.TipHistoryRow row;
    public final String action;

    public TipHistoryClickListener(HistoryAdapter adapter, TipHistoryTable.TipHistoryRow row, String action, int variant) {
        this.variant = variant;
        this.adapter = adapter;
        this.row = row;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        HistoryAdapter.showTipMenu(adapter, row, action);
    }
}
