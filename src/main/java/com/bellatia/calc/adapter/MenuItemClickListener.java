/*
 * Handles the long-press menu of a size table cell. It holds the adapter plus the cell's row, its
 * column and its stored history row, which is null when the cell has no record. Each menu choice
 * opens a dialog, and the dialog's callback reads these fields back through this listener to add,
 * edit or delete the memo.
 */
package com.bellatia.calc.adapter;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bellatia.calc.R;
import com.bellatia.calc.db.SizeHistoryTable.SizeHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final SizeTableAdapter adapter;
    final int rowIndex;
    final int colIndex;
    final SizeHistoryRow historyRow;

    MenuItemClickListener(SizeTableAdapter adapter, int rowIndex, int colIndex, SizeHistoryRow historyRow) {
        this.adapter = adapter;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        this.historyRow = historyRow;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning true marks the item as handled; any other item id falls through to false.
        switch (menuItem.getItemId()) {
            case R.id.memo_add: {
                DialogUtils.showTextInputDialog(adapter.activity, adapter.activity.getString(R.string.memo_dialog_title),
                        null, null, 50, adapter.activity.getString(android.R.string.ok),
                        adapter.activity.getString(android.R.string.cancel), true,
                        new MemoSaveCallback(this));
            }
            return true;

            case R.id.memo_edit: {
                // The edit dialog starts pre-filled with the current memo. historyRow is non-null
                // here because the adapter shows this item only when a record exists.
                DialogUtils.showTextInputDialog(adapter.activity, adapter.activity.getString(R.string.memo_label),
                        null, historyRow.memo, 50, adapter.activity.getString(android.R.string.ok),
                        adapter.activity.getString(android.R.string.cancel), true,
                        new MemoEditCallback(this));
            }
            return true;

            case R.id.memo_delete: {
                Context ctx = adapter.activity;
                DialogUtils.showTwoButtonDialog(ctx, ctx.getText(R.string.menu_delete), ctx.getText(R.string.delete_confirm_message),
                        true, ctx.getText(android.R.string.ok), ctx.getText(android.R.string.cancel),
                        true, new HistoryDeleteCallback(this));
            }
            return true;

        }
        return false;
    }
}
