/*
 * Opens a popup menu on a time result item when it is tapped, choosing the menu by whether the
 * item carries a date.
 */
package app.calc.ui;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.bellatia.calc.R;

public final class HistoryItemMenuListener implements View.OnClickListener {
    public final TimeFragment owner;
    public final boolean hasDate;
    public final String itemText;

    public HistoryItemMenuListener(TimeFragment owner, boolean hasDate, String itemText) {
        this.owner = owner;
        this.hasDate = hasDate;
        this.itemText = itemText;
    }

    @Override
    public void onClick(View view) {
        // The popup is anchored to the tapped view and aligned to its end edge.
        PopupMenu popupMenu = new PopupMenu(owner.activity, view, Gravity.END);
        Menu menu = popupMenu.getMenu();
        int layoutId = hasDate ? R.menu.menu_time_result_date_item : R.menu.menu_time_result_item;
        popupMenu.getMenuInflater().inflate(layoutId, menu);
        // The menu handler gets this listener, and through its public fields the fragment, the
        // date flag and the item text.
        popupMenu.setOnMenuItemClickListener(new ResultMenuClickListener(HistoryItemMenuListener.this));
        popupMenu.show();
    }
}
