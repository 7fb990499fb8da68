/*
 * Relays a purchase result to the shortcut widget settings activity. It posts a BooleanRunnable
 * carrying this listener, the isRemoved flag and tag 2, and ignores the result code.
 */
package app.billing;

import com.bellatia.calc.ui.activity.ShortcutWidgetSettingsActivity;

import ads.PurchaseListener;
import runnables.BooleanRunnable;

public final class ShortcutWidgetListener implements PurchaseListener {

    public final ShortcutWidgetSettingsActivity activity;

    public ShortcutWidgetListener(ShortcutWidgetSettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onPurchaseResult(int result, boolean isRemoved) {
        // Posting puts the work onto the handler's looper thread instead of running it inside the
        // billing callback.
        activity.handler.post(new BooleanRunnable(this, isRemoved, 2));
    }
}
