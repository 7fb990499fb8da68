/*
 * Dialog callback that stores the entered text as a VAT history row's memo and saves it with
 * updateRow using the owner's application context. It then reloads the owning adapter; cancelling
 * changes nothing.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class VatHistoryEditListener implements DialogUtils.TextInputCallback {
    final VatHistoryTable.VatHistoryRow row;
    final VatHistoryAdapter owner;

    VatHistoryEditListener(VatHistoryAdapter owner, VatHistoryTable.VatHistoryRow row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void onTextEntered(String ent) {
        row.memo = ent;
        VatHistoryTable table = VatHistoryTable.getInstance(owner.appContext);
        table.updateRow(owner.appContext, row);

        owner.reload();
    }

    @Override
    public void onCancel() {
    }
}
