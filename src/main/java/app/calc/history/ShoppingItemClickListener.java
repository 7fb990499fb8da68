/*
 * Handles two kinds of click on a shopping list row, with the mode set by which constructor is
 * used. Mode 0 is for the checkbox: it stores the checked state, saves the row through DetailCache
 * and asks the fragment to recompute the total. Mode 1 opens a popup menu for the row whose
 * entries depend on the sign of the price. Menu choices are handled by ShoppingItemMenuListener
 * with the same adapter, position and row.
 */
package app.calc.history;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.PopupMenu;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable;

import app.calc.anim.DetailCache;
import app.calc.ui.ShoppingCallback;
import app.calc.ui.ShoppingListFragment;

public final class ShoppingItemClickListener implements View.OnClickListener {
    public final int mode;
    public final ShoppingListAdapter adapter;
    public final int position;
    public final ShoppingDetailTable.ShoppingDetailRow row;

    /**
     * The argument order (position before row) selects mode 0; the other constructor, with the row
     * first, selects mode 1.
     */
    public ShoppingItemClickListener(ShoppingListAdapter shoppingListAdapter, int position, ShoppingDetailTable.ShoppingDetailRow row2) {
        this.mode = 0;
        this.adapter = shoppingListAdapter;
        this.position = position;
        this.row = row2;
    }

    public ShoppingItemClickListener(ShoppingListAdapter shoppingListAdapter, ShoppingDetailTable.ShoppingDetailRow row2, int position) {
        this.mode = 1;
        this.adapter = shoppingListAdapter;
        this.row = row2;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                {
                    // A position of -1 means the row has no valid place, and the click is then
                    // ignored.
                    if (this.position != -1) {
                        // The view must be the CheckBox itself, because this cast reads its new
                        // state.
                        this.row.checked = ((CheckBox) v).isChecked();
                        Context context = this.adapter.appContext;
                        // The row is saved through DetailCache before the total is recomputed.
                        DetailCache.getInstance(context).update(context, this.row);
                        ShoppingCallback callback = this.adapter.callback;
                        if (callback != null) {
                            int state = ShoppingListFragment.sState;
                            callback.fragment.updateTotal();
                        }
                    }
                    return;
                }
            default:
                {
                    PopupMenu popupMenu = new PopupMenu(this.adapter.context, v);
                    Menu menu = popupMenu.getMenu();
                    popupMenu.getMenuInflater().inflate(R.menu.menu_shopping_item, menu);
                    // The sign is read from the stored price text. For example, "-3.50" hides Edit
                    // and titles the swap entry "set positive", while "3.50" keeps Edit and offers
                    // "set negative".
                    boolean negative = this.row.price.startsWith("-");
                    menu.findItem(R.id.menu_edit).setVisible(!negative);
                    menu.findItem(R.id.menu_swap_sign)
                            .setTitle(negative ? R.string.menu_set_positive : R.string.menu_set_negative);
                    popupMenu.setOnMenuItemClickListener(new ShoppingItemMenuListener(this.adapter, this.position, this.row));
                    popupMenu.show();
                    return;
                }
        }
    }
}
