/*
 * Click handler for one calculator history row. It keeps the adapter, value, label, row and date
 * it was built with, and on every click passes those values to HistoryAdapter.showCalcMenu.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.CalcHistoryTable;

public final class CalcHistoryClickListener implements View.OnClickListener {
    public final int variant;
    public final HistoryAdapter adapter;
    public final String value;
    public final String label;
    public final CalcHistoryTable.CalcHistoryRow row;
    public final String date;

    public CalcHistoryClickListener(HistoryAdapter adapter, String value, String label, CalcHistoryTable.CalcHistoryRow row, String date, int variant) {
        this.variant = variant;
        this.adapter = adapter;
        this.value = value;
        this.label = label;
        this.row = row;
        this.date = date;
    }

    @Override
    public final void onClick(View view) {
        // The click only forwards the captured values; the clicked view is not passed on.
        HistoryAdapter.showCalcMenu(adapter, value, label, row, date);
    }
}
