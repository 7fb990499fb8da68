/*
 * Handles the popup menu for one shopping-list item, using the adapter, position and row captured
 * when the menu was built. Each action first skips a NO_POSITION item. It then edits, deletes,
 * copies or negates the price of the row, persisting changes through the shopping DetailCache.
 * Afterwards it tells the fragment, reached through the adapter's controller, to reload or
 * resummarize. Returning true marks the menu item as handled, and unknown ids return false.
 */
package app.calc.history;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable;

import app.calc.anim.DetailCache;
import app.calc.ui.ShoppingCallback;
import app.calc.ui.ShoppingListFragment;

import java.util.ArrayList;

public final class ShoppingItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ShoppingListAdapter adapter;
    public final int position;
    public final ShoppingDetailTable.ShoppingDetailRow row;

    public ShoppingItemMenuListener(ShoppingListAdapter adapter, int position, ShoppingDetailTable.ShoppingDetailRow row) {
        this.adapter = adapter;
        this.position = position;
        this.row = row;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ShoppingListAdapter adapter1;
        int id = item.getItemId();
        ShoppingDetailTable.ShoppingDetailRow found = null;
        int position1 = this.position;
        ShoppingDetailTable.ShoppingDetailRow row1 = this.row;

        ShoppingListAdapter adapter = this.adapter;
        switch (id) {
        case R.id.menu_edit: {
            // NO_POSITION means the item was not bound when the menu opened, so the action is
            // skipped but the click still counts as handled.
            if (position1 == RecyclerView.NO_POSITION)
                return true;
            adapter.startItemEdit(row1);

            return true;
        }

        case R.id.menu_delete: {
            if (position1 == RecyclerView.NO_POSITION)
                return true;
            ShoppingCallback cb = adapter.controller;
            if (cb != null) {
                int rowId = row1.id;
                ShoppingListFragment fragment = cb.fragment;
                // The row to delete is looked up by id among the fragment's current rows, so only
                // a row still present there is removed. If none matches, nothing is deleted, but
                // the list is still reloaded.
                for (ShoppingDetailTable.ShoppingDetailRow candidate : (ArrayList<ShoppingDetailTable.ShoppingDetailRow>) fragment.rows) {
                    if (candidate.id == rowId) {
                        found = candidate;
                        break;
                    }
                }
                if (found != null) {
                    DetailCache.getShoppingCache(fragment.context).deleteShoppingRow(fragment.context, found.id, found.listId);
                    fragment.updateSummary();
                }
                fragment.listAdapter.loadItems(false);
            }
            // Keeps the focus index in range after the removal. With position 5 and itemCount 5,
            // focus moves to 4; otherwise focus stays on the same index, where the next item now
            // sits.
            if (position1 >= adapter.itemCount)
                adapter.pendingFocusIndex = position1 - 1;
            else
                adapter.pendingFocusIndex = position1;

            adapter1 = adapter;
            adapter1.notifyItemRemoved(position1);
            // Rebinds the row at the new focus index so it reflects pendingFocusIndex.
            adapter1.notifyItemChanged(adapter.pendingFocusIndex);

            return true;
        }

        case R.id.menu_make_copy: {
            if (position1 == RecyclerView.NO_POSITION)
                return true;
            ShoppingCallback cb = adapter.controller;
            if (cb != null) {
                int rowId = row1.id;
                ShoppingListFragment fragment = cb.fragment;
                DetailCache cache = DetailCache.getShoppingCache(fragment.context);
                int listId = fragment.currentList.id;
                // Searches the cached rows of the fragment's current list by id; found stays null
                // when no id matches.
                for (ShoppingDetailTable.ShoppingDetailRow candidate : (ArrayList<ShoppingDetailTable.ShoppingDetailRow>) cache.rowsByListId.get(listId)) {
                    if (candidate.id == rowId) {
                        found = candidate;
                        break;
                    }
                }
                // 새 항목으로 복사해서 목록 끝에 추가한다
                ShoppingDetailTable.ShoppingDetailRow copy = new ShoppingDetailTable.ShoppingDetailRow();
                // The copy gets id -1 instead of the source id, so it does not share the
                // original's identity, and it starts unchecked whatever the source state was.
                copy.id = -1;
                copy.checked = false;
                int copyListId = copy.listId = fragment.currentList.id;
                copy.name = found.name;
                copy.value = found.value;
                copy.quantity = found.quantity;
                copy.discount = found.discount;
                copy.memo = found.memo;
                // One past the list's last order places the copy at the end; for example, a last
                // order of 7 gives 8.
                copy.order = DetailCache.getLastOrder(copyListId, fragment.context) + 1;
                cache.insertShoppingRow(fragment.context, copy);
                fragment.listAdapter.loadItems(false);
                fragment.listAdapter.refreshItems();
                // Passes the last adapter index, where the appended copy now sits, to the recycler
                // view's j0.
                fragment.recyclerView.j0(fragment.listAdapter.getItemCount() - 1);
                return true;
            }
            return true;
        }

        case R.id.menu_swap_sign: {
            if (position1 == RecyclerView.NO_POSITION)
                return true;
            // Toggles a single leading minus on the price string: "12.5" becomes "-12.5", and
            // "-12.5" becomes "12.5".
            if (row1.price.startsWith("-")) {
                row1.price = row1.price.substring(1);
            } else {
                row1.price = "-" + row1.price;
            }

            adapter1 = adapter;
            adapter1.notifyItemChanged(position1);
            // The row is changed in place and redrawn first, then written to the cache. The
            // summary is then recomputed so the totals follow the new sign.
            DetailCache.getShoppingCache(adapter1.context).updateShoppingRow(adapter1.context, row1);
            ShoppingCallback cb = adapter.controller;
            if (cb != null)
                cb.fragment.updateSummary();
            return true;
        }

        default:
            return false;
        }
    }
}
