/*
 * Binds a set of entries and one preference at construction, then on each click calls the settings
 * fragment's showTouchSoundDialog with them and the clicked preference, which may be a different
 * object, returning its result as whether the click was handled.
 */
package com.bellatia.calc.ui.fragment;

import androidx.preference.Preference;

public final class TouchSoundClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsFragment settingsFragment;
    private final CharSequence[] entries;
    private final Preference pref;

    public TouchSoundClickListener(SettingsFragment settingsFragment, CharSequence[] entries, Preference pref) {
        this.settingsFragment = settingsFragment;
        this.entries = entries;
        this.pref = pref;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return settingsFragment.showTouchSoundDialog(entries, pref, preference);
    }
}
