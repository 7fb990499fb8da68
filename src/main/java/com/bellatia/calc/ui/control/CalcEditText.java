/*
 * A calculator display field that edits an expression one key at a time. Each insert method reads
 * the characters around the caret through charBeforeCursor, charAtCursor and currentNumberText,
 * then adds an implied ×, a leading zero or parentheses as needed. Text is kept in display form
 * (en dash, ×, ÷ and the locale separators): setText and insertExpression convert ASCII operators
 * into that form, and getExpression converts it back for evaluation. Several methods insert twice
 * in a row and rely on the caret moving past text inserted at it, so the second insert lands after
 * the first. Input limits are reported through listener, and the GroupingTextWatcher made in
 * initView is notified of each edit.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.LocaleFormat;
import com.bellatia.libjee.utils.AndroidUtils;

import app.calc.keypad.CalcKey;

public class CalcEditText extends AutoSizeEditText {

    /**
     * Receives onInputError from insertDecimalPoint and insertDigit; it may be null, and every
     * call site checks it first.
     */
    public OnCalcEditTextListener listener;
    /**
     * Created and attached in initView, so it is set once any constructor returns;
     * setOnNumberChangedListener forwards to it.
     */
    public GroupingTextWatcher textWatcher;

    public CalcEditText(Context context) {
        super(context);
        initView(context);
    }

    public CalcEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalcEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * spaceIncluded decides whether the grouping separator counts as part of a number: scans over
     * a whole formatted number pass true, while the implied-× checks in insertAfterOperand and the
     * toggleParentheses guard pass false.
     */
    public static boolean isOperandChar(boolean spaceIncluded, char ch) {
        return (ch >= '0' && ch <= '9') || ch == LocaleFormat.decimalSeparator
            || ch == '\u03c0' || ch == 'e'
            || (spaceIncluded && ch == LocaleFormat.groupingSeparator);
    }

    /**
     * Only these five display symbols count; '%', '!', '(' and ')' do not, and the ASCII '-', '*'
     * and '/' are not recognised.
     */
    public static boolean isOperator(char ch) {
        return ch == '+' || ch == '\u2013' || ch == '\u00d7'
            || ch == '\u00f7' || ch == '^';
    }

    /**
     * With a selection the selected range is removed; with a bare caret one character goes, unless
     * one of the cases below widens the range.
     */
    public final void deleteBackward() {
        Editable editable = getText();
        int start = this.getSelectionStart();
        int end = this.getSelectionEnd();

        if (start == end) {
            // delete one letter
            if (start == 0) {
                return;
            }
            start = start - 1;
            String text = editable.toString();
            String target = text.substring(start, start + 1);
            char ch = text.charAt(start);
            // A grouping separator is removed together with the digit before it; for example, with
            // ',' as separator and the caret after it, "1,234" becomes "234".
            if (target.equals(String.valueOf(LocaleFormat.groupingSeparator))) {
                start--;
            } else if ((ch >= 'a' && ch < 'e') || (ch > 'e' && ch <= 'z')
                    || ch == '\u207b' || ch == '\u00b9') { // function names such as sin, cos, tan, ln, log
                // Inside a function name (a letter other than e, or a ⁻¹ superscript), start walks
                // back to just after the nearest operand, operator or '(' (or to 0), and end moves
                // forward to the next '(' while that '(' is kept, so "2+sin(" with the caret
                // before '(' becomes "2+(".
                int wordStart = 0;
                while (start >= 0) {
                    ch = text.charAt(start);
                    if (isOperandChar(false, ch) || isOperator(ch) || ch == '(') {
                        wordStart = start + 1;
                        break;
                    }
                    start--;
                }
                start = wordStart;
                // The forward scan takes the first '(' anywhere after the caret; if there is none,
                // end stays at the caret.
                for (int i = end; i < text.length(); i++) {
                    ch = text.charAt(i);
                    if (ch == '(') {
                        end = i;
                        break;
                    }
                }
            } else if (ch == '\u221a') {
                // nothing to do. just delete one letter
            } else if (ch == '(') {
                // A '(' goes together with the name in front of it: start steps over it and walks
                // back to just after the nearest operator or '(' (or to 0), so "2+sin(" with the
                // caret at the end becomes "2+". Digits do not stop this walk, so in "2(" both
                // characters are removed.
                start--;
                int wordStart = 0;
                while (start >= 0) {
                    ch = text.charAt(start);
                    if (isOperator(ch) || ch == '(') {
                        wordStart = start + 1;
                        break;
                    }
                    start--;
                }
                start = wordStart;
            }
        }

        // Any exception from the delete is swallowed, which leaves the text as it was.
        try {
            editable.delete(start, end);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reading index -1 throws and is caught, so the method returns char 0 when the caret is at
     * position 0; callers treat 0 as the start of the text.
     */
    public final char charBeforeCursor() {
        char ch = (char) 0;
        try {
            ch = this.getText().charAt(this.getSelectionStart() - 1);
        } catch (IndexOutOfBoundsException e) {
            // ignore
        }
        return ch;
    }

    /**
     * Returns the operand run, separators included, that contains or touches the caret, with the
     * separators stripped. Each non-operand character at i closes a run [start, i), and the first
     * run whose bounds include the caret wins; otherwise the run after the last non-operand is
     * used. For "12+345", caret 2 gives "12" and caret 4 gives "345"; for "12+" with the caret at
     * the end the result is "".
     */
    public final String currentNumberText() {
        String ret = null;

        String s = this.getText().toString();
        int end = s.length();
        int pos = this.getSelectionStart();

        boolean found = false;
        int start = 0;
        for (int i = 0; i < end; i++) {
            char ch = s.charAt(i);
            if (isOperandChar(true, ch)) {

            } else {
                if (pos >= start && pos <= i) {
                    ret = s.substring(start, i);
                    found = true;
                    break;
                }
                start = i + 1;
            }
        }
        if (!found) {
            ret = s.substring(start, end);
        }

        ret = ret.replace(String.valueOf(LocaleFormat.groupingSeparator), "");

        return ret;
    }

    /**
     * Returns char 0 when the caret is at the end of the text.
     */
    public final char charAtCursor() {
        char ch = (char) 0;
        try {
            ch = this.getText().charAt(this.getSelectionStart());
        } catch (IndexOutOfBoundsException e) {
            // ignore
        }
        return ch;
    }

    public final void insertOpenParen() {
        Editable editable = getText();

        // count is the number of '(' minus the number of ')' left of the caret, that is, how many
        // groups are still open there.
        int count = 0;
        String preText = this.getText().toString().substring(0, this.getSelectionStart());
        for (int i = 0; i < preText.length(); i++) {
            if (preText.charAt(i) == '(') {
                count++;
            } else if (preText.charAt(i) == ')') {
                count--;
            }
        }

        char charBefore = charBeforeCursor();
        // At the start of the text, after an operator or after '(', a new group always opens.
        if (charBefore == (char) 0 || isOperator(charBefore) || charBefore == '(') {
            editable.insert(this.getSelectionStart(), "(");
        } else {
            // With a group open after an operand, the key closes it instead. The caret has moved
            // past the ')', so charAtCursor reads what follows, and any non-operator there gets a
            // ×: "2×(3|4" becomes "2×(3)×4".
            if (count > 0) {
                editable.insert(this.getSelectionStart(), ")");
                char charAfter = charAtCursor();
                if (charAfter != (char) 0 && !isOperator(charAfter)) {
                    editable.insert(this.getSelectionStart(), "\u00d7");
                }
            } else if (isOperandChar(true, charBefore) || charBefore == ')') {
                // With no group open, an operand or ')' gets "×(" for implicit multiplication; any
                // other preceding character, such as '%' or '!', leaves the text unchanged.
                editable.insert(this.getSelectionStart(), String.format("%c(", '\u00d7'));
            }
        }
    }

    /**
     * Inserts "1÷" so the next operand becomes a reciprocal. Between two operators nothing is
     * inserted, and an operand before the caret gets a × first, so "5|" becomes "5×1÷".
     */
    public final void insertReciprocal() {
        Editable editable = getText();

        boolean charBeforeIsOperator = isOperator(charBeforeCursor());
        boolean charAfterIsOperator = isOperator(charAtCursor());
        if (charBeforeIsOperator) {
            if (charAfterIsOperator) {
                return;
            }
            editable.insert(this.getSelectionStart(), "1" + String.format("%c", '\u00f7'));
        } else {
            if (isOperandChar(true, charBeforeCursor())) {
                editable.insert(this.getSelectionStart(), "\u00d7");
            }
            editable.insert(this.getSelectionStart(), "1" + String.format("%c", '\u00f7'));
        }
    }

    public final void insertDecimalPoint() {
        Editable editable = getText();

        // The 15-character limit counts the whole number without grouping separators, its decimal
        // separator included.
        String numberText = currentNumberText();

        if (numberText.contains(String.valueOf(LocaleFormat.decimalSeparator))) {
            // only one decimal separator per number
        } else if (numberText.length() >= 15) {
            if (listener != null) {
                // too many digits in the number
                listener.onInputError(1);
            }
        } else {
            // After a digit or separator only the separator is added; after an operator, '(' or at
            // the start a "0" comes first; after anything else, such as ')' or π, "×0" comes
            // first.
            char charBefore = charBeforeCursor();
            if ((charBefore >= '0' && charBefore <= '9')
                    || charBefore == LocaleFormat.decimalSeparator
                    || charBefore == LocaleFormat.groupingSeparator) {
                editable.insert(this.getSelectionStart(), String.valueOf(LocaleFormat.decimalSeparator));
            } else if (isOperator(charBefore) || charBefore == (char) 0 || charBefore == '(') {
                editable.insert(this.getSelectionStart(), "0" + String.format("%c", LocaleFormat.decimalSeparator));
            } else {
                editable.insert(this.getSelectionStart(), String.format("%c0%c", '\u00d7', LocaleFormat.decimalSeparator));
            }
        }
    }

    public final void insertDigit(int digit) {
        Editable editable = getText();

        // As in insertDecimalPoint, a number of 15 or more characters without separators blocks
        // any further digit.
        String numberText = currentNumberText();
        if (numberText.length() >= 15) {
            if (listener != null) {
                // too many digits in the number
                listener.onInputError(1);
            }
            return;
        }

        // limit for decimal
        String[] ss = numberText.split(String.format("\\%c", LocaleFormat.decimalSeparator));
        // The format puts a backslash before the separator so that a '.' is matched literally.
        // ss[1] is the fraction part, and 10 fraction digits block new digits wherever the caret
        // sits in the number.
        if (ss.length > 1) {
            String decimal = ss[1];
            if (decimal.length() >= 10) {
                if (listener != null) {
                    // too many decimal places
                    listener.onInputError(2);
                }
                return;
            }
        }

        char charBefore = charBeforeCursor();
        // A digit right after ')' or '%' starts a new factor, so a × is placed first.
        if (charBefore == ')' || charBefore == '%') {
            editable.insert(this.getSelectionStart(), "\u00d7");
        }

        editable.insert(this.getSelectionStart(), String.valueOf(digit));
    }

    public final void insertOperator(String operator) {
        // Maps the ASCII '*', '/' and '-' to display symbols; "+", "^", "%" and anything else pass
        // through unchanged, and operator must not be empty.
        if (operator.charAt(0) == '*') {
            operator = "\u00d7";
        } else if (operator.charAt(0) == '/') {
            operator = "\u00f7";
        } else if (operator.charAt(0) == '-') {
            operator = "\u2013";
        }

        Editable editable = getText();
        String text = editable.toString();

        char charBefore = charBeforeCursor();
        char charAfter = charAtCursor();
        // '%' goes in only right after a digit or separator, and a digit after the caret then gets
        // a × so that the two numbers stay separate factors; in every case the '%' path returns
        // here.
        if (operator.equals("%")) {
            if ((charBefore >= '0' && charBefore <= '9')
                    || charBefore == LocaleFormat.decimalSeparator
                    || charBefore == LocaleFormat.groupingSeparator) {
                editable.insert(this.getSelectionStart(), "%");
                if ((charAfter >= '0' && charAfter <= '9')
                        || charAfter == LocaleFormat.decimalSeparator
                        || charAfter == LocaleFormat.groupingSeparator) {
                    editable.insert(this.getSelectionStart(), "\u00d7");
                }
            }
            return;
        }

        boolean operatorBefore = isOperator(charBefore);
        boolean operatorAfter = isOperator(charAfter);

        // startPos1 indexes the operator before the caret, startPos2 the character before that,
        // and endPos is one past the operator after the caret.
        int selectionStart = this.getSelectionStart();
        int startPos1 = selectionStart - 1;
        int startPos2 = selectionStart - 2;
        int endPos = this.getSelectionStart() + 1;

        if (operatorAfter) {
            if (operatorBefore) {
                // Operators on both sides collapse into the new one, so "2+|×3" with × becomes
                // "2×3".
                editable.replace(startPos1, endPos, operator);
            } else {
                // Only an operator after the caret: it is replaced only by + or –, and only when
                // it is the last character or is followed by '('; otherwise nothing changes.
                char ch = (char)0;
                if (endPos < text.length()) {
                    ch = editable.charAt(endPos);
                }
                if ((ch == (char) 0 || ch == '(') && (operator.equals("+") || operator.equals("\u2013"))) {
                    editable.replace(selectionStart, endPos, operator);
                }
            }
        } else {
            if (operatorBefore) {
                // The operator before the caret is replaced, except that after '(' only + or – may
                // replace it.
                char ch = (char)0;
                if (startPos2 >= 0) {
                    ch = editable.charAt(startPos2);
                }
                if (ch != '(' || (ch == '(' && (operator.equals("+") || operator.equals("\u2013")))) {
                    editable.replace(startPos1, this.getSelectionStart(), operator);
                }
            } else {
                // A plain insert, except that only + or – may follow '('; at the start of the text
                // charBefore is 0, so any operator is inserted.
                if (charBefore != '(' || (charBefore == '(' && (operator.equals("+") || operator.equals("\u2013")))) {
                    editable.insert(selectionStart, operator);
                }
            }
        }
    }

    /**
     * Flips the sign of the number at the caret by wrapping it as "(–n)" or unwrapping it; nothing
     * happens unless an operand character sits directly before or after the caret.
     */
    public final void toggleParentheses() {
        char charBefore = charBeforeCursor();
        char charAfter = charAtCursor();
        if (!isOperandChar(false, charBefore) && !isOperandChar(false, charAfter)) {
            return;
        }

        String text = this.getText().toString();
        int pos = getSelectionStart();

        int start = 0;
        int end = 0;
        boolean found = false;

        int len = text.length();
        // Same scan as currentNumberText, leaving [start, end) as the number run around the caret.
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (isOperandChar(true, ch)) {

            } else {
                if (pos >= start && pos <= i) {
                    end = i;
                    found = true;
                    break;
                }
                start = i + 1;
            }
        }
        if (!found) {
            end = len;
        }

        String operand = text.substring(start, end);

        int numberStartPos1 = start - 1;
        int numberStartPos2 = start - 2;
        int numberEndPos = end;

        Editable editable = getText();
        // Already negated: the ')' after the number is deleted before the "(–", so the first
        // deletion does not shift the index of the second; "(–45)" becomes "45".
        if (numberStartPos2 >= 0 &&
                text.substring(numberStartPos2, start).equals(String.format("(%c", '\u2013'))) {
            if (numberEndPos < len) {
                char ch = editable.charAt(numberEndPos);
                if (ch == ')') {
                    editable.delete(numberEndPos, numberEndPos + 1);
                }
            }
            editable.delete(numberStartPos2, start);
        } else {
            // A ')' is added only when something follows the number and no '(' already precedes
            // it; a number at the end of the text is left open.
            if (numberEndPos < len && !(numberStartPos1 >= 0 && text.charAt(numberStartPos1) == '(')) {
                editable.insert(numberEndPos, ")");
            }

            // Positions before start still match text, because the ')' went in after the number.
            // For example, "3+45×2" becomes "3+(–45)×2" with the caret after 45, and the caret
            // position is clamped to the text length.
            if (numberStartPos1 >= 0 && editable.charAt(numberStartPos1) == '(') {
                editable.insert(start, "\u2013");
                int selectEnd = numberEndPos + 1;
                if (selectEnd > editable.length()) {
                    selectEnd = editable.length();
                }
                setSelection(selectEnd);
            } else {
                editable.insert(start, String.format("(%c", '\u2013'));
                int selectEnd = numberEndPos + 2;
                if (selectEnd > editable.length()) {
                    selectEnd = editable.length();
                }
                setSelection(selectEnd);
            }
        }
    }

    /**
     * Produces the ASCII form for evaluation: separators and no-break spaces are removed, the
     * decimal separator becomes '.', and –, ×, ÷ become -, *, /. The characters ^, %, !, π and e
     * and the function names stay as they are.
     */
    public final String getExpression() {
        String expression = getText().toString();

        expression = expression.replace(String.valueOf(LocaleFormat.groupingSeparator), "");
        expression = expression.replace(String.valueOf('\u00a0'), "");
        expression = expression.replace(String.valueOf(LocaleFormat.decimalSeparator), ".");
        expression = expression.replace("\u2013", "-");
        expression = expression.replace("\u00d7", "*");
        expression = expression.replace("\u00f7", "/");

        return expression;
    }

    public void setOnCalcEditTextListener(OnCalcEditTextListener listener) {
        this.listener = listener;
    }

    /**
     * This has an effect only once initView has created textWatcher.
     */
    public void setOnNumberChangedListener(GroupingTextWatcher.ResultListener callback) {
        if (textWatcher != null) {
            textWatcher.setListener(callback);
        }
    }

    /**
     * Outside the layout editor, font setting 2 keeps the default typeface and any other setting
     * loads a font asset; where isLollipop holds, focus no longer opens the soft keyboard.
     */
    public final void initView(Context context) {
        setRawInputType(InputType.TYPE_CLASS_TEXT);
        setTextIsSelectable(true);

        if (!isInEditMode()) {
            int fontType = AppPrefs.getFontSetting(context);
            if (fontType != 2) {
                Typeface typeface = Typeface.createFromAsset(
                        context.getAssets(), LocaleFormat.getFontPath(fontType));
                super.setTypeface(typeface);
            }

            if (AndroidUtils.isLollipop) {
                setShowSoftInputOnFocus(false);
            }
        }

        textWatcher = new GroupingTextWatcher(this);
        this.addTextChangedListener(textWatcher);

        requestFocus();
    }

    /**
     * Converts ASCII operators to display symbols and moves the caret to the end; the cast calls
     * TextView's CharSequence overload, because passing the String would call this method again.
     */
    public void setText(String text) {
        text = text.replace('-', '\u2013');
        text = text.replace('*', '\u00d7');
        text = text.replace('/', '\u00f7');
        setText((CharSequence) text);

        setSelection(getText().length());
    }

    /** Reports input limits: 1 when a number reaches 15 characters, 2 at 10 decimals. */
    public interface OnCalcEditTextListener {
        void onInputError(int errorType);
    }

    public void clear() {
        setText("");
    }

    /**
     * deleteLast, insertBracket, insertDot and toggleSign only forward to the methods above.
     */
    public void deleteLast() {
        deleteBackward();
    }

    public void insertBracket() {
        insertOpenParen();
    }

    public void insertDot() {
        insertDecimalPoint();
    }

    public void toggleSign() {
        toggleParentheses();
    }

    /**
     * Inserts a function as shown on its key, "sin(" or "sin⁻¹(" and so on, or "√" for ROOT. After
     * an operand or ')' a × comes first.
     */
    public void insertFunction(CalcKey key) {
        String name;
        switch (key) {
            case SIN: name = "sin("; break;
            case COS: name = "cos("; break;
            case TAN: name = "tan("; break;
            case ARCSIN: name = "sin\u207b\u00b9("; break;
            case ARCCOS: name = "cos\u207b\u00b9("; break;
            case ARCTAN: name = "tan\u207b\u00b9("; break;
            case LN: name = "ln("; break;
            case LOG: name = "log("; break;
            // Any key other than the eight listed, ROOT included, inserts √.
            default: name = "\u221a"; break;
        }
        insertAfterOperand(name);
    }

    /** PI inserts π and E inserts e, after a × when an operand comes before; FACT appends "!". */
    public void insertSymbol(CalcKey key) {
        // '!' is inserted as it is, with no × before it; any key other than FACT and PI inserts e.
        if (key == CalcKey.FACT) {
            getText().insert(getSelectionStart(), "!");
        } else {
            insertAfterOperand(key == CalcKey.PI ? "\u03c0" : "e");
        }
    }

    /** Inserts a random number between 0 and 1 with three decimals. */
    public void insertRandom() {
        // Math.random() times 1000 truncates to 0–999, and %03d pads it to three digits, so 7
        // gives "0.007" with '.' as separator.
        insertAfterOperand(String.format("0%c%03d", LocaleFormat.decimalSeparator, (int) (Math.random() * 1000)));
    }

    /**
     * Inserts expr at the caret with display operators, as setText does; an expression that is not
     * one plain value goes in parentheses.
     */
    public void insertExpression(String expr, boolean singleValue) {
        expr = expr.replace('-', '\u2013').replace('*', '\u00d7').replace('/', '\u00f7');
        insertAfterOperand(singleValue ? expr : "(" + expr + ")");
    }

    /**
     * A × goes first when the text would otherwise follow an operand, ')', '%' or '!'; grouping
     * separators do not count here.
     */
    private void insertAfterOperand(String text) {
        char charBefore = charBeforeCursor();
        if (isOperandChar(false, charBefore) || charBefore == ')' || charBefore == '%' || charBefore == '!') {
            text = "\u00d7" + text;
        }
        getText().insert(getSelectionStart(), text);
    }
}
