/*
 * Runs in two stages chosen by variant. With 0, it only posts a copy of itself with variant 1 to
 * the activity's UI thread. With any other value, it builds the row's shopping text from the
 * cached detail rows and passes the send-text title and that text to m0_2.p0.
 */
package app.calc.history;

import android.content.Context;

import app.calc.anim.DetailCache;
import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.moloco.sdk.internal.publisher.m0_2;

import java.util.ArrayList;

public final class ShoppingHistoryRunnable implements Runnable {
    public final int variant;
    public final HistoryAdapter adapter;
    public final ShoppingHistoryTable.ShoppingHistoryRow row;

    public ShoppingHistoryRunnable(HistoryAdapter adapter, ShoppingHistoryTable.ShoppingHistoryRow row, int variant) {
        this.variant = variant;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void run() {
        if (variant == 0) {
            // The copy with variant 1 takes the else branch, so the text is built and passed on
            // the UI thread.
            adapter.activity.runOnUiThread(new ShoppingHistoryRunnable(adapter, row, 1));
        } else {
            Context context = adapter.activity;
            String title = context.getString(R.string.menu_send_text);
            ArrayList shoppingRowArrayList = DetailCache.getShoppingCache(adapter.context).getRowList(row.id);
            String content = m0_2.T(adapter.activity, row, shoppingRowArrayList);
            m0_2.p0(context, title, content);
        }
    }
}
