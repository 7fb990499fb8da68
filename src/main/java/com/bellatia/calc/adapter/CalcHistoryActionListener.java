/*
 * Handles the user's pick in the five-item action dialog that CalcHistoryAdapter opens for one
 * saved calculation. Index 0 edits the row's memo, 1 and 2 pass the formula or the result to the
 * adapter's listener, 3 copies the prepared row text, and 4 asks the listener to delete the row by
 * id.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class CalcHistoryActionListener implements DialogUtils.ListCallback {
    final CalcHistoryAdapter owner;
    final CalcHistoryTable.CalcHistoryRow row;
    final String text;

    CalcHistoryActionListener(CalcHistoryAdapter adapter, CalcHistoryTable.CalcHistoryRow row2, String str) {
        owner = adapter;
        row = row2;
        text = str;
    }

    @Override
    public void onItemSelected(int i) {
        switch (i) {
            case 0:
                // Opens a text input prefilled with the row's current memo;
                // CalcHistoryRenameCallback gets the owner and the row so it can apply the new
                // memo.
                DialogUtils.showTextInputDialog(owner.activity, owner.activity.getString(R.string.cm_calc_memo), (String) null, row.memo, (String) null, 50, owner.activity.getString(android.R.string.ok), owner.activity.getString(android.R.string.cancel), true, new CalcHistoryRenameCallback(owner, row));
                return;
            case 1:
                // The listener is optional, since setListener may never have been called, so with
                // none attached this choice does nothing.
                if (owner.listener != null) {
                    owner.listener.onRowSelected(row.formula, row.info);
                    return;
                }
                return;
            case 2:
                if (owner.listener != null) {
                    owner.listener.onRowSelected(row.result, row.info);
                    return;
                }
                return;
            case 3:
                // Copies the full multi-line row text to the clipboard.
                owner.copyToClipboard(text);
                return;
            case 4:
                if (owner.listener != null) {
                    owner.listener.onDelete(row.id);
                    return;
                }
                return;
            // Indexes outside 0 to 4 fall through and are ignored.
            default:
                return;
        }
    }

    @Override
    public void onCancel() {
    }
}
