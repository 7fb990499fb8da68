/*
 * An EditText that applies the user's chosen font from AppPrefs in each constructor and adds
 * helpers that read its text as a string or a double and keep the cursor at the end.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;


import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.LocaleFormat;



public class MyEditTextEx extends AppCompatEditText {
    public MyEditTextEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    public MyEditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public MyEditTextEx(Context context) {
        super(context);
        applyTypeface(context);
    }

    public final double getDoubleValue(double errorValue) {
        // errorValue is passed to NumberFormatter.parseDoubleOr as the fallback result.
        return NumberFormatter.parseDoubleOr(getTextString(), errorValue);
    }

    public final String getTextString() {
        Editable editable = getText();
        return editable != null ? editable.toString() : "";
    }

    public final void applyTypeface(Context context) {
        // In the layout editor preview the preference and asset lookups are skipped.
        if (isInEditMode()) {
            return;
        }

        int fontIdx = AppPrefs.getFontSetting(context);
        // Font index 2 keeps the default typeface; any other index loads a font file from assets.
        if (fontIdx != 2) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), LocaleFormat.getFontPath(fontIdx)));
        }
    }

    public void setAlwaysCursorToEnd() {
        setOnTouchListener((v, event) -> {
            // Normal touch handling still runs first, then the cursor moves to the end; returning
            // true consumes the event.
            onTouchEvent(event);
            setSelection(length());
            return true;
        });
    }
}
