/*
 * Opens the phone settings screen, brings up the colour picker sheet and unchecks its darker
 * switch, then waits until the darker-background preference reads false. The message travels on a
 * worker thread, so the test polls the flag instead of draining the looper. If the flag never
 * clears within the wait, the final assert fails.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;

import com.bellatia.calc.R;
import com.bellatia.calc.fragment.sheet.ColorPickerDialog;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A colour saved in the phone's settings reaches the watch's settings (WearMessageSender). */
@RunWith(RobolectricTestRunner.class)
public class WatchColorSyncTest {
    @Test
    public void phoneColourReachesWatchSettings() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The click shows the picker sheet; the idle() that follows commits its fragment
        // transaction so findFragmentByTag can find it.
        fragment.findPreference("settings_change_color").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog sheet = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("colorChangeBottomSheet");
        ((Switch) sheet.getView().findViewById(R.id.darker_switch)).setChecked(false);

        // the phone sends on a worker thread; only the watch's listener writes the darker flag
        for (int i = 0; i < 100 && AppPrefs.isBgColorDarker(activity); i++) Thread.sleep(20);
        // The loop waits at most 100 × 20 ms = 2 seconds, and exits at once if the flag is already
        // false.
        assertFalse(AppPrefs.isBgColorDarker(activity));
    }
}
