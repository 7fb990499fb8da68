/*
 * Reformats a numeric EditText as the user types, regrouping thousands and limiting length and
 * fraction digits. The constructor builds a grouped pattern with decimalPlaces optional fraction
 * digits, plus an integer-only format. afterTextChanged strips grouping, repairs the typed
 * separator, parses the text and then rewrites the Editable in place. The watcher detaches from
 * and reattaches to the editText it was given, so it belongs on that same view.
 */
package com.bellatia.calc.ui.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bellatia.calc.utils.LocaleFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class DecimalLimitWatcher implements TextWatcher {
    private static final String PATTERN_FORMAT = "#,###.";

    private EditText editText;
    private DecimalFormat decimalFormat;
    private DecimalFormat integerFormat;
    private boolean fixedDecimals;
    private int decimalPlaces;
    private int maxLength;

    /**
     *
     * @param editText the view on which we display the formatted number
     * @param fixedDecimals if true, keeps the typed digits after the decimal point as they are,
     *                      cut to at most decimalPlaces digits
     * @param decimalPlaces number of digits after decimal point to allow
     * @param maxLength maximum number of characters allowed
     */
    public DecimalLimitWatcher(EditText editText, boolean fixedDecimals, int decimalPlaces, int maxLength) {
        this.decimalPlaces = decimalPlaces;

        final String language = Locale.getDefault().getLanguage();
        // Arabic and Persian default languages fall back to English symbols, so formatting uses
        // English digits and separators there.
        final boolean forcedEnglish = language.equals("ar") || language.equals("fa");
        final Locale numberLocale;
        if (forcedEnglish == false) {
            numberLocale = Locale.getDefault();
        } else {
            numberLocale = Locale.ENGLISH;
        }
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(numberLocale);

        String pattern = PATTERN_FORMAT;
        // Each decimal place adds one optional fraction digit: decimalPlaces 2 gives "#,###.##".
        for (int ii = 0; ii < decimalPlaces; ++ii) {
            pattern = pattern + "#";
        }
        String debugInfo = "setNumberOfDecimalDigits: " + decimalPlaces + ", " + pattern;
        decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setParseBigDecimal(true);
        integerFormat = new DecimalFormat("#,###", symbols);

        this.editText = editText;
        this.fixedDecimals = fixedDecimals;
        this.maxLength = maxLength;
    }

    public void afterTextChanged(Editable s) {
        // Detaching first keeps the clear and append below from re-entering this method. The
        // listener is added back after the catch, so it returns even when parsing fails.
        editText.removeTextChangedListener(this);

        try {
            String original = s.toString().replace(String.valueOf(LocaleFormat.groupingSeparator), "");

            // Over the limit, the last character is cut; a maxLength of zero or less turns the
            // check off.
            if (original.length() > maxLength && maxLength > 0) {
                original = original.substring(0, original.length() - 1);
            }

            final char decimalChar = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
            char lastChar = 0;
            boolean decimalMode = false;
            if (original.length() > 0) {
                lastChar = original.charAt(original.length() - 1);
                // A trailing '.' also counts as a decimal point when the locale separator differs,
                // matching the swap just below.
                decimalMode = original.contains(String.valueOf(decimalChar)) || decimalChar != '.' && lastChar == '.';
            }

            // work around for decimal key problem.
            if (decimalChar != '.' && lastChar == '.') {
                original = original.substring(0, original.length() - 1) + ",";
            }

            // a lone decimal separator becomes "0" followed by the separator
            if (original.length() == 1 && decimalChar == lastChar) {
                original = "0" + decimalChar;
            }

            // only one decimal char allowed
            if (original.length() > 1 && decimalChar == lastChar) {
                // Occurrences are counted in the raw Editable text. With two or more, the
                // just-typed separator is dropped, so "1.5." becomes "1.5".
                int count = 0;
                int idx = 0;
                String str = s.toString();
                while (true) {
                    idx = str.indexOf(String.valueOf(decimalChar), idx);
                    if (idx == -1) {
                        break;
                    }
                    ++idx;
                    ++count;
                }
                if (count > 1) {
                    original = original.substring(0, original.length() - 1);
                }
            }

            // parse the number without grouping chars
            Number num = decimalFormat.parse(original);

            s.clear();
            if (decimalMode == true) {
                // Fixed mode keeps the typed fraction literally, cut to decimalPlaces, so trailing
                // zeros survive: "1234.500" with 2 places shows "1,234.50". An empty integer part
                // becomes "0".
                if (fixedDecimals) {
                    String[] astr = original.split(String.format("\\%c", decimalChar));
                    s.append(integerFormat.format(decimalFormat.parse(astr[0].isEmpty() ? "0" : astr[0])));
                    s.append(decimalChar);
                    if (astr.length > 1) {
                        s.append(astr[1].length() > decimalPlaces ?
                                astr[1].substring(0, decimalPlaces) : astr[1]);
                    }
                } else {
                    s.append(decimalFormat.format(num));
                }
            } else {
                // Without a separator the value is regrouped as a whole number, so "1234567"
                // becomes "1,234,567".
                s.append(integerFormat.format(num));
            }
        } catch (NumberFormatException | ParseException nfe) {
        }

        editText.addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
