/*
 * Extends DecimalInputWatcher so that, after its own handling of each edit, a focused price or
 * quantity field is saved into the matching shopping row. The text has the string returned by T0()
 * removed, is compared with the stored value, and only on a change is written to the row,
 * persisted through DetailCache, used to rebind the row's totals and then to refresh the
 * fragment's overall total. Type 0 handles price; any other type handles quantity.
 */
package app.calc.history;

import android.text.Editable;

import app.keypad.DecimalInputWatcher;
import app.calc.anim.DetailCache;
import app.calc.ui.ShoppingCallback;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.ui.control.MyEditText;

import java.util.Objects;

public final class ShoppingEditWatcher extends DecimalInputWatcher {
    public final int type;
    public final ShoppingDetailViewHolder holder;

    public ShoppingEditWatcher(ShoppingDetailViewHolder vh, MyEditText editText, int i, int t) {
        super(editText, 3, i);
        type = t;
        holder = vh;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (type) {
            default:
                // The base watcher runs first and before any focus check, so its handling applies
                // even when the field is not focused.
                super.afterTextChanged(s);
                // Only edits made while the quantity field is focused are saved; text set into an
                // unfocused field is not written back.
                if (holder.qtyEdit.isFocused()) {
                    s.toString();
                    ShoppingListAdapter adapter = holder.adapter;
                    int pendingField = adapter.pendingFocusField;

                    String qtyAmount = s.toString().replace(com.android.billingclient.api.x_2.T0(), "");
                    int index = holder.getAdapterPosition();
                    // -1 is RecyclerView.NO_POSITION: the holder has no current position, so
                    // nothing is saved.
                    if (index == -1) {
                        break;
                    }

                    if (index < adapter.rows.size()) {
                        ShoppingDetailTable.ShoppingDetailRow row = (ShoppingDetailTable.ShoppingDetailRow) adapter.rows.get(index);
                        // Unchanged text skips the cache write and both total refreshes.
                        if (row.quantity.equals(qtyAmount) == false) {
                            // The row is updated before bindTotals receives it, and the fragment
                            // total is refreshed last, after the row's own totals; a null
                            // controller skips only that last step.
                            row.quantity = qtyAmount;
                            DetailCache.getShoppingCache(adapter.context).updateShoppingRow(adapter.context, row);
                            adapter.bindTotals(holder, row);
                            ShoppingCallback callback = adapter.controller;
                            if (callback != null) {
                                callback.fragment.refreshTotal();
                            }
                        }
                    }
                }
                break;
            case 0:
                super.afterTextChanged(s);
                if (holder.priceEdit.isFocused()) {
                    int index = holder.getAdapterPosition();
                    s.toString();
                    ShoppingListAdapter adapter = holder.adapter;
                    int pendingField = adapter.pendingFocusField;
                    // Price saving needs a valid position inside rows; if either check fails the
                    // row is left untouched.
                    if (index == -1 || index >= adapter.rows.size()) {
                        break;
                    }

                    ShoppingDetailTable.ShoppingDetailRow row = (ShoppingDetailTable.ShoppingDetailRow) adapter.rows.get(index);
                    String priceAmount = s.toString().replace(com.android.billingclient.api.x_2.T0(), "");
                    s.toString();
                    Objects.toString(row);
                    if (row.price.equals(priceAmount) == false) {
                        row.price = priceAmount;
                        // Same order as for quantity: update, persist, rebind this row's totals,
                        // then refresh the fragment total.
                        DetailCache.getShoppingCache(adapter.context).updateShoppingRow(adapter.context, row);
                        adapter.bindTotals(holder, row);
                        ShoppingCallback callback = adapter.controller;
                        if (callback != null) {
                            callback.fragment.refreshTotal();
                        }
                    }
                }
                break;
        }
    }
}
