/*
 * EditText variants that apply the user's font preference, read their content as a String or a
 * double, and can keep the caret at the end. The font is applied once, in every constructor.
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

/**
 * EditText that applies the font chosen by AppPrefs.getFontSetting. It keeps the default typeface when that returns
 * 2, and in the layout editor.
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
        applyFont(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    /**
     * Returns "" instead of null when the view has no Editable.
     */
    public final String getTextString() {
        String text = "";
        Editable editable = getText();
        if (editable != null) {
            text = editable.toString();
        }
        return text;
    }

    /**
     * Reads through getTextString, so NumberFormatter.parseDoubleOr gets "" rather than null when there is no Editable.
     */
    public final double getDoubleOrDefault(double defValue) {
        return NumberFormatter.parseDoubleOr(getTextString(), defValue);
    }

    public final void applyFont(Context context) {
        if (!isInEditMode()) {
            int fontType = AppPrefs.getFontSetting(context);
            if (fontType != 2) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), LocaleFormat.getFontPath(fontType));
                setTypeface(tf);
            }
        }
    }

    /**
     * The normal touch handling runs first, then the selection is moved to the end. Returning true
     * consumes the event, so a tap can never leave the caret mid-text.
     */
    public void setAlwaysCursorToEnd() {
        setOnTouchListener((v, event) -> {
            onTouchEvent(event);
            setSelection(length());
            return true;
        });
    }
}
