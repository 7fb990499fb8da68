/*
 * Saves an edited memo. It reloads the stored record by the id the menu listener captured, sets
 * the record's memo, writes it back and refreshes the table.
 */
package com.bellatia.calc.adapter;

import android.content.Context;

import com.bellatia.calc.db.SizeHistoryTable;
import com.bellatia.calc.db.SizeHistoryTable.SizeHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

class MemoEditCallback implements DialogUtils.TextInputCallback {
    final MenuItemClickListener owner;

    MemoEditCallback(MenuItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTextEntered(String resultText) {
        String memo = resultText;
        SizeHistoryRow historyRow = owner.historyRow;
        Context context = owner.adapter.appContext;

        int id = historyRow.id;
        SizeHistoryTable historyTable = SizeHistoryTable.getInstance(context);
        // Updates a fresh copy read by id rather than the row captured when the menu opened, so
        // any fields stored since then are kept.
        SizeHistoryRow historyRow1 = historyTable.findById(id);
        historyRow1.memo = memo;
        historyTable.update(context, historyRow1);

        owner.adapter.refreshSize();
    }

    @Override
    public void onCancel() {

    }
}
