package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.ShoppingDetailTable;

/**
 * Starts editing a shopping row when one of its parts is clicked. The mode first sets the
 * adapter's focusField: mode 0 sets 1, mode 1 sets 3 and any other mode sets 2.
 */
public final class ShoppingRowClickListener implements View.OnClickListener {
    public final int mode;
    public final ShoppingListAdapter adapter;
    public final ShoppingDetailTable.ShoppingDetailRow row;

    public ShoppingRowClickListener(ShoppingListAdapter shoppingListAdapter, ShoppingDetailTable.ShoppingDetailRow row2, int i) {
        this.mode = i;
        this.adapter = shoppingListAdapter;
        this.row = row2;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // focusField is written before editItem is called, so the edit opens with that
                // field value already in place.
                this.adapter.focusField = 1;
                this.adapter.editItem(this.row);
                return;
            case 1:
                this.adapter.focusField = 3;
                this.adapter.editItem(this.row);
                return;
            default:
                this.adapter.focusField = 2;
                this.adapter.editItem(this.row);
                return;
        }
    }
}
