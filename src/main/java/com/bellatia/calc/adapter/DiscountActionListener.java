/*
 * Handles the choice made in the six-item row menu that DiscountHistoryAdapter shows for a saved
 * discount. It acts through that adapter's activity, optional listener and copyToClipboard, using
 * the row it was built with and the prepared share text in note. Choices cover editing the memo,
 * loading or deleting the row, copying or showing the text, and clearing all rows.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DiscountHistoryTable.DiscountHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

class DiscountActionListener implements DialogUtils.ListCallback {
    final DiscountHistoryRow row;
    /**
     * Full share text for the row, built in DiscountHistoryAdapter.getView; copy and details both
     * use it.
     */
    final String note;

    final DiscountHistoryAdapter adapter;

    DiscountActionListener(DiscountHistoryAdapter adapter, DiscountHistoryRow row, String note) {
        this.adapter = adapter;
        this.row = row;
        this.note = note;
    }

    @Override
    public void onItemSelected(int which) {
        // Indices follow the order of the menu labels built in DiscountHistoryAdapter.getView
        // (memo, load, del, details, delete, refresh), so reordering either side changes which
        // action runs.
        switch (which) {
            case 0: {
                // Pre-fills the dialog with the current memo; DiscountNoteListener saves the
                // result and refreshes the adapter.
                DialogUtils.showTextInputDialog(adapter.activity, adapter.activity.getString(R.string.menu_memo),
                        null, row.memo, null, 50, adapter.activity.getString(android.R.string.ok),
                        adapter.activity.getString(android.R.string.cancel), true, new DiscountNoteListener(adapter, row));
                break;
            }
            case 1: {
                // The listener is optional; with none set, load, delete and clear-all do nothing.
                if (adapter.listener != null)
                    adapter.listener.onItemLoad(row.rowId);
                break;
            }
            case 2: {
                adapter.copyToClipboard(note);
                break;
            }
            case 3: {
                DialogUtils.showMessageDialog(adapter.activity,
                        adapter.activity.getString(R.string.menu_details), note);
                break;
            }
            case 4: {
                if (adapter.listener != null)
                    adapter.listener.onItemDeleted(row.rowId);
                break;
            }
            case 5: {
                if (adapter.listener != null)
                    adapter.listener.onClearAll();
                break;
            }
        }
    }

    @Override
    public void onCancel() {

    }
}
