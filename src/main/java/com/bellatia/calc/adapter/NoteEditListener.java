/*
 * Takes the text from the memo dialog opened by RowActionListener, writes it into the captured
 * row, saves that row through FuelHistoryTable and reloads FuelHistoryAdapter so the list shows
 * the new memo.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.FuelHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class NoteEditListener implements DialogUtils.TextInputCallback {
    final FuelHistoryAdapter adapter;
    NoteEditListener(FuelHistoryAdapter adapter, com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    final com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow row;
    @Override
    public void onCancel() {
    }

    @Override
    public void onTextEntered(String memo) {
        this.row.memo = memo;
        FuelHistoryTable.getInstance(this.adapter.appContext).update(this.adapter.appContext, this.row);
        this.adapter.reload();
    }
}
