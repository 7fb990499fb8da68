/*
 * Confirmation callback for clearing all calculator history: the positive button empties the table
 * with the fragment's context and refreshes the fragment, and the other buttons do nothing.
 */
package com.bellatia.calc.ui.fragment;

import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class HistoryClearListener implements DialogUtils.TwoButtonCallback {

    final CalcHistoryFragment fragment;
    final CalcHistoryTable table;

    HistoryClearListener(CalcHistoryFragment fragment, CalcHistoryTable table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void onPositive() {
        // Relies on fragment.context having been set in onCreateView.
        table.clearAll(fragment.context);
        fragment.refreshView();
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancel() {
    }
}
