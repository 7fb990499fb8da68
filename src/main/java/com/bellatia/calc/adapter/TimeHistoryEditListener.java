/*
 * Saves the text entered in the note dialog as the row's memo, writes the row back through
 * TimeHistoryTable, then reloads the adapter so the list shows the new note.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.db.TimeHistoryTable.TimeHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

class TimeHistoryEditListener implements DialogUtils.TextInputCallback {
    final TimeHistoryAdapter adapter;
    final TimeHistoryRow row;

    TimeHistoryEditListener(TimeHistoryAdapter adapter, TimeHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onTextEntered(String text) {
        row.memo = text;
        TimeHistoryTable.getInstance(adapter.appContext).update(adapter.appContext, row);
        adapter.reload();
    }

    @Override
    public void onCancel() {
    }
}
