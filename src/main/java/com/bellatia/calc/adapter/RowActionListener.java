/*
 * Maps a choice in the row menu from FuelHistoryAdapter.getView to an action on one captured
 * history row and its prepared share text. Index 0 opens a text input filled with the row's memo
 * and hands the result to NoteEditListener. Indexes 1 and 4 go to the adapter's
 * FuelHistoryListener with the row id, 5 goes to it as clear-all, 2 copies the text and 3 shares
 * it.
 */
package com.bellatia.calc.adapter;

import com.bellatia.libjee.ui.DialogUtils;

class RowActionListener implements DialogUtils.ListCallback {
    final FuelHistoryAdapter adapter;
    RowActionListener(FuelHistoryAdapter adapter, com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    final com.bellatia.calc.db.FuelHistoryTable.FuelHistoryRow row;
    final String text;
    @Override
    public void onCancel() {
    }

    /**
     * Indexes outside 0 to 5 match no case and do nothing.
     */
    @Override
    public void onItemSelected(int index) {
        switch (index) {
            case 0: {
                DialogUtils.showTextInputDialog(this.adapter.activity, this.adapter.activity.getString(2131821043), null, this.row.memo, null, 50, this.adapter.activity.getString(android.R.string.ok), this.adapter.activity.getString(android.R.string.cancel), true, new com.bellatia.calc.adapter.NoteEditListener(this.adapter, this.row));
                break;
            }
            case 1: {
                // With no listener set, this choice does nothing and the row stays in the list.
                if (this.adapter.listener != null) {
                    this.adapter.listener.onItemDelete(this.row.rowId);
                }
                break;
            }
            case 2: {
                this.adapter.copyToClipboard(this.text);
                break;
            }
            case 3: {
                DialogUtils.shareText(this.adapter.activity, this.adapter.activity.getString(2131821038), this.text);
                break;
            }
            case 4: {
                if (this.adapter.listener != null) {
                    this.adapter.listener.onItemLoad(this.row.rowId);
                }
                break;
            }
            // Clear-all is handed to the listener; nothing happens here without one.
            case 5: {
                if (this.adapter.listener != null) {
                    this.adapter.listener.onClearAll();
                }
                break;
            }
        }
    }
}
