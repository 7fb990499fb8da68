/*
 * Receives the results of the size memo dialogs opened from SizeMemoMenuListener and writes them
 * to the size history. onConfirm deletes the listener's memo row by id, and onTextEntered either
 * inserts a new memo for the listener's cell or rewrites the text of the existing one. Both finish
 * with the adapter's updateBounds so observers of the table are notified. The mode chosen by the
 * menu listener decides which onTextEntered branch runs; onCancel and onDismiss do nothing.
 */
package app.calc.history;

import android.content.Context;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.db.SizeHistoryTable;
import app.calc.db.HistoryTableCache;
import database.DbHelper;
import time.DateFormatter;
import size.Gender;
import size.SizeEntryType;
import dialog.CalcResultListener;
import dialog.SettingsListener;

public final class MemoDialogCallback implements CalcResultListener, SettingsListener {
    /**
     * 0 makes onTextEntered insert a new memo; any other value edits memoRow. onConfirm ignores
     * it.
     */
    public final int mode;
    public final SizeMemoMenuListener menuListener;

    public MemoDialogCallback(SizeMemoMenuListener listener, int mode) {
        this.mode = mode;
        this.menuListener = listener;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onConfirm() {
        // Reached from the delete confirmation; memoRow is non-null there because the delete item
        // is only visible when the cell has a memo.
        SizeMemoMenuListener listener = this.menuListener;
        Context appContext = listener.adapter.context;
        HistoryTableCache.getSizeHistory(appContext).removeById(listener.memoRow.id, appContext);
        listener.adapter.updateBounds();
    }

    @Override
    public final void onTextEntered(final String memo) {
        switch (mode) {
            case 0: {
                SizeMemoMenuListener listener = this.menuListener;
                SizeTableAdapter adapter = listener.adapter;
                Context appContext = adapter.context;
                Gender gender = adapter.gender;
                SizeEntryType entryType = adapter.entryType;
                int row = listener.rowIndex;
                int column = listener.columnIndex;

                HistoryTableCache history = HistoryTableCache.getSizeHistory(appContext);
                SizeHistoryTable.SizeHistoryRow sizeHistoryRow = new SizeHistoryTable.SizeHistoryRow();
                // display type 2 marks a memo attached to a cell
                sizeHistoryRow.displayType = 2;
                sizeHistoryRow.genderType = gender;
                sizeHistoryRow.entry = entryType;
                sizeHistoryRow.rowIndex = row;
                // The column is stored as a key string derived from the column index, the same
                // expression findSizeHistory is given when the cell's memo is looked up.
                sizeHistoryRow.columnKey = x_2.z0(x_2.l1(gender, entryType), column);
                sizeHistoryRow.memo = memo;
                history.insertSizeHistory(appContext, sizeHistoryRow);
                adapter.updateBounds();
                break;
            }
            default: {
                SizeMemoMenuListener listener = this.menuListener;
                Context appContext = listener.adapter.context;
                int id = listener.memoRow.id;
                HistoryTableCache history = HistoryTableCache.getSizeHistory(appContext);
                SizeHistoryTable.SizeHistoryRow target = null;
                // The cached row carrying the memo's id is taken; the first match wins.
                for (SizeHistoryTable.SizeHistoryRow sizeHistoryRow : history.rows) {
                    if (sizeHistoryRow.id == id) {
                        target = sizeHistoryRow;
                        break;
                    }
                }
                target.memo = memo;
                DbHelper dbHelper = DbHelper.getInstance(appContext);
                target.date = new DateFormatter().toString();
                boolean updated;
                // The update and closeDatabase both run while holding the DbHelper instance lock.
                synchronized (dbHelper) {
                    updated = DbHelper.getDatabase().update("SizeHistory", HistoryTableCache.toContentValues(target), "id=" + target.id, null) > 0;
                    DbHelper.closeDatabase();
                }
                // The cache entry is replaced only when the update reported at least one changed
                // row.
                if (updated) {
                    for (int i = 0; i < history.rows.size(); i++) {
                        if (history.rows.get(i).id == target.id) {
                            history.rows.set(i, target);
                            break;
                        }
                    }
                    history.rows.indexOf(target);
                }
                listener.adapter.updateBounds();
                break;
            }
        }
    }
}
