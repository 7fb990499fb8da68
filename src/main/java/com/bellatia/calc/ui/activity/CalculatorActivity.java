/*
 * Runs the watch calculator screen. Once the WatchViewStub inflates its round or rectangular
 * layout, the screen binds the formula field, the clear and delete buttons, a two-page keypad
 * pager and the hint overlays. Key presses reach mKeypadListener, which edits the formula through
 * CalcEditText, and the RESULT key runs calculate. That method closes brackets, converts display
 * text into engine syntax, evaluates it, writes the formatted answer back and saves history.
 * Preferences carry state between presses: the just-calculated flag, the stored
 * operator-and-operand for repeated results, the last formula and the angle mode. A Wearable
 * message client, connected in onResume and disconnected in onPause, receives background colour
 * changes, and ambient mode swaps the keypad for a clock.
 */
package com.bellatia.calc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WatchViewStub;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.engine.Calculator;
import com.bellatia.calc.engine.SyntaxException;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.ui.adapter.KeypadViewAdapter;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.ui.control.GroupingTextWatcher;
import com.bellatia.calc.ui.control.RepeatTouchListener;
import com.bellatia.calc.ui.view.Keypad0View;
import com.bellatia.calc.ui.view.Keypad2View;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.Formats;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.SyncUtils;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Vector;

@SuppressWarnings("WeakerAccess")
public class CalculatorActivity extends WearableActivity
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {

    /**
     * Application context captured in onCreate; it is used for the preference and sync calls that
     * need no activity.
     */
    private Context mAppContext;

    /**
     * Every view field below is assigned only inside the WatchViewStub inflation callback in
     * onCreate, so it is null until the layout has inflated.
     */
    private TextView mTimeText;
    private CalcEditText mFormulaEditText;
    private ImageView mBgImage;
    private ImageView mClearButton;
    private ImageView mDelButton;

    private ViewPager mKeypadViewPager;
    private KeypadViewAdapter mKeypadPagerAdapter;
    private KeypadView mBasicKeypadView;
    private KeypadView mSciKeypadView;

    private ViewGroup mHistoryHintLayout;
    private ViewGroup mKeypadHintLayout;

    private GoogleApiClient mGoogleApiClient;
    private Handler mHandler = new Handler();

    private Calculator mCalculator;

    /**
     * Text size bounds and step read from dimension resources and handed to the formula field,
     * which shrinks its text between them as the expression grows.
     */
    private float mMaxTextSize;
    private float mMinTextSize;
    private float mStepTextSize;

    private void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    // DB에 히스토리 저장
    private void saveHistory(String exp, String ans) {
        // History rows go through the shared table helper; id -1 marks a new row rather than an
        // existing one.
        CalcHistoryTable dbHelper = CalcHistoryTable.getInstance(getApplicationContext());

        CalcHistoryTable.CalcHistoryRow historyEntry = new CalcHistoryTable.CalcHistoryRow();
        historyEntry.id = -1;
        historyEntry.formula = exp;
        // The formula keeps the display separator, but the result is normalised to '.' so stored
        // answers parse the same whatever the locale; insertExpression later turns '.' back into
        // the display separator.
        historyEntry.result = ans.replace(Formats.decimalSeparator, '.');

        dbHelper.addRow(getApplicationContext(), historyEntry);
    }

    private void showLimitError(int errorCode) {
        // Codes come from CalcEditText's input-error callback: 1 means too many digits, 2 means
        // too many digits after the separator. Any other code shows nothing.
        if (errorCode == 1) {
            showMessage(R.string.error_digit_max);
        } else if (errorCode == 2) {
            showMessage(R.string.error_digit_after_dot_max);
        }
    }

    private void showToast(String str) {
        // Null or empty text shows no toast, so callers can pass optional messages without
        // checking them.
        if (str == null || str.length() == 0) {
            return;
        }

        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    private String closeBrackets(String exp) {
        // A trailing binary operator is dropped first, so "3*(2+" becomes "3*(2" before brackets
        // are balanced.
        if (exp.endsWith("+") || exp.endsWith("-")
                || exp.endsWith("*") || exp.endsWith("/")) {
            exp = exp.substring(0, exp.length() - 1);
        }

        // Net count of open brackets. For "3*(2*(4" it ends at 2, and two ')' are appended to give
        // "3*(2*(4))". When ')' outnumbers '(' the count is negative and nothing is appended.
        int count = 0;
        for (int i = 0; i < exp.length(); i++) {
            char c = exp.charAt(i);
            if (c == '(')
                count++;
            else if (c == ')')
                count--;
        }
        for (int i = 0; i < count; i++) {
            exp += ")";
        }

        return exp;
    }

    private String convertToExpression(String calcExp) {
        // Scientific notation from earlier results such as "1.0E+20" is reduced to "1.0E20", the
        // form handed to the engine.
        String exp = calcExp.replace("E+", "E");
        // The inverse trig forms must be rewritten before the degree step below, which matches
        // "sin" and so on anywhere in the string. In degree mode an already rewritten "asin"
        // therefore becomes "asind" as well.
        exp = exp.replace(String.format("sin%s", "\u207b\u00b9"), "asin");
        exp = exp.replace(String.format("cos%s", "\u207b\u00b9"), "acos");
        exp = exp.replace(String.format("tan%s", "\u207b\u00b9"), "atan");

        if (AppPrefs.isDegMode(getApplicationContext())) {
            exp = exp.replace("sin", "sind").replace("cos", "cosd")
                    .replace("tan", "tand");
        }

        // The single root character from the display is spelled out as the engine's sqrt function.
        exp = exp.replace("\u221a", "sqrt");

        return exp;
    }

    /**
     * Evaluates the displayed formula, writes the formatted result back into it and records it in
     * history. Returns null for NaN or infinite results and 0 for number-only input with no stored
     * repeat operation. The RESULT
     * key ignores the return value.
     */
    private BigDecimal calculate() {
        // Stays 0 on every error path, so a caught exception makes the method return zero.
        double ansDouble = 0;
        // The display text is bracket-balanced before any check, so an unfinished "(2+3" is
        // evaluated as "(2+3)".
        String exp = closeBrackets(mFormulaEditText.getExpression());

        AppLogger.info("CalculatorActivity", "calc, expr: " + exp);

        // Input made only of digits, E and separators is left on screen untouched and 0 is
        // returned without evaluating, unless a repeat operation is stored. The empty string
        // matches too.
        if (exp.matches(String.format("^[0-9E.%c]*$", Formats.decimalSeparator))
                && AppPrefs.getLastOpAndNum(getApplicationContext()) == null) {
            // 숫자만 있으면 계산하지 않는다.
            return BigDecimal.valueOf(ansDouble);
        }

        AppLogger.info("CalculatorActivity", "calc, exp[display]: " + exp);

        // 마지막 입력된 번호 또는 operator를 찾아서 저장해놓는다.
        String lastOpAndNum = findLastOperation(exp);
        if (lastOpAndNum != null) {
            AppPrefs.setLastOpAndNum(getApplicationContext(), lastOpAndNum);
        } else {
            // The stored value survives only between consecutive RESULT presses, because every
            // other key ends in clearLastAnswer.
            lastOpAndNum = AppPrefs.getLastOpAndNum(getApplicationContext());
            if (lastOpAndNum != null) {
                exp += lastOpAndNum;
            }
        }

        AppLogger.info("CalculatorActivity", "calc, lastOpAndNum: " + lastOpAndNum);

        try {
            String calcExp = convertToExpression(exp);
            AppLogger.info("CalculatorActivity", "calc, exp[calc]: " + calcExp);
            ansDouble = mCalculator.evaluate(calcExp);
            AppLogger.info("CalculatorActivity", "calc, res[double]: " + ansDouble);
            if (Double.isNaN(ansDouble)) {
                showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                return null;
            } else if (Double.isInfinite(ansDouble)) {
                showToast(String.format("%s (%s)", getString(R.string.error_invalid_op)
                        , getString(ansDouble == Double.POSITIVE_INFINITY ?
                                R.string.error_positive_infinity : R.string.error_negative_infinity)));
                return null;
            }

            // For Arabic and Persian locales the answer is built with English digits but the app's
            // own separators, so the engine can read it back; other locales use their default
            // symbols.
            String language = Locale.getDefault().getLanguage();
            boolean isArabic = language.equals("ar") || language.equals("fa");

            DecimalFormatSymbols symbols = new DecimalFormatSymbols(isArabic ? Locale.ENGLISH : Locale.getDefault());
            if (isArabic) {
                symbols.setDecimalSeparator(Formats.decimalSeparator);
                symbols.setGroupingSeparator(Formats.groupingSeparator);
            }
            // No grouping and at most 15 fraction digits; 2.0 prints as "2" and 1/3 as
            // "0.333333333333333".
            DecimalFormat df = new DecimalFormat("0.###############", symbols);
            String ansStr = df.format(ansDouble);
            AppLogger.info("CalculatorActivity", "calc, ansStr: " + ansStr);

            // 결과가 길 경우 소숫점 이하 표시 길이를 제한한다.
            int decPos = ansStr.indexOf(Formats.decimalSeparator);
            AppLogger.info("CalculatorActivity", "calc, decPos: " + decPos);
            if (decPos > 0) {
                int numOfDec = ansStr.length() - decPos - 1;
                AppLogger.info("CalculatorActivity", "calc, numOfDec: " + numOfDec);
                int limitNumOfDec = AppPrefs.getCalcNumOfDecimals(mAppContext);
                AppLogger.info("CalculatorActivity", "calc, limitNumOfDec: " + limitNumOfDec);

                if (numOfDec > limitNumOfDec) {
                    ansStr = df.format(NumberFormatter.roundHalfUp(ansDouble, limitNumOfDec));
                }
            }

            // Answers of 15 or more characters fall back to BigDecimal's string form, which can
            // switch to exponent notation such as "1.0E+20". The separator is then swapped back
            // for display, and the "E+" is removed again when the text is next evaluated.
            if (ansStr.length() >= 15) {
                ansStr = BigDecimal.valueOf(ansDouble).toString().replace('.', Formats.decimalSeparator);
                AppLogger.info("CalculatorActivity", "calc, ansStr(BigDecimal valueOf): " + ansStr);
            }

            mFormulaEditText.setText(ansStr);

            // Flags the text on screen as a finished answer, so the next digit-like key in
            // handleKey clears it instead of appending.
            AppPrefs.setJustCalced(getApplicationContext(), true);
            saveHistory(exp, ansStr);
        } catch (EmptyStackException | SyntaxException e) {
            AppLogger.error("CalculatorActivity", "calc, " + e);
            showMessage(R.string.error_wrong_format);
        } catch (NumberFormatException e) {
            AppLogger.error("CalculatorActivity", "calc, " + e);
            // Only a message with exactly one ':' is inspected, and its part after the colon
            // decides between the NaN and the positive-infinity text.
            String[] str = e.getMessage().split(":");
            if (str.length == 2) {
                if (str[1].contains("NaN")) {
                    showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                } else if (str[1].contains("Infinity")) {
                    showToast(String.format("%s (%s)", getString(R.string.error_invalid_op)
                            , getString(R.string.error_positive_infinity)));
                }
            }
        } catch (ArithmeticException e) {
            AppLogger.error("CalculatorActivity", "calc, " + e);
            String msg = e.getMessage();
            // The engine's message text picks the toast: NaN, signed infinity, division by zero,
            // or a generic error.
            if (msg.contains("NaN")) {
                showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
            } else if (msg.contains("+Infinity")) {
                showToast(String.format("%s (%s)", getString(R.string.error_invalid_op)
                        , getString(R.string.error_positive_infinity)));
            } else if (msg.contains("-Infinity")) {
                showToast(String.format("%s (%s)", getString(R.string.error_invalid_op)
                        , getString(R.string.error_negative_infinity)));
            } else if (msg.contains("zero")) {
                showMessage(R.string.error_invalid_op);
            } else {
                showMessage(R.string.error_unknown);
            }
        } catch (RuntimeException e) {
            AppLogger.error("CalculatorActivity", "calc, " + e);
            String msg = e.getMessage();
            // Only messages naming an operator or function produce the wrong-format notice; other
            // runtime errors are just logged.
            if (msg.contains("operator") || msg.contains("function")) {
                showMessage(R.string.error_wrong_format);
            }
            e.printStackTrace();
        }

        return BigDecimal.valueOf(ansDouble);
    }

    private void toggleDegRad() {
        // Two-state toggle: "Deg" becomes "Rad" and any other stored value becomes "Deg". The new
        // mode is saved and shown on the scientific keypad.
        String angle = AppPrefs.getDegRadMode(mAppContext);
        if (angle.equals("Deg")) {
            angle = "Rad";
        } else {
            angle = "Deg";
        }
        AppPrefs.setDegRadMode(mAppContext, angle);
        ((Keypad2View) mSciKeypadView).setDegRad(angle);
    }

    // 숫자와 구분자로만 이루어진 문자열인지 검사한다.
    private boolean isNumericInput(String str) {
        // Empty or null input yields false because numeric is set only after a character is
        // accepted. "1,234.5" yields true and "3+4" false, and a lone separator also counts as
        // numeric.
        boolean numeric = false;
        if (str != null) {
            char c;
            for (int i = 0, len = str.length(); i < len; i++) {
                c = str.charAt(i);
                if (c < '0' || c > '9') {
                    if (c != Formats.decimalSeparator && c != Formats.groupingSeparator && c != '.') {
                        return false;
                    }
                }
                numeric = true;
            }
        }

        return numeric;
    }

    /**
     * Scans backwards, collecting digits and the decimal separator until the first other
     * character. That character yields operator plus operand only when it is one of + - * / ^ and
     * is not the last character. "12+34" gives "+34", while "12+" and "(3)" give null.
     */
    private String findLastOperation(String exp) {
        String operation = null;
        String number = "";
        int len = exp.length();
        for (int i = len - 1; i >= 0; i--) {
            char c = exp.charAt(i);
            if (c >= '0' && c <= '9' || c == Formats.decimalSeparator) {
                number = c + number;
            } else {
                if (i != len - 1
                        && (c == '+' || c == '-' || c == '*' || c == '/' || c == '^')) {
                    // 1.5e-2를 0.015로 계산했을 때 마지막 연산을 구하는 데 문제가 발생한다.
                    if ((c == '+' || c == '-') && (i - 1 >= 0 && exp.charAt(i - 1) == 'E')) {
                        break;
                    }
                    operation = c + number;
                }
                break;
            }
        }

        return operation;
    }

    private void refreshDegRad() {
        // Reads the saved mode and redraws the scientific keypad label when that page is selected.
        String deg = AppPrefs.getDegRadMode(mAppContext);
        ((Keypad2View) mSciKeypadView).setDegRad(deg);
    }

    private void deleteLastChar() {
        mFormulaEditText.deleteLast();
        // When sync is enabled, each deletion and full clear pushes state to Application.syncPath.
        if (AppPrefs.isSyncEnabled(mAppContext)) {
            SyncUtils.sync(mAppContext, Application.syncPath);
        }
    }

    // 전체삭제시의 동작
    private void clearAll() {
        // Clearing also drops the just-calculated flag and the stored repeat operation, so the
        // next RESULT starts fresh.
        AppPrefs.setJustCalced(getApplicationContext(), false);
        mFormulaEditText.clear();
        clearLastAnswer();
        if (AppPrefs.isSyncEnabled(mAppContext)) {
            SyncUtils.sync(mAppContext, Application.syncPath);
        }
    }

    // 전체삭제 또는 키패드 입력시의 동작
    private void clearLastAnswer() {
        AppPrefs.setLastOpAndNum(getApplicationContext(), null);
    }

    private void applyBgColor() {
        AppLogger.info("CalculatorActivity", "applyBgColors");
        // The overlay filter tints the background image with the colour kept in
        // Application.bgColor, which onMessageReceived updates.
        mBgImage.setColorFilter(Application.bgColor, PorterDuff.Mode.OVERLAY);
    }

    private void openHistory() {
        Intent intent = new Intent(CalculatorActivity.this, CalcHistoryActivity.class);
        // Request code 2003 must match the case in onActivityResult, where the picked history
        // entry is read.
        startActivityForResult(intent, 2003);
    }

    private void fadeOutHistoryHint() {
        // The hint is marked as shown when tapped, before the fade finishes, so it will not
        // reappear on the next launch.
        AppPrefs.markHistoryHintShown(mAppContext);
        Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
        // After the 500 ms fade the history hint is removed and the keypad hint takes its place,
        // so the hints are shown one after the other.
        animation1.setDuration(500);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHistoryHintLayout.setVisibility(View.GONE);
                mKeypadHintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHistoryHintLayout.startAnimation(animation1);
    }

    private void fadeOutKeypadHint() {
        // The second and last hint: it is marked as shown and then faded out, and no hint follows
        // it.
        AppPrefs.markKeypadHintShown(mAppContext);
        Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(500);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mKeypadHintLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mKeypadHintLayout.startAnimation(animation1);
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        AppLogger.info("CalculatorActivity", "onEnterAmbient: " + ambientDetails);
        // Ambient mode hides the keypad, background and clear button and shows only a clock, which
        // onUpdateAmbient refreshes.
        mFormulaEditText.setCursorVisible(false);
        mKeypadViewPager.setVisibility(View.GONE);
        mBgImage.setVisibility(View.GONE);
        mClearButton.setVisibility(View.GONE);
        mTimeText.setVisibility(View.VISIBLE);
        mTimeText.setText(DateTime.formatTimeDefault(new DateTime(), 3));
    }

    // 숫자 값이면 단일 값으로 삽입한다.
    public void insertValue(String text) {
        // Purely numeric text is inserted as one value; anything else is inserted as an expression
        // to be edited.
        insertExpression(text, isNumericInput(text));
    }

    public void insertExpression(String text, boolean isSingleValue) {
        AppLogger.info("CalculatorActivity", "insertExpression: " + text + ", isSingleValue: " + isSingleValue);
        // Incoming text uses '.' as the decimal mark, so it is converted to the display separator
        // before insertion.
        mFormulaEditText.insertExpression(text.replace('.', Formats.decimalSeparator), isSingleValue);
    }

    /**
     * 지속적으로 보여져야 하는 내용 업데이트
     */
    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        AppLogger.info("CalculatorActivity", "onUpdateAmbient");
        // Called by the wearable framework while in ambient mode; only the clock text is redrawn.
        mTimeText.setText(DateTime.formatTimeDefault(new DateTime(), 3));
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        AppLogger.info("CalculatorActivity", "onExitAmbient");
        // Restores exactly the views hidden in onEnterAmbient and hides the clock again.
        mFormulaEditText.setCursorVisible(true);
        mKeypadViewPager.setVisibility(View.VISIBLE);
        mBgImage.setVisibility(View.VISIBLE);
        mClearButton.setVisibility(View.VISIBLE);
        mTimeText.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 2003:
                if (resultCode == RESULT_OK) {
                    // History returns the chosen entry under "calc_expression"; an empty or
                    // missing extra inserts nothing.
                    String selectedText = data.getStringExtra("calc_expression");
                    if (selectedText != null && selectedText.length() > 0) {
                        insertValue(selectedText);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handles the clear and delete buttons and taps on the two hint overlays; other views are
        // ignored.
        switch (v.getId()) {
            case R.id.calc_clear_btn_imageview:
                clearAll();
                break;
            case R.id.calc_del_btn_imageview:
                deleteLastChar();
                break;
            case R.id.history_hint_layout:
                fadeOutHistoryHint();
                break;
            case R.id.keypad_hint_layout:
                fadeOutKeypadHint();
                break;
            default:
                break;
        }
    }

    /**
     * Single handler shared by both keypad pages. Every key except RESULT ends by clearing the
     * stored repeat operation, and the method always reports the key as handled.
     */
    private KeyHandler mKeypadListener = new KeyHandler() {
        @Override
        public boolean handleKey(CalcKey key) {
            AppLogger.info("CalculatorActivity", "onKeyTap: " + key);

            // Right after a result, a digit, NUM00, DOT, PI, E or RAND clears the answer and
            // starts a new number. Operators keep the answer as their left operand. The flag is
            // reset either way.
            if (AppPrefs.isJustCalced(getApplicationContext())) {
                AppPrefs.setJustCalced(getApplicationContext(), false);
                if (key.toString().contains("NUM") || key == CalcKey.DOT
                        || key == CalcKey.PI || key == CalcKey.E || key == CalcKey.RAND) {
                    clearAll();
                }
            }

            switch (key) {
                case PI:
                case E:
                case RAND:
                    // RAND inserts a random value, while PI and E are inserted as symbols.
                    if (key == CalcKey.RAND) mFormulaEditText.insertRandom(); else mFormulaEditText.insertSymbol(key);
                    break;
                case CLEAR:
                    clearAll();
                    break;
                case DEL:
                    deleteLastChar();
                    break;
                case PERCENT:
                mFormulaEditText.insertOperator("%");
                    break;
                case PLUSMINUS:
                    mFormulaEditText.toggleSign();
                    break;
                case BRACKET:
                    mFormulaEditText.insertBracket();
                    break;
                case DIVIDE:
                mFormulaEditText.insertOperator("/");
                    break;
                case MULTIPLY:
                  mFormulaEditText.insertOperator("*");
                    break;
                case MINUS:
                   mFormulaEditText.insertOperator("-");
                    break;
                case PLUS:
                   mFormulaEditText.insertOperator("+");
                    break;
                case RESULT:
                    // Returns before clearLastAnswer so the repeat operation that calculate stored
                    // is kept for the next RESULT press.
                    calculate();
                    return true;
                case SIN:
                case COS:
                case TAN:
                case ARCSIN:
                case ARCCOS:
                case ARCTAN:
                case LOG:
                case LN:
               case ROOT:
                   mFormulaEditText.insertFunction(key);
                    break;
                case FACT:
                    mFormulaEditText.insertSymbol(key);
                    break;
                case POWER:
                    mFormulaEditText.insertOperator("^");
                    break;
                case DIVIDEX:
                    mFormulaEditText.insertReciprocal();
                    break;
                case DOT:
                    mFormulaEditText.insertDot();
                    break;
                case NUM9:
                    mFormulaEditText.insertDigit(9);
                    break;
                case NUM8:
                    mFormulaEditText.insertDigit(8);
                    break;
                case NUM7:
                    mFormulaEditText.insertDigit(7);
                    break;
                case NUM6:
                    mFormulaEditText.insertDigit(6);
                    break;
                case NUM5:
                    mFormulaEditText.insertDigit(5);
                    break;
                case NUM4:
                    mFormulaEditText.insertDigit(4);
                    break;
                case NUM3:
                    mFormulaEditText.insertDigit(3);
                    break;
                case NUM2:
                    mFormulaEditText.insertDigit(2);
                    break;
                case NUM1:
                    mFormulaEditText.insertDigit(1);
                    break;
                case NUM0:
                    mFormulaEditText.insertDigit(0);
                    break;
                case NUM00:
                    // The double-zero key is two single-zero inserts, so each digit passes
                    // CalcEditText's own input limits.
                    mFormulaEditText.insertDigit(0);
                    mFormulaEditText.insertDigit(0);
                    break;
                case DEGRAD:
                    toggleDegRad();
                    break;
                default:
                    break;
            }

            clearLastAnswer();

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records a launch timing mark for the startup trace before the rest of creation runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.bellatia.calc.ui.activity.CalculatorActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // Locale separators are loaded before any formula text is restored or formatted, since the
        // conversions below use Formats.decimalSeparator.
        Formats.loadLocaleSymbols();
        // Lets the activity stay visible in ambient mode, which triggers the onEnterAmbient,
        // onUpdateAmbient and onExitAmbient callbacks.
        setAmbientEnabled();

        mAppContext = getApplicationContext();

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        String deviceName = Build.MODEL.toLowerCase();
        // For the two device models matched by name, the round layout is used even where a
        // rectangular one would be chosen.
        if (deviceName.contains("moto 360") || deviceName.contains("g watch r")) {
            stub.setRectLayout(R.layout.activity_calculator_round);
            stub.setRoundLayout(R.layout.activity_calculator_round);
        }
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub view) {

                // layout이 사각형인지 판별한다.
                View checkView = view.findViewById(R.id.layout_check_view);
                // The shape comes from the tag of a marker view in the inflated layout, not from
                // the screen itself.
                Application.isRect = checkView.getTag().toString().equals("rect");
                if (!Application.isRect) {
                    boolean hasChin = false;
                    if (view.getMeasuredWidth() != view.getMeasuredHeight()) {
                        // A round screen whose measured width and height differ has a flat strip;
                        // the height of that strip is the width minus the height.
                        Application.chinHeight = view.getMeasuredWidth() - view.getMeasuredHeight();
                        hasChin = true;
                    }

                    AppLogger.info("CalculatorActivity", "onLayoutInflated, Round, hasChin?" + hasChin + ", chinH: " + Application.chinHeight);
                } else {
                    AppLogger.info("CalculatorActivity", "onLayoutInflated, Square");
                }

                mCalculator = new Calculator();

                Resources resources = getResources();
                mMaxTextSize = resources.getDimension(R.dimen.exprMaxTextSize);
                mMinTextSize = resources.getDimension(R.dimen.exprMinTextSize);
                mStepTextSize = resources.getDimension(R.dimen.exprStepTextSize);

                mTimeText = (TextView) view.findViewById(R.id.time_textview);

                mFormulaEditText = (CalcEditText) view.findViewById(R.id.calc_formula_edittext);
                mFormulaEditText.setTextSizeRange(mMaxTextSize, mMinTextSize, mStepTextSize);
                // Every number change saves the current expression, so the formula is restored on
                // the next launch.
                mFormulaEditText.setOnNumberChangedListener(new GroupingTextWatcher.ResultListener() {
                    @Override
                    public void onResult(String expText) {
                        AppLogger.info("CalculatorActivity", "onNumberChanged: " + expText);
                        AppPrefs.setLastFormula(getApplicationContext(), expText);
                    }
                });
                mFormulaEditText.setOnCalcEditTextListener(new CalcEditText.OnCalcEditTextListener() {
                    @Override
                    public void onInputError(int errorCode) {
                        showLimitError(errorCode);
                    }
                });
                mFormulaEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
                mFormulaEditText.setTextIsSelectable(true);
                mFormulaEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus is taken back whenever it is lost, keeping the cursor in the
                        // formula field.
                        if (!hasFocus) {
                            mFormulaEditText.requestFocus();
                        }
                    }
                });
                mFormulaEditText.setTextSizeRange(mMaxTextSize, mMinTextSize, mStepTextSize);
                mFormulaEditText.requestFocus();
                // A saved formula is restored with '.' converted to the display separator.
                if (AppPrefs.getLastFormula(CalculatorActivity.this).length() == 0) {
                    mFormulaEditText.setText("");
                } else {
                    String formula = AppPrefs.getLastFormula(getApplicationContext());
                    mFormulaEditText.setText(formula.replace('.', Formats.decimalSeparator));
                }

                mBgImage = (ImageView) view.findViewById(R.id.calc_bg_imageview);
                applyBgColor();

                mClearButton = (ImageView) view.findViewById(R.id.calc_clear_btn_imageview);
                mClearButton.setOnClickListener(CalculatorActivity.this);
                // With Application.hasPadding set, 8 dp is added on the outer side of each button:
                // left for clear and right for delete.
                if (Application.hasPadding) {
                    mClearButton.setPadding(mClearButton.getPaddingLeft() + (int) AndroidUtils.dpToPx(8)
                            , mClearButton.getPaddingTop()
                            , mClearButton.getPaddingRight()
                            , mClearButton.getPaddingBottom());
                }
                mDelButton = (ImageView) view.findViewById(R.id.calc_del_btn_imageview);
                // The touch listener comes from RepeatTouchListener and the click still goes to
                // onClick, which deletes one character.
                mDelButton.setOnTouchListener(new RepeatTouchListener());
                mDelButton.setOnClickListener(CalculatorActivity.this);
                if (Application.hasPadding) {
                    mDelButton.setPadding(mDelButton.getPaddingLeft()
                            , mDelButton.getPaddingTop()
                            , mDelButton.getPaddingRight() + (int) AndroidUtils.dpToPx(8)
                            , mDelButton.getPaddingBottom());
                }

                // Page order matters: index 0 is the basic keypad and index 1 the scientific one,
                // which onPageSelected and the Keypad2View casts rely on.
                Vector<View> keypadViews = new Vector<>();

                mBasicKeypadView = new Keypad0View(CalculatorActivity.this);
                mBasicKeypadView.setOnKeypadListener(mKeypadListener);
                keypadViews.add(mBasicKeypadView);

                mSciKeypadView = new Keypad2View(CalculatorActivity.this);
                mSciKeypadView.setOnKeypadListener(mKeypadListener);
                keypadViews.add(mSciKeypadView);

                if (mBasicKeypadView != null) {
                    mBasicKeypadView.refreshLayout();
                }
                if (mSciKeypadView != null) {
                    mSciKeypadView.refreshLayout();
                }

                mKeypadViewPager = (ViewPager) view.findViewById(R.id.keypad_viewpager);
                mKeypadPagerAdapter = new KeypadViewAdapter(CalculatorActivity.this, keypadViews);
                mKeypadViewPager.setAdapter(mKeypadPagerAdapter);
                mKeypadViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(final int position) {
                        // 공학용 키패드 페이지로 오면 각도 단위 표시를 갱신한다.
                        if (position == 1) {
                            refreshDegRad();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(final int state) {
                    }
                });

                // A long press on the display area or on the formula opens history. Returning
                // false leaves the event unconsumed.
                view.findViewById(R.id.calc_area_layout).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openHistory();
                        return false;
                    }
                });
                mFormulaEditText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openHistory();
                        return false;
                    }
                });

                mHistoryHintLayout = (ViewGroup) view.findViewById(R.id.history_hint_layout);
                mHistoryHintLayout.setOnClickListener(CalculatorActivity.this);

                mKeypadHintLayout = (ViewGroup) view.findViewById(R.id.keypad_hint_layout);
                mKeypadHintLayout.setOnClickListener(CalculatorActivity.this);
                // Only one hint shows at a time: history first, and the keypad hint only after the
                // history hint has been marked as shown.
                if (!AppPrefs.isHistoryHintShown(mAppContext)) {
                    mHistoryHintLayout.setVisibility(View.VISIBLE);
                } else if (!AppPrefs.isKeypadHintShown(mAppContext)) {
                    mKeypadHintLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Build up the connection to the phone to
        // sync the background image color.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        AppLogger.info("CalculatorActivity", "onConnected(): Successfully connected to Google API client");
        // The message listener is registered only after the client connects and is removed in
        // onPause.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.info("CalculatorActivity", "onConnectionSuspended(): Connection to Google API client was suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("CalculatorActivity", "onConnectionFailed(): Failed to connect, with result: " + result);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        AppLogger.info("CalculatorActivity", "onMessageReceived: " + messageEvent);

        // Check to see if the message is to change background color
        if (messageEvent.getPath().equals("/change-color")) {
            // The payload is read with the platform default charset as a decimal integer string
            // and stored as the new colour.
            String message = new String(messageEvent.getData());
            AppLogger.info("CalculatorActivity", "onMessageReceived, message: " + message);

            Application.bgColor = Integer.parseInt(message);
            AppPrefs.saveBgColor(getApplicationContext(), Application.bgColor);

            // The colour is applied through the Handler created with the activity, so applyBgColor
            // runs on that thread's looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyBgColor();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the listener before disconnecting; onResume reconnects and onConnected
        // registers it again.
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.bellatia.calc.ui.activity.CalculatorActivity");
        // Separators are reloaded on each resume, so changes made while paused are picked up.
        Formats.loadLocaleSymbols();
        mGoogleApiClient.connect();
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.bellatia.calc.ui.activity.CalculatorActivity");
        super.onStart();
    }

}
