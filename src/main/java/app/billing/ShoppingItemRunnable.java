/*
 * Opens the soft keyboard on one field of ShoppingItemEditActivity, chosen by index when the
 * runnable executes.
 */
package app.billing;

import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;

import app.ui.AndroidUtils;

public final class ShoppingItemRunnable implements Runnable {

    public final int index;
    public final ShoppingItemEditActivity activity;

    public ShoppingItemRunnable(ShoppingItemEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Index 0 targets the item name and 1 the price. Any other value, for example 2 or -1,
        // targets the quantity field.
        switch (index) {
            case 0:
                AndroidUtils.showKeyboard(activity.itemNameEditText); break;
            case 1:
                AndroidUtils.showKeyboard(activity.priceEditText); break;
            default:
                AndroidUtils.showKeyboard(activity.qtyEditText); break;
        }
    }
}
