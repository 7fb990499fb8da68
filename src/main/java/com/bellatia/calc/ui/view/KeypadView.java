/*
 * Base class for calculator keypads: a subclass maps its buttons to CalcKey values and calls
 * giveKeyFeedback. That method first offers the key to the KeyHandler and, when the handler
 * returns true or none is set, plays a click sound and a short vibration. Sound and vibration each
 * check their own on/off preference, defaulting to on, and the sound also requires the normal
 * ringer mode. resizeKeys is the size hook each subclass supplies, and refreshLayout calls it.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import app.ui.AndroidUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.PApplication;

import prefs.PrefUtil;

/**
 * 계산기 키패드 뷰 추상클래스
 */
public abstract class KeypadView extends LinearLayout {

    /**
     * Set by setOnKeypadListener; while null, every key press plays sound and vibration.
     */
    public KeyHandler keypadListener;

    /** The vibrator, fetched on the first key press and shared by all keypads. */
    public static Vibrator vibrator;

    public KeypadView(Context context) {
        super(context);
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called by refreshLayout; subclasses size their keys from their current measured size.
     */
    public abstract void resizeKeys();

    public final void giveKeyFeedback(CalcKey key) {
        boolean doPerform = true;

        if (keypadListener != null) {
            // The handler's return value decides whether feedback follows; false suppresses both
            // sound and vibration.
            doPerform = keypadListener.handleKey(key);
        }

        if (!doPerform) return;
        sound();
        vibrate();
    }

    /**
     * Plays the chosen touch sound only when the preference allows it and the ringer mode is
     * normal.
     */
    private void sound() {
        boolean onoff = true;
        Context context = getContext();

        if (context != null) {
            onoff = PrefUtil.getBoolean(context, 0, "setting_keypad_touch_sound_onoff", true);
        }

        if (onoff) {
            // The audio service comes from the application instance, not from this view's context.
            AudioManager audioManager = (AudioManager) ((PApplication) PApplication.instance).getSystemService(
                    Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                // Playback volume is the ring stream's share of its maximum. Example: level 5 of 7
                // gives about 0.71.
                float volume = streamVolumeCurrent / streamVolumeMax;

                Context context2 = getContext();
                int soundStyleIndex = AppPrefs.getTouchSoundIndex(getContext());
                // BDSystem reuses the loaded sound when it already holds this one. Styles are those
                // previewed in settings: 0 blob, 1 keyboard, 2 tick.
                BDSystem.playResourceSound(context2, soundStyleIndex == 1 ? R.raw.keyboard : soundStyleIndex == 2 ? R.raw.tick : R.raw.blob, 0, volume);
            }
        }
    }

    /**
     * Vibrates for 10 ms when the preference allows it.
     */
    private void vibrate() {
        boolean onoff = true;
        Context context = getContext();
        if (context != null) {
            onoff = PrefUtil.getBoolean(context, 0, "setting_keypad_touch_vibration_onoff", true);
        }

        if (onoff) {
            Context context2 = getContext();
            // Fetched once from the first keypad that vibrates and reused afterwards by every
            // keypad through the static field.
            if (vibrator == null) {
                vibrator = (Vibrator) context2.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null) {
                // On Android O and later a one-shot VibrationEffect is used; if that throws, the
                // older millisecond overload is the fallback.
                if (AndroidUtils.isAtLeastO) {
                    try {
                        vibrator.vibrate(VibrationEffect.createOneShot(10L, VibrationEffect.DEFAULT_AMPLITUDE));
                    } catch (Exception e) {
                        vibrator.vibrate(10L);
                    }
                } else {
                    vibrator.vibrate(10L);
                }
            }
        }
    }

    /**
     * Replaces any earlier handler; passing null restores unconditional feedback.
     */
    public void setOnKeypadListener(KeyHandler listener) {
        this.keypadListener = listener;
    }

    /** Sizes the keys again for the current measure. */
    public void refreshLayout() {
        resizeKeys();
    }
}
