package com.bellatia.calc.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import app.ui.AndroidUtils;
import app.ui.SoundLoadListener;

import com.android.billingclient.api.x_2;
import com.bellatia.libjee.utils.PApplication;

import io.ktor.utils.io.b0_2;

import prefs.PrefUtil;

import haptics.VibrationEffects;

/**
 * 계산기 키패드 뷰 추상클래스
 */
public abstract class KeypadView extends LinearLayout {

    public KeyHandler keypadListener;

    public KeypadView(Context context) {
        super(context);
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void resizeKeys();

    /**
     * A listener that returns false suppresses both sound and vibration. With no listener set,
     * feedback always plays.
     */
    public final void giveKeyFeedback(CalcKey key) {
        boolean doPerform = true;

        if (keypadListener != null) {
            doPerform = keypadListener.handleKey(key);
        }

        if (!doPerform) return;
        sound();
        vibrate();
    }

    private void sound() {
        // If there is no context, the setting is treated as on, matching the preference default.
        boolean onoff = true;
        Context context = getContext();

        if (context != null) {
            onoff = PrefUtil.getBoolean(context, 0, "setting_keypad_touch_sound_onoff", true);
        }

        if (onoff) {
            AudioManager audioManager = (AudioManager) ((PApplication) PApplication.instance).getSystemService(
                    Context.AUDIO_SERVICE);
            // Silent and vibrate ringer modes never play the key sound.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                // Volume is the ring stream level relative to its maximum. At 5 of 7 it plays at
                // about 0.71.
                float volume = streamVolumeCurrent / streamVolumeMax;

                Context context2 = getContext();
                int soundStyleIndex = x_2.r1(getContext());
                // reuse the loaded sound pool when it already holds this sound style
                SoundPool soundPool = b0_2.l;
                if (soundPool != null && soundStyleIndex == b0_2.n) {
                    b0_2.o = soundPool.play(b0_2.m, volume, volume, 0, 0, 1.0f);
                } else {
                    b0_2.n0(context2, soundStyleIndex, new SoundLoadListener(volume));
                }
            }
        }
    }

    private void vibrate() {
        boolean onoff = true;
        Context context = getContext();
        if (context != null) {
            onoff = PrefUtil.getBoolean(context, 0, "setting_keypad_touch_vibration_onoff", true);
        }

        if (onoff) {
            Context context2 = getContext();
            // The Vibrator is fetched once and kept in a static field for later presses.
            if (b0_2.k == null) {
                b0_2.k = (Vibrator) context2.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (b0_2.k != null) {
                if (AndroidUtils.supportsVibrationEffect) {
                    // If building the effect throws, a plain 10 ms vibration is used instead.
                    try {
                        b0_2.k.vibrate(VibrationEffects.createEffect());
                    } catch (Exception e) {
                        b0_2.k.vibrate(10L);
                    }
                } else {
                    b0_2.k.vibrate(10L);
                }
            }
        }
    }

    public void setOnKeypadListener(KeyHandler listener) {
        this.keypadListener = listener;
    }
}
