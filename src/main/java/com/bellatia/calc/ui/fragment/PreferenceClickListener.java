/*
 * Forwards a preference click to the settings fragment's restartSettings and returns its answer as
 * whether the click was handled.
 */
package com.bellatia.calc.ui.fragment;

import androidx.preference.Preference;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsFragment settings;

    public PreferenceClickListener(final SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        boolean retVal = this.settings.restartSettings(preference);
        return retVal;
    }
}
