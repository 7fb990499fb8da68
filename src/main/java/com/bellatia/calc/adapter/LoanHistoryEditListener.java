/*
 * Handles the result of the memo edit dialog for one loan history row: it writes the new text into
 * the row and stores it through the table.
 */
package com.bellatia.calc.adapter;

import android.content.Context;

import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class LoanHistoryEditListener implements DialogUtils.TextInputCallback {
    final LoanHistoryAdapter owner;
    final LoanHistoryTable.LoanHistoryRow row;

    LoanHistoryEditListener(LoanHistoryAdapter owner, LoanHistoryTable.LoanHistoryRow row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void onTextEntered(String text) {
        row.memo = text;
        Context context = owner.appContext;
        LoanHistoryTable.getInstance(context).update(context, row);
        // Runs only after the update, so the reload reflects the new memo.
        owner.reloadRows();
    }

    @Override
    public void onCancel() {

    }
}
