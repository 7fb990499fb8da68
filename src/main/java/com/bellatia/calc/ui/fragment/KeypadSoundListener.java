/*
 * Drives a single-choice dialog for the keypad touch sound. Each item click loads and plays the
 * matching raw sound as a preview, scaled to the ring volume. The positive button stores the
 * chosen index as a string preference and shows the matching summary, while negative and cancel
 * change nothing.
 */
package com.bellatia.calc.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import androidx.preference.Preference;

import com.bellatia.calc.R;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.PApplication;

class KeypadSoundListener implements DialogUtils.SingleChoiceCallback {

    final SettingsFragment fragment;
    final Preference preference;
    /**
     * Indexed by the chosen position, so it needs an entry for every choice the dialog offers.
     */
    final CharSequence[] summaries;

    KeypadSoundListener(SettingsFragment fragment, Preference preference, CharSequence[] summaries) {
        this.fragment = fragment;
        this.preference = preference;
        this.summaries = summaries;
    }

    @Override
    public void onPositive(int selected) {
        Context appContext = fragment.appContext;
        if (appContext != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor prefEditor = pref.edit();
            // Stored as text, e.g. index 2 is saved as "2".
            prefEditor.putString("setting_keypad_touch_sound_select_new", String.valueOf(selected));
            prefEditor.apply();
        }
        // Runs even when no context was there to save; selected must lie within summaries or this
        // throws ArrayIndexOutOfBoundsException.
        preference.setSummary(summaries[selected]);
    }

    @Override
    public void onItemClicked(int selected) {
        // Any index outside 0 to 2 falls back to blob.
        int resId = R.raw.blob;
        switch (selected) {
            case 0:
                resId = R.raw.blob;
                break;
            case 1:
                resId = R.raw.keyboard;
                break;
            case 2:
                resId = R.raw.tick;
                break;
        }
        // Playback waits for the load-complete callback, so it starts only once the sound is
        // ready.
        BDSystem.loadSound(PApplication.getInstance(), resId, new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                final AudioManager manager = (AudioManager) PApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                // Both values are floats, so the division gives a fraction of the ring volume,
                // e.g. current 5 of max 7 plays at about 0.71.
                final float currentVolume = manager.getStreamVolume(AudioManager.STREAM_RING);
                final float maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_RING);
                PApplication.getInstance();
                BDSystem.playSound(0, currentVolume / maxVolume);
            }
        });
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancel() {
    }
}
