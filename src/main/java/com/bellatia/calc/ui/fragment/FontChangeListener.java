/*
 * Passes each proposed font preference value to the settings fragment's onFontChange; a false
 * result makes the preference framework reject the new value instead of storing it.
 */
package com.bellatia.calc.ui.fragment;

import androidx.preference.Preference;

public final class FontChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsFragment settingsFragment;

    public FontChangeListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return settingsFragment.onFontChange(preference, obj);
    }
}
