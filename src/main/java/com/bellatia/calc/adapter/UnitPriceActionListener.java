/*
 * Handles the pick in the list dialog opened for one unit-price history row. Indexes 0 to 4 go to
 * static PriceHistoryAdapter helpers for memo editing, loading the row, copying the text, showing
 * the text and deleting by id, and index 5 reloads the owning adapter.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class UnitPriceActionListener implements DialogUtils.ListCallback {
    final PriceHistoryAdapter owner;
    final UnitPriceHistoryTable.UnitPriceHistoryRow row;
    final String text;

    UnitPriceActionListener(PriceHistoryAdapter adapter, UnitPriceHistoryTable.UnitPriceHistoryRow unitPriceHistoryRow, String str) {
        owner = adapter;
        row = unitPriceHistoryRow;
        text = str;
    }

    @Override
    public void onItemSelected(int i) {
        // The index follows the dialog's item order; anything outside 0 to 5 falls to default and
        // does nothing.
        switch (i) {
            case 0:
                PriceHistoryAdapter.showMemoDialog(owner, row);
                return;
            case 1:
                PriceHistoryAdapter.notifyItemLoad(owner, row);
                return;
            case 2:
                PriceHistoryAdapter.copyText(owner, text);
                return;
            case 3:
                PriceHistoryAdapter.showTextDialog(owner, text);
                return;
            case 4:
                PriceHistoryAdapter.notifyItemDelete(owner, row.id);
                return;
            case 5:
                owner.reload();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancel() {
    }
}
