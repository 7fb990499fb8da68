/*
 * Handles a history item's popup menu: the copy item puts the item's text on the clipboard, and
 * the set-base-date item calls setBaseDate on the owner of the HistoryItemMenuListener. Any other
 * item returns false, marking the click as unhandled.
 */
package app.calc.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bellatia.calc.R;

import app.ui.AndroidUtils;

public final class ResultMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final HistoryItemMenuListener owner;

    public ResultMenuClickListener(HistoryItemMenuListener historyItemMenuListener) {
        this.owner = historyItemMenuListener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        HistoryItemMenuListener historyItemMenuListener = this.owner;
        if (itemId == R.id.menu_copy_to_clipboard) {
            AndroidUtils.copyToClipboard(historyItemMenuListener.itemText);
            return true;
        } else if (itemId != R.id.menu_set_base_date) {
            return false;
        } else {
            // Reaches through two owners, so the listener's owner must already be set when the
            // menu is shown.
            historyItemMenuListener.owner.setBaseDate();
            return true;
        }
    }
}
