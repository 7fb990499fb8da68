package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.billingclient.api.x_2;

import app.calc.history.AmountTextWatcher;

import app.calc.symbols.CalcSymbols;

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
            int fontType = x_2.O0(context);
            if (fontType != 2) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), CalcSymbols.getFontAssetPath(fontType));
                setTypeface(tf);
            }
        }
    }

    /**
     * Swaps ASCII operators for display glyphs before amount formatting. Here "-" becomes an en
     * dash, not the U+2212 minus sign used by MultiEditText.toDisplaySymbol. text must not be
     * null.
     */
    public void setTextWithFormulaFormat(String text) {
        text = text.replace('-', '–');
        text = text.replace('*', '×');
        text = text.replace('/', '÷');
        setText(AmountTextWatcher.formatAmount(text));
    }
}
