/*
 * Writes a note entered in a text dialog onto one health history row, saves that row and has the
 * owning adapter reload its rows; a cancelled dialog changes nothing.
 */
package com.bellatia.calc.adapter;

import android.content.Context;

import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.db.HealthHistoryTable.HealthHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

class HealthNoteSaveCallback implements DialogUtils.TextInputCallback {
    final HealthHistoryAdapter owner;
    final HealthHistoryRow row;

    HealthNoteSaveCallback(HealthHistoryAdapter owner, HealthHistoryRow row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void onTextEntered(String resultText) {
        String note = resultText;
        HealthHistoryRow row = this.row;
        Context context = owner.appContext;

        // Mutates the shared row instance before saving, so anything else holding it sees the note
        // even before the reload.
        row.memo = note;
        HealthHistoryTable healthHistoryTable = HealthHistoryTable.getInstance(context);
        healthHistoryTable.updateRow(context, row);

        owner.loadRows();
    }

    @Override
    public void onCancel() {

    }
}
