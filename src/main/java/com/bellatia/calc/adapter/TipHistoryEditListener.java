/*
 * Handles the result of the memo edit dialog for one tip history row: it stores the new text
 * through updateRow and then reloads the owning adapter's rows.
 */
package com.bellatia.calc.adapter;

import android.content.Context;

import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class TipHistoryEditListener implements DialogUtils.TextInputCallback {
    final TipHistoryAdapter owner;
    final TipHistoryTable.TipHistoryRow row;

    TipHistoryEditListener(TipHistoryAdapter owner, TipHistoryTable.TipHistoryRow row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void onTextEntered(String text) {
        // The memo is set on the row object before it is written, so the write carries the new
        // text.
        row.memo = text;
        Context context = owner.appContext;
        TipHistoryTable.getInstance(context).updateRow(context, row);
        owner.reloadRows();
    }

    @Override
    public void onCancel() {

    }
}
