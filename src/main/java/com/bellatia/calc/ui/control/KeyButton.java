/*
 * A centred text key that uses the app font chosen in preferences and fades to 40 percent opacity
 * while disabled; setting 2, and any use inside the layout editor, keep the default typeface.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.LocaleFormat;

public class KeyButton extends AppCompatTextView {

    public KeyButton(Context context) {
        super(context);
        initView(context);
    }

    public KeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabled keys stay visible but dimmed, and enabling a key restores full opacity.
        setAlpha(enabled ? 1.0f : 0.4f);
    }

    public final void initView(Context context) {
        if (!isInEditMode()) {
            int fontType = AppPrefs.getFontSetting(context);
            if (fontType != 2) {
                Typeface typeface = Typeface.createFromAsset(
                        context.getAssets(), LocaleFormat.getFontPath(fontType));
                super.setTypeface(typeface);
            }
        }
        setGravity(Gravity.CENTER);
    }
}
