/*
 * Acts as the callback for a memo text dialog on an interest history row. Entered text replaces
 * the row's memo, is written back through InterestHistoryTable, and then the adapter reloads;
 * cancelling changes nothing.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class InterestNoteListener implements DialogUtils.TextInputCallback {

    InterestHistoryTable.InterestHistoryRow row;

    InterestHistoryAdapter adapter;

    InterestNoteListener(InterestHistoryAdapter adapter, InterestHistoryTable.InterestHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onTextEntered(String text) {
        row.memo = text;
        // The table is updated before reload so the reloaded list already holds the new memo.
        InterestHistoryTable.getInstance(adapter.appContext).updateRow(adapter.appContext, row);
        adapter.reload();
    }

    @Override
    public void onCancel() {

    }
}
