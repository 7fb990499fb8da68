/*
 * Acts on the item picked from one loan history row's option list, using the row and its prepared
 * text captured at construction. The picked index alone selects the action, so the order of the
 * list shown to the user must match these cases.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.R;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class LoanOptionListener implements DialogUtils.ListCallback {
    final LoanHistoryAdapter owner;
    final LoanHistoryTable.LoanHistoryRow row;
    final String text;

    LoanOptionListener(LoanHistoryAdapter owner, LoanHistoryTable.LoanHistoryRow row, String text) {
        this.owner = owner;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onItemSelected(int which) {
        switch (which) {
            case 0:
                // Opens a text input prefilled with the current memo, and LoanHistoryEditListener
                // saves whatever is confirmed.
                DialogUtils.showTextInputDialog(owner.activity, owner.activity.getString(R.string.label_edit), null, row.memo, null, 50,
                        owner.activity.getString(android.R.string.ok), owner.activity.getString(android.R.string.cancel), true, new LoanHistoryEditListener(owner, row));
                break;
            case 1:
                // Delete, load and clear-all go to the adapter's listener by row id and are
                // dropped silently when no listener is set.
                if (owner.listener != null) owner.listener.onDelete(row.id);
                break;
            case 2:
                owner.copyToClipboard(text);
                break;
            case 3:
                DialogUtils.shareText(owner.activity, owner.activity.getString(R.string.action_share), text);
                break;
            case 4:
                if (owner.listener != null) owner.listener.onLoad(row.id);
                break;
            case 5:
                if (owner.listener != null) owner.listener.onClearAll();
                break;
            // Any other index does nothing.
            default:
                break;
        }
    }

    @Override
    public void onCancel() {

    }
}
