/*
 * Finishes MainActivity as soon as the PopupHelper popup it is registered on reports a dismissal.
 */
package com.bellatia.calc.ui.activity;

import com.bellatia.calc.utils.PopupHelper;

class ExitOnDismissListenerE implements PopupHelper.DismissListener {
    final MainActivity activity;

    ExitOnDismissListenerE(final MainActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        activity.finish();
    }
}
