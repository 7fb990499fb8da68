package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.billingclient.api.x_2;

import app.calc.anim.ButtonTouchListener;

import app.calc.symbols.CalcSymbols;

/**
 * EditText that applies the font chosen by x_2.O0. It keeps the default typeface when that returns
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
     * Never returns null; a null Editable reads as "".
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
     * Reads through getTextString, so x_2.Q1 gets "" rather than null when there is no Editable.
     */
    public final double getDoubleOrDefault(double defValue) {
        return x_2.Q1(getTextString(), defValue);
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

    public void setAlwaysCursorToEnd() {
        setOnTouchListener(new ButtonTouchListener(this, 2));
    }
}
