/*
 * Reformats an arithmetic expression in an EditText as it is typed, adding grouping separators to
 * each number while leaving operators and the digits after the decimal separator as typed.
 * afterTextChanged strips the grouping separators and hands the plain expression to the optional
 * FormulaListener, with '.' as its decimal point. It then rewrites the field with formatText and
 * restores the cursor. initFormats must run before formatText; the constructor does this with ten
 * fraction digits.
 */
package com.bellatia.calc.ui.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.backup.Logger;
import com.bellatia.calc.utils.Formats;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class FormulaTextWatcher implements TextWatcher {
    /**
     * The field whose text is rewritten; afterTextChanged detaches this watcher from it and
     * attaches it again around each rewrite.
     */
    private EditText editText;
    /**
     * Formats a whole number with grouping and no fraction, and is used for every integer part
     * that formatText writes.
     */
    private DecimalFormat integerFormat;
    /**
     * Only used by formatText, to parse the integer part of a number that contains a decimal
     * separator.
     */
    private DecimalFormat decimalFormat;

    private FormulaListener listener;

    public FormulaTextWatcher(EditText editText) {
        this.initFormats(10);
        this.editText = editText;
    }

    /**
     * Each run of digits and decimal separators is a number, and every other character ends it and
     * is copied unchanged. With grouping ',' and decimal '.', "1234+007×5678.90" gives
     * "1,234+7×5,678.90": integer parts are regrouped, leading zeros drop and fraction digits stay
     * as typed.
     */
    public String formatText(String text) {
        int prev = 0;
        StringBuilder newString = new StringBuilder();
        char groupSep = Formats.groupingSeparator;
        char decSep = Formats.decimalSeparator;
        // Existing grouping separators are removed first, so each number is regrouped from its
        // bare digits.
        text = text.replace(String.valueOf(groupSep), "");

        try {
            int len = text.length();
            for (int i = 0; i < len; i++) {
                char ch = text.charAt(i);
                if ((ch >= '0' && ch <= '9') || ch == decSep) {
                    continue;
                } else {
                    String sub = text.substring(prev, i);
                    prev = i + 1;
                    if (sub.length() > 0) {
                        try {
                            if (sub.contains(String.valueOf(decSep))) {
                                // split takes a regex, so the separator is escaped. The limit -1
                                // keeps trailing empty pieces, so "12." and a lone separator still
                                // write the separator back.
                                String[] splits = sub.split(String.format("\\%c", decSep), -1);
                                if (splits.length > 0) {
                                    if (splits[0].length() > 0) {
                                        newString.append(this.integerFormat.format(this.decimalFormat.parse(splits[0])));
                                    }
                                    newString.append(decSep);
                                }
                                if (splits.length > 1) {
                                    newString.append(splits[1]);
                                }
                            } else {
                                // new BigDecimal throws NumberFormatException on a token it cannot
                                // read; the outer catch then ends the scan and the method returns
                                // only what was built so far.
                                newString.append(this.integerFormat.format(new BigDecimal(sub)));
                            }
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                    }

                    newString.append(ch);
                }
            }

            // A number at the end of the text has no operator after it, so it is formatted here
            // with the same steps as inside the loop.
            if (prev < len) {
                String sub = text.substring(prev, len);
                try {
                    if (sub.contains(String.valueOf(decSep))) {
                        String[] splits = sub.split(String.format("\\%c", decSep), -1);
                        if (splits.length > 0) {
                            if (splits[0].length() > 0) {
                                newString.append(this.integerFormat.format(this.decimalFormat.parse(splits[0])));
                            }
                            newString.append(decSep);
                        }
                        if (splits.length > 1) {
                            newString.append(splits[1]);
                        }
                    } else {
                        newString.append(this.integerFormat.format(new BigDecimal(sub)));
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return newString.toString();
    }

    /**
     * Arabic and Persian default languages get English symbols with the separators from Formats,
     * so the output keeps the ASCII digits that formatText scans for; other languages use the
     * default locale's symbols. The mask is "#,###." followed by numOfDecimal '#' characters, so 2
     * gives "#,###.##".
     */
    public void initFormats(int numOfDecimal) {
        String currentLocale = Locale.getDefault().getLanguage();
        boolean isAr = currentLocale.equals("ar");
        boolean isFa = currentLocale.equals("fa");

        boolean customFormat = isAr || isFa;

        Locale destLocale = customFormat ? Locale.ENGLISH : Locale.getDefault();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(destLocale);

        if (customFormat) {
            symbols.setDecimalSeparator(Formats.decimalSeparator);
            symbols.setGroupingSeparator(Formats.groupingSeparator);
        }

        String mask = "#,###.";
        for (int i = 0; i < numOfDecimal; i++) {
            mask += "#";
        }
        decimalFormat = new DecimalFormat(mask, symbols);

        integerFormat = new DecimalFormat("#,###", symbols);
    }

    public void setListener(FormulaListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rewriting s below fires the text watchers again, so this one stays detached until the
        // new text is in place.
        editText.removeTextChangedListener(this);

        int cursorPosition = editText.getSelectionStart();
        // This counts the characters after the cursor, and the cursor is put back at the same
        // distance from the end. Typing "1234" with the cursor at the end gives offset 0, and the
        // new text "1,234" puts the cursor at 5.
        int offset = s.toString().length() - cursorPosition;

        char groupSep = Formats.groupingSeparator;
        char decSep = Formats.decimalSeparator;

        String exp = s.toString().replace(String.valueOf(groupSep), "");
        Logger.info("FormulaTextWatcher", "afterTextChanged, plainExp: " + exp);
        if (this.listener != null) {
            // The listener sees the expression before it is reformatted, with grouping removed.
            this.listener.onExpressionChanged(exp.replace(decSep, '.'));
        }

        String newText = formatText(s.toString());

        s.clear();
        s.append(newText);

        int newStrLen = newText.length();

        editText.addTextChangedListener(this);
        // keep the cursor at the same distance from the end, except for a single character
        if (newStrLen != 1) {
            newStrLen -= offset;
        }
        // A negative position, when more characters follow the cursor than the new text holds,
        // leaves the selection where the rewrite put it.
        if (newStrLen >= 0) {
            editText.setSelection(newStrLen);
        }
    }

    public interface FormulaListener {
        void onExpressionChanged(String exp);
    }
}
