/*
 * Acts on the choice from the salary history item menu; the index is the item's position in the
 * array built by SalaryHistoryAdapter.showMenu. Memo editing opens a text dialog handled by
 * SalaryEditListener, copy and share use the text built in getView, and the remaining choices go
 * to the adapter's listener.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;

import com.bellatia.calc.R;
import com.bellatia.calc.db.SalaryHistoryTable.SalaryHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.DialogUtils.ListCallback;

class SalaryMenuCallback implements ListCallback {
    final SalaryHistoryAdapter adapter;
    final SalaryHistoryRow row;
    /**
     * Share text built by SalaryHistoryAdapter.getView for this row; copy and share send it
     * unchanged.
     */
    final String text;

    SalaryMenuCallback(SalaryHistoryAdapter adapter, SalaryHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onItemSelected(int index) {
        switch (index) {
            case 0: {
                final Activity dialogActivity = adapter.activity;
                DialogUtils.showTextInputDialog(dialogActivity, dialogActivity.getString(R.string.change_memo), null, row.memo, null, 50, dialogActivity.getString(android.R.string.ok), dialogActivity.getString(android.R.string.cancel), true, new SalaryEditListener(adapter, row));
                break;
            }
            case 1: {
                // Load, delete and clear-all are passed to the adapter's listener. If no listener
                // is set, they do nothing.
                if (adapter.listener != null)
                    adapter.listener.onLoad(row.id);
                break;
            }
            case 2: {
                adapter.copyToClipboard(text);
                break;
            }
            case 3: {
                DialogUtils.shareText(adapter.activity, adapter.activity.getString(R.string.share), text);
                break;
            }
            case 4: {
                // Forwarded as a delete of this row's id; the row itself is not removed here.
                if (adapter.listener != null)
                    adapter.listener.onDelete(row.id);
                break;
            }
            case 5: {
                if (adapter.listener != null) {
                    adapter.listener.onClearAll();
                }
                break;
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
