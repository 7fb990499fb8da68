/*
 * Carries out the option chosen from a tip history row's menu. The adapter creates this listener
 * with the row and the prepared share text. Edit opens a memo dialog backed by
 * TipHistoryEditListener, copy and share use the stored text, and delete, load and clear-all are
 * passed to the adapter's listener.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.R;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

class TipActionListener implements DialogUtils.ListCallback {

    TipHistoryAdapter adapter;
    TipHistoryTable.TipHistoryRow row;
    /**
     * The full plain-text summary built by the adapter's getView for this row.
     */
    String text;

    TipActionListener(TipHistoryAdapter adapter, TipHistoryTable.TipHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    // positions follow the option list built by the adapter
    @Override
    public void onItemSelected(int which) {
        switch (which) {
            case 0:
                TipHistoryEditListener listener = new TipHistoryEditListener(adapter, row);
                // The memo editor is prefilled with the current memo, and TipHistoryEditListener saves
                // the result.
                DialogUtils.showTextInputDialog(
                        adapter.activity,
                        adapter.activity.getString(R.string.label_edit),
                        null,
                        row.memo,
                        null,
                        50,
                        adapter.activity.getString(android.R.string.ok),
                        adapter.activity.getString(android.R.string.cancel),
                        true,
                        listener);
                break;
            case 1:
                // Delete, load and clear-all are only forwarded to the adapter listener, and
                // they do nothing when no listener is set.
                if (adapter.listener != null) {
                    adapter.listener.onDelete(row.id);
                }
                break;
            case 2:
                // Copies the same summary text that the share option shows.
                AndroidUtils.copyToClipboard(text);
                break;
            case 3:
                // The share option only displays the summary in a message dialog titled with the
                // share label.
                DialogUtils.showMessageDialog(adapter.activity, adapter.activity.getString(R.string.action_share), text);
                break;
            case 4:
                if (adapter.listener != null) {
                    // Position 4 matches the menu's resubmit entry and asks the owner to load this
                    // row by its id.
                    adapter.listener.onLoad(row.id);
                }
                break;
            case 5:
                if (adapter.listener != null) {
                    adapter.listener.onClearAll();
                }
                break;
        }
    }

    /**
     * Dismissing the menu does nothing.
     */
    @Override
    public void onCancel() {

    }
}
