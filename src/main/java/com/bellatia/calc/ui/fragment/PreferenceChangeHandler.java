/*
 * Shared stateless listener that passes each preference change to SettingsFragment.onLaunchChange
 * and returns false, so the preference framework does not store the new value itself.
 */
package com.bellatia.calc.ui.fragment;

import androidx.preference.Preference;

public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    public static final PreferenceChangeHandler INSTANCE;

    private PreferenceChangeHandler() {
    }

    @Override
    public final boolean onPreferenceChange(final Preference p, final Object nv) {
        SettingsFragment.onLaunchChange(p, nv);
        return false;
    }

    static {
        INSTANCE = new PreferenceChangeHandler();
    }
}
