/*
 * Records in the shopping adapter which field of a row last received focus. The mode chosen at
 * construction decides the value written.
 */
package app.calc.history;

import android.view.View;

public final class ShoppingFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final ShoppingListAdapter adapter;

    public ShoppingFocusListener(ShoppingListAdapter shoppingListAdapter, int position, int i) {
        this.mode = i;
        this.adapter = shoppingListAdapter;
    }

    @Override
    public final void onFocusChange(View v, boolean z) {
        switch (this.mode) {
            case 0:
                // Only gaining focus writes a value; losing focus leaves focusField unchanged.
                // Mode 0 writes 1, mode 1 writes 3, and any other mode writes 2.
                if (z) {
                    this.adapter.focusField = 1;
                }
                return;
            case 1:
                if (z) {
                    this.adapter.focusField = 3;
                }
                return;
            default:
                if (z) {
                    this.adapter.focusField = 2;
                }
                return;
        }
    }
}
