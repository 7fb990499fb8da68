package com.bellatia.calc.ui.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bellatia.calc.utils.LocaleFormat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * Presents numbers as decimals with thousands separators, e.g. 123,456.123456789
 */
public class GroupingTextWatcher implements TextWatcher {
    /**
     * The pattern has one optional fraction digit ('#') appended per decimal place, e.g. 3 places
     * gives "#,###.###".
     */
    private static final String PATTERN_FORMAT = "#,###.";

    private EditText editText;
    private DecimalFormat decimalFormat;
    private DecimalFormat integerFormat;
    private ResultListener listener;

    /**
     * @param editText the view on which we display the formatted number
     */
    public GroupingTextWatcher(EditText editText) {
        updateFormats(10);
        this.editText = editText;
    }

    /**
     * Rebuilds both formats. For "ar" and "fa" the ENGLISH locale is used, with the separators
     * taken from LocaleFormat. For example, decimalCount 10 gives "#,###.##########".
     */
    public void updateFormats(int decimalCount) {
        String language = Locale.getDefault().getLanguage();
        boolean forcedEnglish = language.equals("ar") || language.equals("fa");
        Locale numberLocale;
        if (forcedEnglish) {
            numberLocale = Locale.ENGLISH;
        } else {
            numberLocale = Locale.getDefault();
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(numberLocale);
        if (forcedEnglish) {
            symbols.setDecimalSeparator(LocaleFormat.decimalSeparator);
            symbols.setGroupingSeparator(LocaleFormat.groupingSeparator);
        }

        String pattern = PATTERN_FORMAT;
        for (int ii = 0; ii < decimalCount; ++ii) {
            pattern = pattern + "#";
        }
        decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setParseBigDecimal(true);
        integerFormat = new DecimalFormat("#,###", symbols);
    }

    public void setListener(final ResultListener listener) {
        this.listener = listener;
    }

    public void afterTextChanged(Editable s) {
        String strResult;

        // freeze cursor ////
        editText.removeTextChangedListener(this);
        // leftLen is the number of characters to the right of the cursor. For "1234|5" it is 1.
        // The cursor is later placed the same distance from the end of the reformatted text.
        int cursorPos = editText.getSelectionStart();
        int leftLen = s.toString().length() - cursorPos;

        char groupingSeparator, decimalSeparator;
        groupingSeparator = LocaleFormat.groupingSeparator;
        decimalSeparator = LocaleFormat.decimalSeparator;

        String inputPlainExp = s.toString().replace(String.valueOf(groupingSeparator), "");
        String log = "afterTextChanged, plainExp: " + inputPlainExp;
        if (listener != null) {
            // The listener gets the expression without grouping separators and with '.' as the
            // decimal point. For example, with '.' grouping and ',' decimal, "1.234,5" becomes
            // "1234.5".
            String strPlainResult = inputPlainExp.replace(decimalSeparator, '.');
            listener.onResult(strPlainResult);
        }
        
        String string = s.toString();
        groupingSeparator = LocaleFormat.groupingSeparator;
        decimalSeparator = LocaleFormat.decimalSeparator;
        String resultText = string.replace(String.valueOf(groupingSeparator), "");

        StringBuilder sb = new StringBuilder();
        try {
            int buffStart = 0;
            int count = resultText.length();
            // Digits and decimal separators build up a run. Any other character (operator,
            // parenthesis) ends the run: the run is grouped, then the character is appended
            // unchanged.
            for (int ii = 0; ii < count; ++ii) {
                char c = resultText.charAt(ii);
                if ((c >= '0' && c <= '9') || c == decimalSeparator) {
                    // increase and continue if c is '0'~'9' or decimal separator
                    continue;
                }

                // parsing long->double or double->double preventing exceptions by format string
                // 1. separate string by special key like '+', '-', '*', '/', '(', ')' and keep it.
                // 2. remain parts maybe digit number with or without decimal separator.
                // 3. if it is not included decimal separator, parse() to it directly.
                //    else separate by decimal separator and add single decimal separator.
                String str = resultText.substring(buffStart, ii);
                // The next run starts after the operator, so operators are never part of a number.
                buffStart = ii + 1;

                if (str.length() > 0) {
                    try {
                        if (str.contains(String.valueOf(decimalSeparator))) {
                            // number with a fractional part
                            String[] astr = str.split(String.format("\\%c", decimalSeparator), -1);
                            // split keeps trailing empty strings, so "12." yields ["12", ""].
                            // Appending the separator back keeps a just-typed decimal point. ".5"
                            // yields ["", "5"] and gets no integer part.
                            if (astr.length > 0) {
                                // group the integer part only
                                if (astr[0].length() > 0) {
                                    // Only the integer part is reformatted. The fraction digits
                                    // are copied as typed, so "1.50" keeps its trailing zero.
                                    Number pNumber = decimalFormat.parse(astr[0]);
                                    sb.append(integerFormat.format(pNumber));
                                }
                                sb.append(decimalSeparator); // add back
                            }
                            if (astr.length > 1) {
                                sb.append(astr[1]);
                            }
                        } else {
                            // integer number
                            sb.append(integerFormat.format(new BigDecimal(str)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                sb.append(c); // add special key
            }
            // last part
            if (buffStart < count) {
                String str = resultText.substring(buffStart, count);
                try {
                    if (str.contains(String.valueOf(decimalSeparator))) {
                        // number with a fractional part
                        String[] astr = str.split(String.format("\\%c", decimalSeparator), -1);
                        if (astr.length > 0) {
                            // group the integer part only
                            if (astr[0].length() > 0) {
                                Number pNumber = decimalFormat.parse(astr[0]);
                                sb.append(integerFormat.format(pNumber));
                            }
                            sb.append(decimalSeparator); // add back
                        }

                        if (astr.length > 1) {
                            sb.append(astr[1]);
                        }
                    } else {
                        // integer number
                        sb.append(integerFormat.format(new BigDecimal(str)));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        strResult = sb.toString();
        // The text is replaced while this watcher is detached, so the change does not call
        // afterTextChanged again.
        s.clear();
        s.append(strResult);

        // unfreeze cursor ////
        cursorPos = strResult.length();
        editText.addTextChangedListener(this);
        // A one-character result keeps the cursor at its end. Otherwise leftLen is subtracted:
        // "1234|" (leftLen 0) becomes "1,234" with the cursor at 5.
        if (cursorPos != 1) {
            cursorPos = cursorPos - leftLen;
        }
        // A negative position, from text that got shorter than leftLen, is not applied.
        if (cursorPos >= 0) {
            editText.setSelection(cursorPos);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public interface ResultListener {
        void onResult(String result);
    }
}
