/*
 * Holds the language list's display entries and stored values, fixed at construction, and passes
 * them with the preference and its proposed value to the settings fragment's onLanguageChange; a
 * false result rejects the change.
 */
package com.bellatia.calc.ui.fragment;

import androidx.preference.Preference;

public final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsFragment settingsFragment;
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;

    public LanguageChangeListener(SettingsFragment settingsFragment, CharSequence[] entries, CharSequence[] entryValues) {
        this.settingsFragment = settingsFragment;
        this.entries = entries;
        this.entryValues = entryValues;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return settingsFragment.onLanguageChange(entries, entryValues, preference, obj);
    }
}
