/*
 * TextView that applies the user's font preference, using the same rule as MyEditText, and shows
 * formulas with display symbols. The font is applied once, in every constructor.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.LocaleFormat;

import com.bellatia.calc.app.NumberFormatter;

public class MyTextView extends androidx.appcompat.widget.AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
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
     * text must be non-null. Every '-' becomes an en dash, a leading sign included, which differs
     * from the minus sign MultiEditText.toDisplaySymbol uses. The replaced text then goes through
     * NumberFormatter.formatNumber.
     */
    public void setTextWithFormulaFormat(String text) {
        text = text.replace('-', '–');
        text = text.replace('*', '×');
        text = text.replace('/', '÷');
        setText(NumberFormatter.formatNumber(text));
    }
}
