/*
 * Turns a text field into an editor for time arithmetic, where digits, the operators +, –, ×, ÷
 * and the unit letters Y M W D h m s are placed at the cursor by explicit insert calls. Each
 * insert method reads the character before the cursor to decide whether to insert, replace or
 * refuse, returning 0 on success and a negative code otherwise. A GroupingTextWatcher attached at
 * construction sees every text change. getExpression undoes the display glyphs and locale
 * separators so the text can be evaluated.
 */
package com.bellatia.calc.ui.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.LocaleFormat;
import com.bellatia.libjee.utils.AndroidUtils;

public class TimeCalcEditText extends AutoSizeEditText {
    /**
     * Created in init and kept so setOnNumberChangedListener can forward a listener to it.
     */
    private GroupingTextWatcher textWatcher;
    /**
     * Receives onLimitReached when insertNumber refuses a digit, and stays null until
     * setOnCalcEditTextListener is called.
     */
    private CalcEditTextListener listener;

    public TimeCalcEditText(final Context context) {
        super(context);
        init(context);
    }

    public TimeCalcEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeCalcEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init(Context context) {
        setRawInputType(InputType.TYPE_CLASS_TEXT);
        setTextIsSelectable(false);
        // In the layout editor the preferences and font assets are skipped.
        if (!isInEditMode()) {
            int fontSetting = AppPrefs.getFontSetting(context);
            // Any font setting other than 2 loads a typeface from assets, and 2 keeps the default
            // one.
            if (fontSetting != 2) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(),
                        LocaleFormat.getFontPath(fontSetting));
                setTypeface(tf);
            }

            if (AndroidUtils.isLollipop) {
                setShowSoftInputOnFocus(false);
            }
        }

        textWatcher = new GroupingTextWatcher(this);
        addTextChangedListener(textWatcher);
        this.requestFocus();
    }

    private boolean isOperator(final char ch) {
        return (ch == '+' || ch == '–' || ch == '×' || ch == '÷');
    }

    private boolean isTimeUnit(final char ch) {
        return (ch == 'Y' || ch == 'M' || ch == 'W' || ch == 'D' || ch == 'h' || ch == 'm' || ch == 's');
    }

    /**
     * Returns '\0' when no character precedes the cursor, for example at position 0 where
     * charAt(-1) throws, and callers treat '\0' as the start of the text.
     */
    private char charBeforeCursor() {
        Editable editableText = this.getText();

        char chBefore = '\0';
        try {
            int pos = this.getSelectionStart();
            chBefore = editableText.charAt(pos - 1);
        } catch (IndexOutOfBoundsException e) {
        }
        return chBefore;
    }

    public void clear() {
        getText().clear();
    }

    public void insertNumber(final int num) {
        Editable editableText = getText();

        String expression = getText().toString();
        String num8 = null;
        int length = expression.length();

        // find the number the cursor is in and refuse more than 15 digits
        boolean isNumberChar;
        int numStart = 0;
        int pos = getSelectionStart();
        String log = "getNumOnCursorPos, cursorPos: " + pos;
        boolean foundNum8 = false;
        // Splits the text at every character that is not a digit or grouping separator and takes
        // the run that holds the cursor. For "12h30m" with the cursor at 5, 'h' at index 2 moves
        // numStart to 3, and 'm' at index 5 matches, so num8 is "30".
        for (int i = 0; i < length; i++) {
            char ch = expression.charAt(i);
            isNumberChar = (ch >= '0' && ch <= '9') || ch == LocaleFormat.groupingSeparator;
            if (!isNumberChar) {
                if (pos >= numStart && pos <= i) {
                    // touched on
                    foundNum8 = true;
                    num8 = expression.substring(numStart, i);
                    break;
                }
                numStart = i + 1;
            }
        }
        // The cursor lies in the last run, after the final non-number character or in text without
        // one.
        if (!foundNum8) {
            num8 = expression.substring(numStart, length);
        }
        String noGroupingStr = num8.replace(String.valueOf(LocaleFormat.groupingSeparator), "");
        // Grouping separators are not counted, so a run of 15 digits blocks a 16th with error type
        // 1.
        if (noGroupingStr.length() >= 15) {
            if (listener != null)
                listener.onLimitReached(1);
            return;
        }
        editableText.insert(getSelectionStart(), String.valueOf(num));
    }

    public int insertOperator(String op) {
        Editable editableText = getText();

        // cannot insert when text size is zero
        if (editableText.length() == 0) {
            return -1;
        }

        char chBefore = charBeforeCursor();
        // Index of chBefore, used when that character is replaced.
        int startIndex = this.getSelectionStart() - 1;

        if (op.charAt(0) == '*') {
            op = "×";
        } else if (op.charAt(0) == '/') {
            op = "÷";
        } else if (op.charAt(0) == '-') {
            op = "–";
        }

        // An operator after an operator swaps it, one after a unit letter is added, and one after
        // a digit or at the start returns -2, so a value needs its unit before an operator.
        if (isOperator(chBefore)) {
            editableText.replace(startIndex, startIndex + 1, op);
        } else if (isTimeUnit(chBefore)) {
            editableText.insert(this.getSelectionStart(), op);
        } else {
            return -2;
        }

        return 0;
    }

    public void backspace() {
        Editable editableText = getText();

        if (editableText.length() == 0) {
            return;
        } else {
            int startIndex = getSelectionStart();
            int endIndex = getSelectionEnd();
            // Only the character before the selection end is removed, even when a range is
            // selected.
            if (endIndex > 0) {
                editableText.delete(endIndex - 1, endIndex);
            }
        }
    }

    public int insertTimeValue(String op) {
        Editable editableText = getText();

        // cannot insert when text size is zero
        if (editableText.toString().length() == 0) {
            return -1;
        }

        char chBefore = charBeforeCursor();
        int startIndex = this.getSelectionStart() - 1;

        // A unit needs a digit before it, and after a unit letter the new unit replaces the old
        // one.
        if (chBefore == '\0' || isOperator(chBefore)) {
            return -3;
        }

        if (isTimeUnit(chBefore)) {
            editableText.replace(startIndex, startIndex + 1, op);
        } else {
            editableText.insert(this.getSelectionStart(), op);
        }

        return 0;
    }

    public String getExpression() {
        String expression = getText().toString();
        // Grouping separators are stripped before the decimal separator is rewritten, so with
        // grouping '.' and decimal ',' the text "1.234,5" becomes "1234,5" and then "1234.5"
        // without losing its decimal point.
        expression = expression.replace(String.valueOf(LocaleFormat.groupingSeparator), "");
        expression = expression.replace(String.valueOf(LocaleFormat.decimalSeparator), ".");
        expression = expression.replace("–", "-");
        expression = expression.replace("×", "*");
        expression = expression.replace("÷", "/");
        return expression;
    }

    public void insertValue(String value) {
        value = value.replace('-', '–').replace('*', '×').replace('/', '÷');

        Editable editableText = getText();

        char chBefore = charBeforeCursor();
        char chAfter;
        try {
            int pos = this.getSelectionStart();
            chAfter = editableText.charAt(pos);
        } catch (IndexOutOfBoundsException e) {
            chAfter = '\0';
        }

        // When the value follows a digit or unit, a "+" is inserted first. The second insert then
        // lands after it because the cursor has moved past the "+".
        if (chBefore != '\0' && !isOperator(chBefore)) {
            editableText.insert(getSelectionStart(), "+");
            editableText.insert(getSelectionStart(), value);
        } else {
            editableText.insert(getSelectionStart(), value);
        }
    }

    public void setOnCalcEditTextListener(CalcEditTextListener listener) {
        this.listener = listener;
    }

    public void setOnNumberChangedListener(GroupingTextWatcher.ResultListener listener) {
        if (textWatcher != null)
            textWatcher.setListener(listener);
    }

    public void setText(String text) {
        text = text.replace('-', '–').replace('*', '×').replace('/', '÷');
        // The cast calls the CharSequence overload rather than this method again. The cursor is
        // then placed at the end.
        setText((CharSequence) text);
        this.setSelection(this.getText().length());
    }

    public interface CalcEditTextListener {
        void onLimitReached(int errorType);
    }
}
