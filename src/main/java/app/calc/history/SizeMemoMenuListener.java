/*
 * Handles the memo popup menu that SizeTableAdapter.showMemoMenu builds for one table cell. Each
 * recognized item hands a dialog helper a MemoDialogCallback whose mode tells it what to do with
 * the result: 2 for delete, 1 for edit, 0 for insert.
 */
package app.calc.history;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bellatia.calc.R;
import com.bellatia.calc.db.SizeHistoryTable.SizeHistoryRow;
import com.moloco.sdk.internal.publisher.m0_2;

public final class SizeMemoMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SizeTableAdapter adapter;
    public final int rowIndex;
    public final int columnIndex;
    /**
     * Null when the cell has no memo; then only the insert item is visible, and the insert path
     * never reads this field.
     */
    public final SizeHistoryRow memoRow;

    public SizeMemoMenuListener(SizeTableAdapter adapter, int rowIndex, int columnIndex, SizeHistoryRow memoRow) {
        this.adapter = adapter;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.memoRow = memoRow;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        SizeTableAdapter adapter = this.adapter;
        if (itemId == R.id.menu_delete_memo) {
            // Delete passes the delete title and sure-delete message with OK and cancel labels and
            // a mode 2 callback, whose onConfirm removes the memo.
            m0_2.D0(adapter.activity, adapter.activity.getText(R.string.delete_memo), adapter.activity.getText(R.string.msg_sure_delete), adapter.activity.getText(android.R.string.ok), adapter.activity.getText(android.R.string.cancel), true, new MemoDialogCallback(this, 2));
        } else if (itemId == R.id.menu_edit_memo) {
            // Edit passes memoRow.memo where insert passes null, and a mode 1 callback where
            // insert uses mode 0.
            m0_2.s0(adapter.activity, adapter.activity.getString(R.string.edit_memo), this.memoRow.memo, null, 50, adapter.activity.getString(android.R.string.ok), adapter.activity.getString(android.R.string.cancel), new MemoDialogCallback(this, 1));
        } else if (itemId != R.id.menu_insert_memo) {
            return false;
        } else {
            m0_2.s0(adapter.activity, adapter.activity.getString(R.string.insert_memo), null, null, 50, adapter.activity.getString(android.R.string.ok), adapter.activity.getString(android.R.string.cancel), new MemoDialogCallback(this, 0));
        }
        return true;
    }
}
