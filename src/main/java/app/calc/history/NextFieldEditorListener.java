/*
 * Watches the keyboard action of a shopping row's field. When "Next" is pressed on the last row,
 * it asks the shopping list fragment through the adapter's callback to add another item.
 */
package app.calc.history;

import android.view.KeyEvent;
import android.widget.TextView;

import app.calc.ui.ShoppingCallback;

public final class NextFieldEditorListener implements TextView.OnEditorActionListener {
    public final ShoppingListAdapter adapter;
    public final int position;

    public NextFieldEditorListener(ShoppingListAdapter shoppingListAdapter, int position) {
        this.adapter = shoppingListAdapter;
        this.position = position;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // "Next" on the last row asks the fragment for a new row
        if (actionId == 5) {
            // For example, with itemCount 4, only the listener made for position 3 asks for a new
            // row.
            int lastPosition = this.adapter.itemCount - 1;
            if (this.position == lastPosition) {
                ShoppingCallback callback = this.adapter.callback;
                if (callback != null) {
                    callback.fragment.addItem();
                }
            }
        }
        // Returning false lets the editor run its default handling too, such as moving focus to
        // the next field.
        return false;
    }
}
