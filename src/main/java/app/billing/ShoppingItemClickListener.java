/*
 * Handles clicks for two controls of ShoppingItemEditActivity: type 0 closes the activity, and any
 * other type flips the tax-always-on switch.
 */
package app.billing;

import android.view.View;

import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;

public final class ShoppingItemClickListener implements View.OnClickListener {

    public final int type;
    public final ShoppingItemEditActivity activity;

    public ShoppingItemClickListener(ShoppingItemEditActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                activity.finish(); break;
            default:
                // Any type other than 0, for example 1 or 5, lands here.
                activity.taxAlwaysOnSwitch.toggle(); break;
        }
    }
}
