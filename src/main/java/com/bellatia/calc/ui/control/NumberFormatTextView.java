/*
 * Display-only counterpart to MultiEditText's setters for a single value. It keeps the last raw
 * value in rawText and shows it through NumberFormatter between prefix and suffix. It never splits
 * operators and stores no format type: setFormatType changes only prefix and suffix, and the shown
 * text is not re-rendered until a setter is called. The font is applied once, in initialize.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.LocaleFormat;

import app.keypad.NumberFormatType;

public class NumberFormatTextView extends AppCompatTextView {

    /**
     * Text shown before the formatted value. It starts as "".
     */
    public String prefix;
    /**
     * Text shown after the formatted value. It starts as "".
     */
    public String suffix;
    /**
     * Last value passed to a setter, with "." as its decimal point. It is not read back by any
     * method here.
     */
    public String rawText;

    public NumberFormatTextView(Context context) {
        super(context);
        initialize(context);
    }

    public NumberFormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public NumberFormatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public final void initialize(Context context) {
        prefix = "";
        suffix = "";
        rawText = "";

        if (!isInEditMode()) {
            int fontType = AppPrefs.getFontSetting(context);
            // Any font setting other than 2 loads a font asset from LocaleFormat.getFontPath. With
            // 2, the default typeface stays.
            if (fontType != 2) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), LocaleFormat.getFontPath(fontType));
                setTypeface(tf);
            }
        }
    }

    /**
     * Passes no affixes, so for any type other than CURRENCY and PERCENT both prefix and suffix
     * become "".
     */
    public void setFormatType(NumberFormatType type) {
        setFormatType(type, null, null);
    }

    /**
     * CURRENCY takes both symbols from AppPrefs.getCurrencyAffixes and ignores the arguments. PERCENT sets only the
     * suffix and keeps the current prefix.
     */
    public void setFormatType(NumberFormatType type, String prefix, String suffix) {
        if (type == NumberFormatType.CURRENCY) {
            String[] symbols = AppPrefs.getCurrencyAffixes(getContext());
            this.prefix = symbols[0];
            this.suffix = symbols[1];

        } else if (type == NumberFormatType.PERCENT) {
            this.suffix = "%";

        } else {
            if (prefix == null) {
                this.prefix = "";
            } else {
                this.prefix = prefix;
            }

            if (suffix == null) {
                this.suffix = "";
            } else {
                // The suffix is stored as given, without the leading space that MultiEditText
                // adds.
                this.suffix = suffix;
            }
        }
    }

    /**
     * Each setter stores rawText with NumberFormatter.getDecimalSeparator() turned into "." before formatting. text must not be
     * null, and an empty result clears the view instead of being formatted.
     */
    public void setTextWithFormatStripZeros(String text) {
        rawText = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        if (rawText.length() == 0) {
            setText("");

        } else {
            // The whole raw text is parsed as one number, so trailing zeros are dropped by
            // formatPlain rather than kept from the input.
            String text2 = NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(rawText));
            setText(String.format("%s%s%s", prefix, text2, suffix));
        }
    }

    /**
     * decimalPlaces goes to NumberFormatter.formatPlain with false as its third argument, the same call the deprecated
     * overload in MultiEditText makes.
     */
    public void setTextWithFormatStripZeros(String text, int decimalPlaces) {
        rawText = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        if (rawText.length() == 0) {
            setText("");

        } else {
            text = NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(rawText), decimalPlaces, false);
            setText(String.format("%s%s%s", prefix, text, suffix));
        }
    }

    /**
     * The raw text is formatted as a string, without parsing, so its digits pass to
     * formatGroupedString unchanged.
     */
    public void setTextWithFormat(String text) {
        rawText = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        if (rawText.length() == 0) {
            setText("");

        } else {
            text = NumberFormatter.formatGroupedString(rawText);
            setText(String.format("%s%s%s", prefix, text, suffix));
        }
    }

    /**
     * Formats the raw text through NumberFormatter.formatFixed with the requested number of
     * decimal places.
     */
    public void setTextWithFormat(String text, int decimalPlaces) {
        rawText = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        if (rawText.length() == 0) {
            setText("");

        } else {
            text = NumberFormatter.formatFixed(rawText, decimalPlaces);
            setText(String.format("%s%s%s", prefix, text, suffix));
        }
    }

    /**
     * The value becomes grouped text, then goes back through parsing in
     * setTextWithFormatStripZeros before being shown.
     */
    public void setDoubleWithFormatStripZeros(double value) {
        setTextWithFormatStripZeros(NumberFormatter.formatGrouped(value));
    }

    public void setDoubleWithFormatStripZeros(double value, int decimalPlaces) {
        setTextWithFormatStripZeros(NumberFormatter.formatGrouped(value), decimalPlaces);
    }

    /**
     * A long is passed as its plain decimal digits, with no grouping.
     */
    public void setLongWithFormatStripZeros(long value) {
        setTextWithFormatStripZeros(String.valueOf(value));
    }

    public void setLongWithFormatStripZeros(long value, int decimalPlaces) {
        setTextWithFormatStripZeros(String.valueOf(value), decimalPlaces);
    }
}
