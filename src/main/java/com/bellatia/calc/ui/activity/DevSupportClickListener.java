/*
 * Forwards every click on the views it is set on to DevSupportActivity.handleClick, so one
 * instance can serve many buttons, with the clicked view telling them apart.
 */
package com.bellatia.calc.ui.activity;

import android.view.View;

public final class DevSupportClickListener implements View.OnClickListener {
    /** A referência do activity. */
    private final DevSupportActivity activity;

    public DevSupportClickListener(DevSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleClick(view);
    }
}
