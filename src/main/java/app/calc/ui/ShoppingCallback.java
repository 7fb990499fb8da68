/*
 * Callback for ShoppingListFragment that implements four listener interfaces, with mode choosing
 * what onCancel and onConfirm do. onSelect with choice 0 starts a ShoppingTask on a new thread;
 * any other choice opens a filename prompt through m0_2.s0, backed by a new mode-5
 * ShoppingCallback. That instance's saveInBackground hands the name to a TaskRunnable on another
 * thread. onConfirm either deletes detail rows through DetailCache and reloads the list, starts a
 * new shopping, or passes true to confirmAction; onCancel returns at once for modes 0 and 6.
 */
package app.calc.ui;

import android.content.Context;
import android.view.View;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable.ShoppingDetailRow;
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.anim.DetailCache;
import app.calc.listener.AdListener2;
import app.calc.listener.CalcKeyListener;
import app.calc.listener.CalcResultListener;
import app.calc.listener.SettingsListener;
import app.dispatch.TaskRunnable;
import app.ui.AndroidUtils;
import app.util.DateFormatter;

public final class ShoppingCallback implements SettingsListener, AdListener2, CalcKeyListener, CalcResultListener {
    public final int mode;
    public final ShoppingListFragment owner;

    public ShoppingCallback(ShoppingListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onSelect(int which) {
        ShoppingListFragment owner = this.owner;
        if (which == 0) {
            int i = ShoppingListFragment.initialIndex;
            new Thread(new ShoppingTask(owner, 0)).start();
        } else {
            // 내보내기
            int i = ShoppingListFragment.initialIndex;
            // The name is "shopping_" followed by year, month, day and a 24-hour time down to
            // seconds, separated by underscores as the pattern shows.
            String filename = "shopping_" + new DateFormatter().format("yyyy_MM_dd_HHmmss");
            // Mode 5 has no case of its own, so a cancel or confirm from this prompt falls to the
            // default branch and reaches confirmAction.
            m0_2.s0(owner.activity, owner.getString(R.string.csv_filename), filename, null, 256,
                    owner.getString(android.R.string.ok), owner.getString(android.R.string.cancel),
                    new ShoppingCallback(owner, 5));
        }
    }

    @Override
    public final void onCancel() {
        int mode = this.mode;
        ShoppingListFragment owner = this.owner;
        switch (mode) {
        case 0:
            return;
        case 3:

            int i0 = ShoppingListFragment.initialIndex;
            // In mode 3, cancel and confirm both call startNewShopping and differ only in the
            // flag: false here, true on confirm.
            owner.startNewShopping(false);
            return;
        case 6:
            return;
        default:
            // Modes other than 0, 3 and 6 report a cancel to confirmAction as false.
            ShoppingListFragment.confirmAction(owner, false);
            return;
        }
    }

    @Override
    public final void onConfirm() {
        int mode = this.mode;
        ShoppingListFragment owner = this.owner;
        Context context;
        switch (mode) {
        case 0:
            int i0 = ShoppingListFragment.initialIndex;
            context = owner.context;
            // Mode 0 deletes every unit-price row whose pid is the current history row's id, then
            // switches the adapter's selection mode, reloads the list and appends a new row.
            DetailCache.getShoppingCache(context).deleteUnitPriceRowsByPid(owner.currentHistoryRow.id, context);
            owner.listAdapter.setSelectionMode(true);
            owner.reloadList();
            owner.addNewRow();
            return;
        case 3:
            int i1 = ShoppingListFragment.initialIndex;
            owner.startNewShopping(true);
            return;
        case 6:
            // Only rows flagged selected are removed, each through the cache by its pid and id;
            // the walk goes from the last index down to 0.
            for (int j = owner.detailRows.size() - 1; j >= 0; j--) {
                ShoppingDetailRow row = owner.detailRows.get(j);
                if (row.selected) {
                    DetailCache.getShoppingCache(owner.context).deleteUnitPriceRow(owner.context, row.pid, row.id);
                }
            }
            owner.listAdapter.setSelectionMode(true);
            owner.reloadList();
            // If the deletion emptied the list, a new row is added; otherwise the keyboard is
            // hidden from the view that has focus.
            int size = owner.detailRows.size();
            if (size == 0) {
                owner.addNewRow();
                return;
            } else {
                View currentFocus = owner.getActivity().getCurrentFocus();
                AndroidUtils.hideKeyboard(currentFocus);
                return;
            }
        default:
            ShoppingListFragment.confirmAction(owner, true);
            return;
        }
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onDismiss() {}

    @Override
    public final void saveInBackground(String filename) {
        // The file is written off the calling thread, and TaskRunnable receives this callback
        // together with the filename.
        new Thread(new TaskRunnable(13, this, filename)).start();
    }
}
