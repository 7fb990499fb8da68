/*
 * Handles taps on a main-menu row. Mode 0 opens the item through the listener's fragment, and any
 * other mode toggles it. The toggle path saves the row through MenuTableCache, re-sorts the cached
 * rows, rewrites every row's order and then points the fragment's menu adapter at the sorted list.
 */
package app.calc.history;

import android.content.Context;
import android.view.View;

import com.bellatia.calc.db.MenuTable;

import app.calc.anim.SortComparator;
import app.calc.db.MenuTableCache;
import app.calc.ui.MainMenuFragment;
import app.calc.ui.MenuActionListener;

import java.util.Collections;

public final class MenuItemClickListener implements View.OnClickListener {

    public final MenuTable.MenuRow menuRow;
    public final MenuAdapter adapter;
    public final int mode;

    public MenuItemClickListener(MenuAdapter adapter, MenuTable.MenuRow menuRow, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.menuRow = menuRow;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // Click event for opening menu item
                adapter.listener.fragment.onMenuItemClicked(menuRow.id);
                break;
            }
            default: {
                // Toggles the menu item, then re-sorts the menu and saves the new order
                final int menuId = menuRow.id;
                MenuActionListener listener = adapter.listener;
                // XOR with true flips the enabled flag. The row is saved before the list is
                // sorted.
                menuRow.enabled ^= true;
                MainMenuFragment fragment = listener.fragment;
                MenuTableCache cache = MenuTableCache.getInstance(fragment.context);
                cache.updateRow(fragment.context, menuRow);
                Collections.sort(cache.rows, new SortComparator(cache, 5));
                Context context = fragment.context;
                // Orders are renumbered from 0 in sorted order and each row is saved, so the
                // stored order matches the list: three rows get 0, 1 and 2.
                for (int i = 0; i < cache.rows.size(); i++) {
                    MenuTable.MenuRow row = (MenuTable.MenuRow) cache.rows.get(i);
                    row.order = i;
                    cache.updateRow(context, row);
                }
                MenuListAdapter menuAdapter = fragment.menuAdapter;
                menuAdapter.items = cache.rows;
                menuAdapter.notifyDataSetChanged();
                fragment.menuAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
