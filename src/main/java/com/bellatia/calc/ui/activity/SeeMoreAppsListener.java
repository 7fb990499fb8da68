/*
 * Handles the see-more-apps dialog in SettingsActivity: confirming logs a see_more_apps event and
 * opens the more-apps page through Application.openMoreApps, while the other buttons do nothing.
 */
package com.bellatia.calc.ui.activity;

import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.ui.DialogUtils;

class SeeMoreAppsListener implements DialogUtils.TwoButtonCallback {
    final SettingsActivity activity;

    SeeMoreAppsListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    public void onPositive() {
        Application app = (Application) activity.getApplication();
        app.logEvent("settings", "see_more_apps", null, 0);
        Application.openMoreApps(activity);
    }

    public void onNegative() {

    }

    public void onCancel() {

    }
}
