/*
 * Base class for calculator keypad layouts. Subclasses report presses through onKeyPressed with a
 * KeyCode, an optional listener decides whether each press counts, and accepted presses vibrate
 * when the keypad vibration setting is on. Whenever layout changes the view's bounds, onLayout
 * calls the subclass's resizeKeys.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bellatia.calc.settings.SettingsPrefs;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.util.SystemUtils;

public abstract class BaseKeypadView extends LinearLayout {

    private OnKeypadListener keypadListener;

    public enum KeyCode {
        MC, MP, MM, MR, // memory
        CLEAR, PERCENT, PLUSMINUS, DIVIDE, NUM7, NUM8, NUM9, MULTIPLY, NUM4, NUM5, NUM6, MINUS, NUM1, NUM2, NUM3, PLUS, NUM0, NUM00, DOT, RESULT,
        SIN, COS, TAN, E, ARCSIN, ARCCOS, ARCTAN, ROOT, FACT, SQUARE, CUBE, DIVIDEX, PI, LOG, LN, RAND, DEGRAD, POWER, BRACKET, DEL, SETTINGS
    }

    /**
     * Returning false rejects the press, so no vibration follows.
     */
    public interface OnKeypadListener {
        boolean shouldHandleKey(KeyCode keyCode);
    }

    public BaseKeypadView(Context context) {
        super(context);
    }

    public BaseKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void resizeKeys();

    protected void onKeyPressed(KeyCode keyCode) {
        // With no listener set, every press is accepted.
        if (keypadListener == null || keypadListener.shouldHandleKey(keyCode)) {
            if (SettingsPrefs.isKeypadVibrationOn(getContext())) {
                SystemUtils.vibrate(getContext(), Application.alertDuration);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            resizeKeys();
        }
    }

    public void setOnKeypadListener(OnKeypadListener listener) {
        keypadListener = listener;
    }

}
