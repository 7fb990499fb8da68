/*
 * Carries out the VAT history action picked from the list VatHistoryAdapter shows. The indices
 * match the adapter's six labels. Edit opens a text input prefilled with the row's memo and passes
 * the result to VatHistoryEditListener. Copy and share use the text the adapter built for the row.
 * Delete, load and clear all are forwarded to the adapter's listener.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.R;
import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class VatMenuListener implements DialogUtils.ListCallback {

    final VatHistoryAdapter owner;
    final VatHistoryTable.VatHistoryRow row;
    final String text;

    VatMenuListener(VatHistoryAdapter owner, VatHistoryTable.VatHistoryRow row, String text) {
        this.owner = owner;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onItemSelected(int which) {
        // Indices outside 0 to 5 are ignored.
        switch (which) {
            case 0:
                DialogUtils.showTextInputDialog(owner.activity, owner.activity.getString(R.string.menu_edit), null,
                        row.memo, null, 50, owner.activity.getString(android.R.string.ok), owner.activity.getString(android.R.string.cancel),
                        true, new VatHistoryEditListener(owner, row));
                break;
            case 1:
                if (owner.listener != null) {
                    // Sends the row id, not the list position.
                    owner.listener.onItemDelete(row.id);
                }
                break;
            case 2:
                // Copies the same text that was built for the row on screen.
                owner.copyToClipboard(text);
                break;
            case 3:
                // The share chooser is titled with the menu's share label.
                DialogUtils.shareText(owner.activity, owner.activity.getString(R.string.menu_share), text);
                break;
            case 4:
                if (owner.listener != null) {
                    // The load request is only forwarded when a listener is set, and it sends
                    // the row id.
                    owner.listener.onItemLoad(row.id);
                }
                break;
            case 5:
                if (owner.listener != null) {
                    // This class deletes nothing itself. It only signals the listener through
                    // onClearAll.
                    owner.listener.onClearAll();
                }
                break;
        }
    }

    @Override
    public void onCancel() {
    }
}
