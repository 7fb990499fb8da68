/*
 * Handles the menu for one shopping history row, with the adapter and row fixed at construction.
 * onItemClick maps key 0 to a memo dialog, 1 to loading the row, 2 to copying its text, 3 to a
 * send-format chooser, 4 to selecting the row and 5 to detaching the adapter's listener. Unknown
 * keys do nothing. onInput hands the entered message and the row to a new background thread, and
 * onCancel does nothing.
 */
package app.calc.history;

import app.calc.anim.DetailCache;
import callback.ConfirmListener;
import callback.SpinnerDialogCallback;
import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.moloco.sdk.internal.publisher.m0_2;
import dialog.CalcKeyListener;
import dialog.CalcResultListener;
import ui.HistoryRowListener;
import app.ui.AndroidUtils;

import java.util.ArrayList;

public final class ShoppingHistoryMenuListener implements CalcKeyListener, CalcResultListener {
    public final HistoryAdapter adapter;
    public final ShoppingHistoryTable.ShoppingHistoryRow row;

    public ShoppingHistoryMenuListener(HistoryAdapter adapter, ShoppingHistoryTable.ShoppingHistoryRow row, int variant) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onItemClick(int key) {
        switch (key) {
            case 0:
                String title = adapter.activity.getString(R.string.menu_set_memo);
                String message = row.memo;
                // The dialog's buttons use the platform's android.R.string.ok and cancel labels,
                // and the row's current memo is passed as the dialog message.
                m0_2.s0(adapter.activity, title, message, null, 50, adapter.activity.getString(android.R.string.ok), adapter.activity.getString(android.R.string.cancel), new ConfirmListener(26, adapter, row));
                break;
            case 5: {
                int flags = HistoryAdapter.flags;
                adapter.detachListener();
                break;
            }
            case 1:
                HistoryRowListener listener = adapter.listener;
                // When the adapter has no listener, the load is skipped silently.
                if (listener != null) {
                    listener.loadHistoryRow(row.id);
                }
                break;
            case 4: {
                int flags = HistoryAdapter.flags;
                adapter.onItemSelected(row.id);
                break;
            }
            case 3:
                // Text is item 0 and CSV is item 1 in the list handed to the chooser.
                CharSequence[] items = new CharSequence[2];
                items[0] = adapter.activity.getString(R.string.menu_send_text);
                items[1] = adapter.activity.getString(R.string.menu_send_csv);
                m0_2.t0(adapter.activity, adapter.activity.getString(R.string.menu_send), items, false, new SpinnerDialogCallback(adapter, row, 26));
                break;
            case 2: {
                int flags = HistoryAdapter.flags;
                // Detail rows come from the context's shopping cache by row id. m0_2.T combines
                // them with the row, and its result is the text copied to the clipboard.
                ArrayList shoppingRowArrayList = DetailCache.getShoppingCache(adapter.context).getRowList(row.id);
                String shoppingText = m0_2.T(adapter.activity, row, shoppingRowArrayList);
                AndroidUtils.copyToClipboard(shoppingText);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onInput(String message) {
        // The work runs off the calling thread; this method neither waits for it nor gets a result
        // back.
        Thread thread = new Thread(new androidx.emoji2.text.m_2(12, this, message, row));
        thread.start();
    }

    @Override
    public final void onCancel(){

    }
}
