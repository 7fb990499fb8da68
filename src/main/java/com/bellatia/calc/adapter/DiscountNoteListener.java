/*
 * Receives the memo typed into the dialog that DiscountActionListener opens, stores it on the row,
 * writes the row back through DiscountHistoryTable and reloads the adapter. Cancelling leaves the
 * row unchanged.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.db.DiscountHistoryTable.DiscountHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

class DiscountNoteListener implements DialogUtils.TextInputCallback {
    final DiscountHistoryRow row;

    final DiscountHistoryAdapter adapter;

    DiscountNoteListener(DiscountHistoryAdapter adapter, DiscountHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onTextEntered(String note) {
        // Saves the entered memo through update, then refreshes so the list reloads the stored
        // rows.
        row.memo = note;
        DiscountHistoryTable.getInstance(adapter.appContext).update(adapter.appContext, row);
        adapter.refresh();
    }

    @Override
    public void onCancel() {

    }
}
