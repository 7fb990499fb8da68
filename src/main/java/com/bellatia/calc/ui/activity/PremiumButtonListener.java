/*
 * Handles the two buttons of the premium popup on MainActivity: confirming logs a button_premium
 * event tagged with the store name and starts the purchase, and cancelling closes the activity.
 */
package com.bellatia.calc.ui.activity;

import com.bellatia.calc.ui.control.PremiumPopup;
import com.bellatia.calc.utils.Application;

class PremiumButtonListener implements PremiumPopup.PremiumPopupListener {

    final MainActivity activity;

    PremiumButtonListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Application app = (Application) activity.getApplication();
        app.logEvent("main", "button_premium", Application.store.toString(), 0);
        activity.buyPremium();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
