/*
 * Dialog callback that saves the entered text as a shopping history row's memo and writes the row
 * back through ShoppingHistoryTable using the owner's context. It then has the adapter reload;
 * cancelling leaves the row untouched.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class ShoppingHistoryEditListener implements DialogUtils.TextInputCallback {
    final ShoppingHistoryTable.ShoppingHistoryRow row;
    final ShoppingHistoryAdapter owner;

    ShoppingHistoryEditListener(ShoppingHistoryAdapter owner, ShoppingHistoryTable.ShoppingHistoryRow row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void onTextEntered(String ent) {
        row.memo = ent;
        ShoppingHistoryTable table = ShoppingHistoryTable.getInstance(owner.context);
        table.update(owner.context, row);

        owner.reload();
    }

    @Override
    public void onCancel() {
    }

}
