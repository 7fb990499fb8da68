/*
 * Turns a choice from one interest history row's menu into an action. Editing the note opens a
 * text input. Copy and share use the summary text passed in. Load, delete and clear-all go through
 * the adapter's listener. The adapter, row and text are fixed when the menu is built, so each menu
 * acts only on the row it was opened from.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;

import com.bellatia.calc.R;
import com.bellatia.calc.db.InterestHistoryTable.InterestHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

/**
 * Runs the menu choice for one interest history row. The indices follow the item order built in
 * InterestHistoryAdapter.getView: 0 edit note, 1 load, 2 copy, 3 share, 4 delete, 5 delete all.
 */
class InterestHistoryActionListener implements DialogUtils.ListCallback {
    /**
     * The adapter supplies the activity and the clipboard helper. Its listener is read when a
     * choice is made, not when this object is built.
     */
    final InterestHistoryAdapter adapter;
    final InterestHistoryRow row;
    /**
     * Plain-text summary that the adapter's getView builds for this row, used as-is for copy and
     * share.
     */
    final String text;

    InterestHistoryActionListener(InterestHistoryAdapter adapter, InterestHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onItemSelected(int i) {
        switch (i) {
            case 0: {
                Activity activity = adapter.activity;
                // The input starts with the row's current memo. Text entered is handed to an
                // InterestNoteListener for this adapter and row.
                DialogUtils.showTextInputDialog(activity, activity.getString(R.string.menu_edit_note), null,
                        row.memo, null, 50, adapter.activity.getString(android.R.string.ok),
                        adapter.activity.getString(android.R.string.cancel), true, new InterestNoteListener(adapter, row));
                break;
            }
            case 1: {
                // When no listener has been set, the choice does nothing.
                InterestHistoryAdapter.InterestHistoryListener l = adapter.listener;
                if (l != null) {
                    l.onUse(row.rowId);
                }
                break;
            }
            case 2:
                adapter.copyToClipboard(text);
                break;
            case 3: {
                Activity activity = adapter.activity;
                DialogUtils.shareText(activity, activity.getString(R.string.menu_share), text);
                break;
            }
            case 4: {
                InterestHistoryAdapter.InterestHistoryListener l = adapter.listener;
                if (l != null) {
                    l.onDelete(row.rowId);
                }
                break;
            }
            case 5: {
                InterestHistoryAdapter.InterestHistoryListener l = adapter.listener;
                if (l != null) {
                    l.onClearAll();
                }
                break;
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
