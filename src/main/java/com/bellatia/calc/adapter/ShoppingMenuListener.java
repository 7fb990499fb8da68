/*
 * Maps the shopping-history action list to adapter actions. Index 0 edits the memo, 1 loads the
 * row, 2 shares the prebuilt text, 3 shows that text in a dialog, 4 deletes by row id and 5 clears
 * everything. The work is done by ShoppingHistoryAdapter helpers that take the owner as an
 * argument.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.R;

import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class ShoppingMenuListener implements DialogUtils.ListCallback {

    final ShoppingHistoryAdapter owner;
    final ShoppingHistoryTable.ShoppingHistoryRow row;
    final String text;

    ShoppingMenuListener(ShoppingHistoryAdapter owner, ShoppingHistoryTable.ShoppingHistoryRow row, String text) {
        this.owner = owner;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onItemSelected(int which) {
        // Indices outside 0 to 5 do nothing.
        switch (which) {
            case 0:
                ShoppingHistoryAdapter.showMemoEditDialog(owner, row);
                break;
            case 1:
                ShoppingHistoryAdapter.notifyItemLoad(owner, row);
                break;
            case 2:
                // The share chooser is titled with the share string resource.
                DialogUtils.shareText(owner.activity, owner.activity.getString(R.string.share), text);
                break;
            case 3:
                ShoppingHistoryAdapter.showTextDialog(owner, text);
                break;
            case 4:
                ShoppingHistoryAdapter.notifyItemDeleted(owner, row.id);
                break;
            case 5:
                ShoppingHistoryAdapter.notifyClearAll(owner);
                break;
        }
    }

    @Override
    public void onCancel() {
    }
}
