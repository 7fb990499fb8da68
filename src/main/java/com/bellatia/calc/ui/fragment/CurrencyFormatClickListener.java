/*
 * Forwards each preference click to the settings fragment's showCurrencyFormatDialog; the returned
 * boolean tells the preference framework whether the click counts as handled.
 */
package com.bellatia.calc.ui.fragment;

import androidx.preference.Preference;

public final class CurrencyFormatClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsFragment settingsFragment;

    public CurrencyFormatClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return settingsFragment.showCurrencyFormatDialog(preference);
    }
}
