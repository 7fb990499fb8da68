/*
 * A calculator input field that keeps the typed input in the public expression field and shows a
 * formatted copy of it wrapped in prefix and suffix. The expression is one operand, optionally
 * followed by an ASCII operator ("+", "-", "*" or "/") and a second operand, and always uses "."
 * as its decimal point. setKey edits the expression one key at a time. It then normalizes the
 * operands, undoes the key if digitFilter rejects an operand, renders the display and notifies the
 * listener. splitOperands turns the expression into a [left, operator, right] triple that
 * evaluate, computeValue, setKey and every display setter rely on. evaluate replaces a pending
 * operation with its result, and it also runs whenever the field loses focus.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.DecimalValidator;
import com.bellatia.calc.utils.LocaleFormat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;


import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Objects;

import app.keypad.NumberFormatType;

import app.calc.keypad.CalcKey;

import com.bellatia.libjee.utils.AndroidUtils;

public class MultiEditText extends AppCompatEditText {

    /**
     * Selects the base (BIN, OCT, HEX or decimal) that evaluate uses, and whether setKey groups
     * digits and applies digitFilter.
     */
    public NumberFormatType formatType;
    /**
     * Text shown before the formatted expression. It is never part of expression.
     */
    public String prefix;
    /**
     * Text shown after the formatted expression. It is never part of expression.
     */
    public String suffix;
    /**
     * Raw input behind the display: digits, A–F, "." and at most one operator in use, with no
     * grouping or symbols. Most methods call length() on it without a null check, so it must stay
     * non-null.
     */
    public String expression;
    /**
     * Caps the decimal places of evaluate and computeValue results. When it is 0, the DOT key is
     * ignored.
     */
    public int digitLimit;
    /**
     * Null until setDigitLimit is called. While it is null, setKey accepts operands of any length.
     */
    public DecimalValidator digitFilter;

    /** The format types as callers name them: the NumberFormatType constants. */
    public static final class FormatType {
        /**
         * These are the very same enum instances, so comparisons with == against NumberFormatType
         * keep working.
         */
        public static final NumberFormatType CURRENCY = NumberFormatType.CURRENCY, PERCENT = NumberFormatType.PERCENT,
                NUMBER = NumberFormatType.NUMBER, HEX = NumberFormatType.HEX, BIN = NumberFormatType.BIN, OCT = NumberFormatType.OCT;
    }

    /** Told after each key with the raw expression and its length. */
    public interface OnValueChangedListener {
        void onInputChanged(View view, int length, String text);
    }

    /**
     * Adds nothing to OnValueChangedListener. Its instances are passed to setKey as that type.
     */
    public interface OnInputChangedListener extends OnValueChangedListener {
    }

    /**
     * Every constructor ends in initialize, so prefix, suffix and expression start as empty
     * strings, not null.
     */
    public MultiEditText(Context context) {
        super(context);
        initialize(context);
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Resets the state, loads the preferred font and takes focus. digitFilter is left untouched,
     * so a new field starts without digit validation.
     */
    public final void initialize(Context context) {
        formatType = NumberFormatType.NUMBER;
        prefix = "";
        suffix = "";
        expression = "";
        digitLimit = 2;

        if (!isInEditMode()) {
            int fontType = AppPrefs.getFontSetting(context);
            // Any font setting other than 2 loads a font asset from LocaleFormat.getFontPath. With
            // 2, the default typeface stays.
            if (fontType != 2) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), LocaleFormat.getFontPath(fontType));
                setTypeface(tf);
            }

            // Stops the system keyboard from opening on focus, so the field gets its input through
            // setKey.
            if (AndroidUtils.isLollipop) {
                setShowSoftInputOnFocus(false);
            }
        }
        requestFocus();
        // Leaving the field completes a pending operation, e.g. "12+3" becomes "15".
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                evaluate();
            }
        });
    }

    /**
     * Maps the four ASCII operators that splitOperands produces to display glyphs: "-" becomes the
     * minus sign U+2212, "*" becomes "×" and "/" becomes "÷". Null or any other text gives null.
     */
    public static String toDisplaySymbol(String op) {
        if (op == null) {
            return null;
        } else if (op.equals("+")) {
            return "+";
        } else if (op.equals("-")) {
            return "−";
        } else if (op.equals("*")) {
            return "×";
        } else if (op.equals("/")) {
            return "÷";
        }
        return null;
    }

    /**
     * Splits at the first operator found, trying "+" first, then a "-" that
     * NumberFormatter.hasMinusInside accepts, then "*", then "/". The result is always three
     * elements: left, operator or null, right or null. "12+3" gives ["12","+","3"], and "7" gives
     * ["7",null,null]. Only the first two pieces of a split are used, so "1+2+3" keeps "1" and
     * "2".
     */
    public static String[] splitOperands(String expr) {
        String[] parts = {expr};

        String op;
        if (expr.contains("+")) {
            op = "+";
            parts = expr.split("\\+");
        } else if (NumberFormatter.hasMinusInside(expr)) {
            op = "-";
            // A leading "-" is a sign, not the operator. For "-5-3", "5-3" is split into "5" and
            // "3", and the sign is put back to give "-5".
            if (expr.startsWith("-")) {
                parts = expr.substring(1).split("-");
                try {
                    parts[0] = "-" + parts[0];
                } catch (ArrayIndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("splitOp:text", expr);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    parts = new String[]{"0"};
                }
            } else {
                parts = expr.split("-");
            }
        } else if (expr.contains("*")) {
            op = "*";
            parts = expr.split("\\*");
        } else if (expr.contains("/")) {
            op = "/";
            parts = expr.split("/");
        } else {
            op = null;
        }

        // String.split drops trailing empty pieces. "12+" therefore gives a null right operand,
        // and a lone "+" gives an empty array, which makes the left operand "0".
        return new String[]{
                parts.length != 0 || op == null ? parts[0] : "0",
                op,
                parts.length > 1 ? parts[1] : null
        };
    }

    /**
     * 키보드를 눌렀을 경우 계산을 수행시켜서 결과를 보여준다.
     *  ex) 1+5 를 수행한 경우 6 을 보여줌.
     * @return 계산을 수행했으며 결과를 보여줬다면 true, 그렇지 않으면(계산식이 없거나 연산자가 없을 때) false
     */
    public final boolean evaluate() {
        // An empty expression leaves the field unchanged.
        if (expression == null || expression.length() == 0) return false;

        String[] texts = splitOperands(expression);
        // BIN, OCT and HEX operands are read, and the result written, in the field's own base.
        int radix = formatType == NumberFormatType.BIN ? 2 : formatType == NumberFormatType.OCT ? 8 : formatType == NumberFormatType.HEX ? 16 : 10;
        if (texts[1] == null) {
            return false;
        } else if (texts[2] == null) {
            if (radix != 10) {
                setTextWithoutFormat(texts[0]);
            } else {
                setTextWithFormat(texts[0], digitLimit);
            }
            return true;
        }

        // Both operands are read in the field's own base through parseOperand, so unreadable text
        // counts as 0.
        double val1 = parseOperand(texts[0], radix);
        double val2 = parseOperand(texts[2], radix);

        double result = 0.0;
        if (texts[1].equals("+")) {
            result = val1 + val2;
        } else if (texts[1].equals("-")) {
            result = val1 - val2;
        } else if (texts[1].equals("*")) {
            result = val1 * val2;
        } else if (texts[1].equals("/")) {
            result = val1 / val2;
        }

        // The cast to long truncates toward zero. In HEX, "A/4" is 10/4 = 2.5, which becomes 2 and
        // shows "2". "F*F" is 225 and shows "E1".
        if (radix != 10) {
            setTextWithoutFormat(Long.toString((long) result, radix).toUpperCase());
            return true;
        }

        // Decimal places come from NumberFormatter.decimalDigitCount(result), capped at digitLimit; with digitLimit 2, at
        // most two decimals are shown.
        int decimalPlaces = (int) Math.min(NumberFormatter.decimalDigitCount(result), digitLimit);
        // The one-argument setTextWithFormat stores the result string as the new expression,
        // mapping the locale decimal separator back to ".".
        setTextWithFormat(NumberFormatter.formatGrouped(result, decimalPlaces));
        return true;
    }

    /**
     * Same arithmetic as evaluate in base 10, but expression and the displayed text are left
     * untouched. With no operator or no right operand, it returns the left operand.
     */
    public final double computeValue() {
        // An empty expression reads as 0 instead of a default value.
        if (expression == null || expression.length() == 0) {
            return 0.0;
        }

        String[] texts = splitOperands(expression);
        double val1 = NumberFormatter.parseDoubleSafe(texts[0]);

        if (texts[1] == null || texts[2] == null) { // 운산자가 없을 때
            return val1;
        }

        double val2 = NumberFormatter.parseDoubleSafe(texts[2]);

        double result = 0.0;
        if (texts[1].equals("+")) {
            result = val1 + val2;
        } else if (texts[1].equals("-")) {
            result = val1 - val2;
        } else if (texts[1].equals("*")) {
            result = val1 * val2;
        } else if (texts[1].equals("/")) {
            result = val1 / val2;
        }

        // Goes through the same NumberFormatter.formatGrouped and parseDoubleSafe pair as evaluate, so the returned value uses the
        // same decimal cap as the displayed result.
        int decimalPlaces = (int) Math.min(NumberFormatter.decimalDigitCount(result), digitLimit);
        String resultStr = NumberFormatter.formatGrouped(result, decimalPlaces);
        return NumberFormatter.parseDoubleSafe(resultStr);
    }

    /**
     * Empties both the expression and the display. The prefix and suffix disappear as well,
     * because setText("") is used.
     */
    public final void clear() {
        expression = "";
        setText("");
    }

    public final double getDoubleOrDefault(double defValue) {
        // Expressions accepted by NumberFormatter.isOperation are computed; any other text is read directly, with
        // defValue as the fallback.
        if (NumberFormatter.isOperation(expression)) {
            return computeValue();
        } else {
            return NumberFormatter.parseDoubleOr(expression, defValue);
        }
    }

    /**
     * A computed expression is truncated by the int cast, so "1+0.5" gives 1. Other text goes
     * through Integer.parseInt, so "1.5" or "" gives defValue.
     */
    public final int getIntOrDefault(int defValue) {
        if (NumberFormatter.isOperation(expression)) {
            return (int) computeValue();
        } else {
            int value = defValue;
            try {
                value = Integer.parseInt(expression);
            } catch (Exception ignored) {
            }
            return value;
        }
    }

    /**
     * expression must be non-null. An empty expression reads as "0".
     */
    public final String getExpressionOrZero() {
        return (expression.length() == 0) ? "0" : expression;
    }

    /**
     * Sets both the decimal cap used by evaluate and the validator that setKey checks operands
     * against. type is passed to DecimalValidator unchanged.
     */
    public void setDigitLimit(int type, int limit) {
        digitLimit = limit;
        digitFilter = new DecimalValidator(type, limit);
    }

    /**
     * Passes no affixes, so for any type other than CURRENCY and PERCENT both prefix and suffix
     * become "".
     */
    public void setFormatType(NumberFormatType type) {
        setFormatType(type, null, null);
    }

    /**
     * Only the type and the affixes change. The current display is not re-rendered until the next
     * setKey or text setter.
     */
    public void setFormatType(NumberFormatType type, String prefix, String suffix) {
        formatType = type;

        // CURRENCY takes both symbols from AppPrefs.getCurrencyAffixes and ignores the passed prefix and suffix.
        // PERCENT sets only the suffix and leaves prefix as it was.
        if (formatType == NumberFormatType.CURRENCY) {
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
                // A custom suffix gets a leading space, so "kg" is shown as " kg". A custom prefix
                // is used as given.
                this.suffix = " " + suffix;
            }
        }
    }

    public void setKey(CalcKey key) {
        setKey(key, null);
    }

    /**
     * Applies one key to expression and then rebuilds the display. The steps are edit, operand
     * normalization, digitFilter check with rollback, rendering and the listener call, in that
     * order. The listener sees the expression after normalization and any rollback.
     */
    public void setKey(CalcKey key, OnValueChangedListener listener) {
        // Kept so that a rejection by digitFilter can restore the expression as it was before this
        // key.
        String oldExpr = expression;

        Objects.toString(key);

        // Digit and A–F keys append their characters. NUM00 appends two zeros, so "5" becomes
        // "500".
        if (key == CalcKey.NUM1) {
            expression = expression + "1";
        } else if (key == CalcKey.NUM2) {
            expression = expression + "2";
        } else if (key == CalcKey.NUM3) {
            expression = expression + "3";
        } else if (key == CalcKey.NUM4) {
            expression = expression + "4";
        } else if (key == CalcKey.NUM5) {
            expression = expression + "5";
        } else if (key == CalcKey.NUM6) {
            expression = expression + "6";
        } else if (key == CalcKey.NUM7) {
            expression = expression + "7";
        } else if (key == CalcKey.NUM8) {
            expression = expression + "8";
        } else if (key == CalcKey.NUM9) {
            expression = expression + "9";
        } else if (key == CalcKey.NUM0) {
            expression = expression + "0";
        } else if (key == CalcKey.NUM00) {
            expression = expression + "00";
        } else if (key == CalcKey.HEXA) {
            expression = expression + "A";
        } else if (key == CalcKey.HEXB) {
            expression = expression + "B";
        } else if (key == CalcKey.HEXC) {
            expression = expression + "C";
        } else if (key == CalcKey.HEXD) {
            expression = expression + "D";
        } else if (key == CalcKey.HEXE) {
            expression = expression + "E";
        } else if (key == CalcKey.HEXF) {
            expression = expression + "F";
        } else if (key == CalcKey.DOT) { // 소수 구분자 처리
            // With digitLimit 0, the decimal point key does nothing.
            if (digitLimit > 0) {
                String[] texts = splitOperands(expression);
                if (texts[1] == null) { // 아직 운산자가 없을 때.
                    if (!expression.contains(".")) { // 소수 구분자가 없을 때만. 소수 구분자를 이미 가진 상태라면 소수 구분자 key 를 눌렀으니 무시한다.
                        // An empty entry first gets a leading ASCII zero, so the point never
                        // stands alone.
                        if (expression.length() == 0) {
                            expression += "0";
                        }
                        expression = expression + ".";
                    }
                } else { // 운산자가 포함된 상태일 때는 뒷값에 적용한다.
                    // The point goes to the right operand: "12+" becomes "12+0.", "12+3" becomes
                    // "12+3.", and "12+3.4" stays unchanged.
                    if (texts[2] == null) {
                        expression += "0.";
                    } else if (!texts[2].contains(".")) {
                        expression = expression + ".";
                    }
                }
            }

        } else if (key == CalcKey.DEL) {
            // Removes the last character. A lone sign left behind is cleared too, so "-5" becomes
            // "" rather than "-".
            if (expression.length() > 0) {
                expression = expression.substring(0, expression.length() - 1);
                if (expression.equals("-")) {
                    expression = "";
                }
            }

        } else if (key == CalcKey.CLEAR) {
            expression = "";

        } else if (key == CalcKey.PLUSMINUS) {
            // An empty or zero entry becomes "-0", so the sign is kept before any digits are
            // typed.
            if (expression.length() == 0 || expression.equals("0")) {
                expression = "-0";
            } else {
                // A pending operation is evaluated first, so the sign applies to its result.
                // BigDecimal negation keeps the digits exactly: "1.50" becomes "-1.50". Text
                // BigDecimal cannot read, such as hex digits, becomes "0".
                if (NumberFormatter.isOperation(expression)) evaluate();
                try {
                    BigDecimal d = new BigDecimal(expression);
                    expression = d.negate().toPlainString();
                } catch (NumberFormatException e) {
                    expression = "0";
                }
            }
        } else if (key == CalcKey.PLUS) {
            // When NumberFormatter.isOperator accepts the expression, its last character is dropped before the new
            // operator is appended. Otherwise, an expression accepted by NumberFormatter.isOperation is evaluated first
            // and the operator follows its result. The other three operator keys work the same
            // way.
            if (NumberFormatter.isOperator(expression)) {
                expression = expression.substring(0, expression.length() - 1);
            } else if (NumberFormatter.isOperation(expression)) {
                evaluate();
            }
            expression = expression + "+";

        } else if (key == CalcKey.MINUS) {
            if (NumberFormatter.isOperator(expression)) {
                expression = expression.substring(0, expression.length() - 1);
            } else if (NumberFormatter.isOperation(expression)) {
                evaluate();
            }
            expression = expression + "-";

        } else if (key == CalcKey.MULTIPLY) {
            if (NumberFormatter.isOperator(expression)) {
                expression = expression.substring(0, expression.length() - 1);
            } else if (NumberFormatter.isOperation(expression)) {
                evaluate();
            }
            expression = expression + "*";

        } else if (key == CalcKey.DIVIDE) {
            if (NumberFormatter.isOperator(expression)) {
                expression = expression.substring(0, expression.length() - 1);
            } else if (NumberFormatter.isOperation(expression)) {
                evaluate();
            }
            expression = expression + "/";

        }

        // An empty expression clears the display, affixes included. The listener is still told,
        // with length 0.
        if (expression.length() == 0) {
            setText("");

        } else {
            String[] texts = splitOperands(expression);
            String expr = "";
            // Each operand is re-rendered by trimNumberText, for HEX, BIN and OCT as for the others.
            // A trailing "." is re-appended so a just-typed decimal point survives the conversion.
            if (formatType == NumberFormatType.HEX || formatType == NumberFormatType.BIN || formatType == NumberFormatType.OCT) {
                expr = trimNumberText(texts[0]) + (texts[0].endsWith(".") ? "." : "");
                if (texts[1] != null) {
                    expr += texts[1];
                    if (texts[2] != null) {
                        expr += trimNumberText(texts[2]) + (texts[2].endsWith(".") ? "." : "");
                    }
                }
            } else {
                // For example, left "007", operator "+" and right "0." give "7+0.".
                expr = trimNumberText(texts[0]) + (texts[0].endsWith(".") ? "." : "");
                if (texts[1] != null) {
                    expr += texts[1];
                    if (texts[2] != null) {
                        expr += trimNumberText(texts[2]) + (texts[2].endsWith(".") ? "." : "");
                    }
                }
            }

            // The text is re-split only when normalization changed it, so texts always matches
            // expression.
            if (!expression.equals(expr)) {
                expression = expr;
                texts = splitOperands(expression);
            }

            // HEX operands are never validated. DEL and CLEAR are also exempt, so shortening the
            // input is never undone.
            if (formatType != NumberFormatType.HEX) {
                if (digitFilter != null) {
                    if (key != CalcKey.DEL && key != CalcKey.CLEAR) {
                        if (texts[2] != null) {
                            // With a right operand, both operands must pass the check. Otherwise
                            // only the left one is checked. A rejection restores oldExpr and
                            // re-splits it, so the display shows the previous input.
                            if (!(!digitFilter.isInvalid(texts[0]) && !digitFilter.isInvalid(texts[2]))) {
                                expression = oldExpr;
                                texts = splitOperands(expression);
                            }
                        } else {
                            if (!!digitFilter.isInvalid(texts[0])) {
                                expression = oldExpr;
                                texts = splitOperands(expression);
                            }
                        }
                    }
                }
            }

            // HEX, BIN and OCT show the expression as is, with ASCII operators. The decimal types
            // get each operand grouped and the operator replaced by its display glyph.
            expr = "";
            if (formatType == NumberFormatType.HEX || formatType == NumberFormatType.BIN || formatType == NumberFormatType.OCT) {
                expr = expression;
            } else { // NUMBER, CURRENCY, PERCENT
                expr = NumberFormatter.formatGroupedString(texts[0]);
                if (texts[1] != null) {
                    expr += toDisplaySymbol(texts[1]);
                    if (texts[2] != null) {
                        expr += NumberFormatter.formatGroupedString(texts[2]);
                    }
                }
            }
            // The caret is moved after the whole text, suffix included, after every key.
            setText(String.format("%s%s%s", prefix, expr, suffix));
            moveCursorToEnd();
        }

        // Called after the display update with the raw expression, so "1234+5" reports length 6.
        if (listener != null) {
            listener.onInputChanged(this, expression.length(), expression);
        }
    }

    /**
     * Loads a value from outside, possibly an operation, and shows each operand through
     * formatPlain.
     */
    public void setTextWithFormatStripZeros(String text) {
        if (text == null) {
            expression = "";
        } else {
            // Each occurrence of NumberFormatter.getDecimalSeparator() becomes ".", so expression keeps "." as its decimal
            // point, the character the DOT key checks for. Null text clears the field.
            expression = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        }
        if (expression.length() == 0) {
            setText("");

        } else {
            String[] texts = splitOperands(expression);
            String formats = NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(texts[0]));
            // The value drops the zeros the display strips, so keys typed after "0.0" continue
            // from "0" (giving "10", not "0.01").
            expression = NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(texts[0]));
            if (texts[1] != null) {
                formats += toDisplaySymbol(texts[1]);
                expression += texts[1];
                if (texts[2] != null) {
                    formats += NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(texts[2]));
                    expression += NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(texts[2]));
                }
            }

            setText(String.format("%s%s%s", prefix, formats, suffix));
            moveCursorToEnd();
        }
    }

    /**
     * text must be non-null. Unlike the one-argument version, expression keeps the passed text
     * except for the separator mapping, and decimalPlaces affects only the display.
     */
    @Deprecated
    public void setTextWithFormatStripZeros(String text, int decimalPlaces) {
        expression = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        if (expression.length() == 0) {
            setText("");

        } else {
            String[] texts = splitOperands(expression);
            String formats = NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(texts[0]), decimalPlaces, false);
            if (texts[1] != null) {
                formats += toDisplaySymbol(texts[1]);
                if (texts[2] != null) {
                    formats += NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(texts[2]), decimalPlaces, false);
                }
            }

            setText(String.format("%s%s%s", prefix, formats, suffix));
            moveCursorToEnd();
        }
    }

    /**
     * Like setTextWithFormatStripZeros, except that each operand is shown through
     * formatGroupedString and expression keeps the passed text after separator mapping. evaluate
     * writes its decimal result through here.
     */
    public void setTextWithFormat(String text) {
        if (text == null) {
            expression = "";
        } else {
            expression = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        }
        if (expression.length() == 0) {
            setText("");

        } else {
            String[] texts = splitOperands(expression);
            String formats = NumberFormatter.formatGroupedString(texts[0]);
            if (texts[1] != null) {
                formats += toDisplaySymbol(texts[1]);
                if (texts[2] != null) {
                    formats += NumberFormatter.formatGroupedString(texts[2]);
                }
            }

            setText(String.format("%s%s%s", prefix, formats, suffix));
            moveCursorToEnd();
        }
    }

    /**
     * Each operand is shown through formatFixed with the given decimal places. evaluate uses this
     * to resolve a dangling operator in decimal mode.
     */
    @Deprecated
    public void setTextWithFormat(String text, int decimalPlaces) {
        if (text == null) {
            expression = "";
        } else {
            expression = text.replace(NumberFormatter.getDecimalSeparator(), ".");
        }
        if (expression.length() == 0) {
            setText("");

        } else {
            String[] texts = splitOperands(expression);
            String formats = NumberFormatter.formatFixed(texts[0], decimalPlaces);
            if (texts[1] != null) {
                formats += toDisplaySymbol(texts[1]);
                if (texts[2] != null) {
                    formats += NumberFormatter.formatFixed(texts[2], decimalPlaces);
                }
            }

            setText(String.format("%s%s%s", prefix, formats, suffix));
            moveCursorToEnd();
        }
    }

    /**
     * The value is turned into text with formatGrouped before being parsed and shown again.
     */
    public void setDoubleWithFormatStripZeros(double value) {
        setTextWithFormatStripZeros(NumberFormatter.formatGrouped(value));
    }

    @Deprecated
    public void setDoubleWithFormatStripZeros(double value, int decimalPlaces) {
        setTextWithFormatStripZeros(NumberFormatter.formatGrouped(value), decimalPlaces);
    }

    /**
     * A long is passed as its plain decimal digits, with no grouping.
     */
    public void setLongWithFormatStripZeros(long value) {
        setTextWithFormatStripZeros(String.valueOf(value));
    }

    @Deprecated
    public void setLongWithFormatStripZeros(long value, int decimalPlaces) {
        setTextWithFormatStripZeros(String.valueOf(value), decimalPlaces);
    }

    /**
     * blockLength must be positive, and text non-null. expression keeps the unpadded text. The
     * display is left-padded with zeros to a multiple of blockLength and cut into blocks: "10110"
     * with 4 and appendSpace gives "0001 0110".
     */
    public void setTextWithBlock(String text, int blockLength, boolean appendSpace) {
        expression = text;

        int cnt = text.length() % blockLength;
        int len = (cnt == 0) ? 0 : blockLength - cnt;
        String padding = "";
        for (int i = 0; i < len; i++) {
            padding += "0";
        }
        text = padding + text;

        String formats = "";
        for (int i = 0; i < text.length(); i += blockLength) {
            int end = i + blockLength;
            String block = text.substring(i, end > text.length() ? text.length() : end);
            formats += formats.length() == 0 ? block : String.format(appendSpace ? " %s" : "%s", block);
        }

        setText(String.format("%s%s%s", prefix, formats, suffix));
        moveCursorToEnd();
    }

    /**
     * Shows the expression verbatim between the affixes. evaluate uses this for results in
     * non-decimal bases.
     */
    public void setTextWithoutFormat(String expression) {
        this.expression = expression;
        setText(String.format("%s%s%s", prefix, expression, suffix));
        moveCursorToEnd();
    }

    /**
     * Makes the text selectable while hiding the cursor.
     */
    public void setFocusOnly() {
        setRawInputType(1);
        setTextIsSelectable(true);
        setCursorVisible(false);
    }

    /**
     * Drops a trailing decimal point and the leading zeros of one operand, keeping its sign and
     * one integer digit: "05" gives "5", "0." gives "0", "-0" stays "-0", "0.50" stays "0.50".
     */
    private static String trimNumberText(String text) {
        if (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }
        // The lookahead keeps the last digit, so "000" gives "0". Because A–F count as digits, hex
        // operands trim the same way: "00A" gives "A".
        return text.replaceFirst("^(-?)0+(?=[0-9A-F])", "$1");
    }

    /**
     * Reads one operand in the given base. Text that base cannot read gives 0, as
     * NumberFormatter.parseDoubleSafe does for base 10.
     */
    private static double parseOperand(String text, int radix) {
        if (radix == 10) {
            return NumberFormatter.parseDoubleSafe(text);
        }
        try {
            // Long.parseLong accepts a leading "-" in any base. Text beyond the long range also
            // fails and gives 0.
            return Long.parseLong(text, radix);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * From here to setTextWithDecimals, each method is an alternate name that delegates to a
     * method above. Note that getTextWithoutFormat returns expression, not the visible text.
     */
    public String getValue() {
        return expression;
    }

    public String getTextWithoutFormat() {
        return expression;
    }

    public String getValueOrZero() {
        return getExpressionOrZero();
    }

    public double getDouble() {
        return getDoubleOrDefault(0);
    }

    public double getDoubleValueOr(double defValue) {
        return getDoubleOrDefault(defValue);
    }

    public int getIntValue() {
        return getIntOrDefault(0);
    }

    public int getIntValueOr(int defValue) {
        return getIntOrDefault(defValue);
    }

    public boolean calculate() {
        return evaluate();
    }

    public void initInput() {
        clear();
    }

    public void setTextWithDecimals(String text, int decimalPlaces) {
        setTextWithFormat(text, decimalPlaces);
    }

    /**
     * Places the caret after the full displayed text, affixes included.
     */
    public final void moveCursorToEnd() {
        int strLength = getText().length();
        setSelection(strLength, strLength);
    }
}
