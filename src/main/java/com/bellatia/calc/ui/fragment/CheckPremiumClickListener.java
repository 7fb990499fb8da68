/*
 * Forwards each preference click to the settings fragment's openCheckPremium and returns its
 * boolean, which tells the preference framework whether the click was handled.
 */
package com.bellatia.calc.ui.fragment;

import androidx.preference.Preference;

public final class CheckPremiumClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsFragment settingsFragment;

    public CheckPremiumClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return settingsFragment.openCheckPremium(preference);
    }
}
