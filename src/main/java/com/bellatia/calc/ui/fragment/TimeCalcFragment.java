/*
 * A time calculator screen: keypad keys edit a duration expression such as 1h+30m, and after each
 * key evaluateExpression rewrites every unit into seconds, evaluates the result with Calculator
 * and shows a formatted preview in the result field. Pressing RESULT evaluates the same way, but
 * it saves the formula to history and fills the results list with the duration in several units,
 * plus the base date shifted forward and back. The expression is written to shared preferences on
 * every change and reloaded in onResume. The chart button and the listener classes animate between
 * the keypad and the info panel, recording in AppPrefs which of the two is shown.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;
import com.bellatia.calc.R;
import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.engine.Calculator;
import com.bellatia.calc.engine.SyntaxException;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.GroupingTextWatcher;
import com.bellatia.calc.ui.control.TimeCalcEditText;
import com.bellatia.calc.ui.view.KeypadTimeView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.calc.ui.view.SetBaseDateView;
import com.bellatia.calc.utils.LocaleFormat;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.PApplication;
import app.util.AppUtils;
import app.calc.prefs.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.EmptyStackException;
import java.util.Locale;

/**
 * Registered as a click listener only for the chart button, and onClick acts on no other id.
 */
public class TimeCalcFragment extends BaseFragment implements View.OnClickListener {

    private Context appContext = null;
    /**
     * Set in onAttach; getHostActivity falls back to getActivity while this is still null.
     */
    private Activity hostActivity = null;

    private ViewGroup leftPanel;
    private ViewGroup keypadPanel;
    /**
     * Package-visible, like keypadTimeView, so the animation listener classes can change its
     * visibility.
     */
    ViewGroup infoPanel;
    private TimeCalcEditText expressionEditText;
    private TimeCalcEditText resultEditText;
    KeypadTimeView keypadTimeView;
    /**
     * Container whose result rows are rebuilt on each equal press.
     */
    private ViewGroup resultsLayout;

    private Calculator calculator;

    /**
     * Base text-size range for the expression field, read from dimensions; the layout listener
     * scales it down when the panel is short.
     */
    private float textSizeMax;
    private float textSizeMin;
    private float textSizeStep;

    /**
     * The what code of the delayed message that polls the expression field's width.
     */
    private int resizeMessage = 100;
    private int resizeRetryCount = 0;
    /**
     * Re-sends its message every 10 ms while the expression field still has zero width, and stops
     * once the count exceeds 3, which allows at most four re-sends.
     */
    private Handler resizeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == resizeMessage) {
                if (resizeRetryCount > 3)
                    return;
                if (expressionEditText.getWidth() == 0) {
                    resizeHandler.sendEmptyMessageDelayed(resizeMessage, 10L);
                    resizeRetryCount++;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Maps each key to an edit of the expression field and then re-evaluates, so every key
     * refreshes the live preview; only RESULT passes true, which turns on toasts, history saving
     * and the results list.
     */
    private KeyHandler keypadListener = new KeyHandler() {
        @Override
        public boolean handleKey(CalcKey key) {
            String log = "onKeyTap: " + key;
            boolean isCalc = false;

            switch (key) {
                case NUM0:
                    expressionEditText.insertNumber(0);
                    break;
                // Double zero inserts the digit 0 twice rather than one two-digit value.
                case NUM00:
                    expressionEditText.insertNumber(0);
                    expressionEditText.insertNumber(0);
                    break;
                case NUM1:
                    expressionEditText.insertNumber(1);
                    break;
                case NUM2:
                    expressionEditText.insertNumber(2);
                    break;
                case NUM3:
                    expressionEditText.insertNumber(3);
                    break;
                case NUM4:
                    expressionEditText.insertNumber(4);
                    break;
                case NUM5:
                    expressionEditText.insertNumber(5);
                    break;
                case NUM6:
                    expressionEditText.insertNumber(6);
                    break;
                case NUM7:
                    expressionEditText.insertNumber(7);
                    break;
                case NUM8:
                    expressionEditText.insertNumber(8);
                    break;
                case NUM9:
                    expressionEditText.insertNumber(9);
                    break;
                case PLUS:
                    expressionEditText.insertOperator("+");
                    break;
                case MINUS:
                    expressionEditText.insertOperator("-");
                    break;
                case MULTIPLY:
                    expressionEditText.insertOperator("*");
                    break;
                case DIVIDE:
                    expressionEditText.insertOperator("/");
                    break;
                // Backspace is ignored while the main activity's right drawer is open; the cast
                // requires the host to be MainActivity.
                case DEL:
                    if (((MainActivity) hostActivity).isRightDrawerOpen() == false) {
                        expressionEditText.backspace();
                    }
                    break;
                // Clear returns early and skips evaluation, because both fields are already empty.
                case CLEAR:
                    resultEditText.clear();
                    expressionEditText.clear();
                    return true;
                case RESULT:
                    isCalc = true;
                    break;
                // Unit keys append the letter that evaluateExpression later converts to seconds.
                case YEAR:
                    expressionEditText.insertTimeValue("Y");
                    break;
                case WEEK:
                    expressionEditText.insertTimeValue("W");
                    break;
                case DAY:
                    expressionEditText.insertTimeValue("D");
                    break;
                case HOUR:
                    expressionEditText.insertTimeValue("h");
                    break;
                case MINUTE:
                    expressionEditText.insertTimeValue("m");
                    break;
                case SECOND:
                    expressionEditText.insertTimeValue("s");
                    break;
            }

            // Every key except CLEAR ends here, including any key the switch does not list.
            evaluateExpression(isCalc);
            return true;
        }
    };

//////

    @Override
    public void onAttach(Activity activity) {
        // Kept so getHostActivity, the resource lookups and the row inflater use the attached
        // activity.
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_time_calc, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.time_calculator);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        ((MainActivity) getHostActivity()).setDrawerListener((DrawerLayout.DrawerListener) null);
        ((MainActivity) getHostActivity()).switchContentFragment(historyListener = new TimeHistoryFragment());

        // With keep-last-input off, the saved formula is blanked before onResume reads it back, so
        // the screen starts empty; with it on, onResume restores the last expression.
        if (!AppPrefs.isKeepLastInput(appContext)) {
            if (appContext != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                editor.putString("last_time_formula", "");
                editor.apply();
            }
        }

        // evaluateExpression depends on this instance, so it must exist before any key or resume
        // evaluation runs.
        calculator = new Calculator();

        Resources res = hostActivity.getResources();
        textSizeMax = res.getDimension(R.dimen.fontSizeTimeEdit);
        textSizeMin = res.getDimension(R.dimen.fontSizeTimeEditSmall);
        textSizeStep = res.getDimension(R.dimen.fontSizeTimeEditStep);

        keypadPanel = (ViewGroup) view.findViewById(R.id.keypad_panel);
        keypadTimeView = (KeypadTimeView) view.findViewById(R.id.keypad_time_view);
        keypadTimeView.setOnKeypadListener(keypadListener);

        leftPanel = (ViewGroup) view.findViewById(R.id.left_panel);
        // Adapts the expression area whenever the left panel's bottom edge moves.
        leftPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float height = bottom - top;
                float ratio = height / AndroidUtils.getScreenHeight();

                if (bottom != oldBottom) {
                    // Below 15.5 % of the screen height the result field is hidden to leave room
                    // for the expression; for example, a 250 px panel on a 1920 px screen gives
                    // about 0.13, so the field hides.
                    if (ratio < 0.155) {
                        resultEditText.setVisibility(View.GONE);
                    } else {
                        resultEditText.setVisibility(View.VISIBLE);
                    }

                    // When the panel can't fit twice the maximum size, the range shrinks
                    // proportionally: with max 60, min 30 and height 100, newMax is 50, newMin is
                    // 25 and the step is (50 - 25) / 3, about 8.3.
                    if (height <= textSizeMax * 2) {
                        float newMax = height / 2f;
                        float newMin = (newMax * textSizeMin) / textSizeMax;
                        float newStep = (newMax - newMin) / 3;
                        expressionEditText.setTextSizeRange(newMax, newMin, newStep);
                    } else {
                        expressionEditText.setTextSizeRange(textSizeMax, textSizeMin, textSizeStep);
                    }

                    if (keypadTimeView != null) {
                        keypadTimeView.resizeKeys();
                    }
                }

                // Requests another layout 50 ms later, so the size and visibility changes made in
                // this callback are measured again.
                if (bottom != oldBottom) {
                    resizeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftPanel.requestLayout();
                        }
                    }, 50);
                }

            }
        });

        infoPanel = (ViewGroup) view.findViewById(R.id.info_panel);
        resultsLayout = (ViewGroup) view.findViewById(R.id.results_layout);

        // Only this chart button is routed to onClick.
        view.findViewById(R.id.interest_chart_button).setOnClickListener(this);

        expressionEditText = (TimeCalcEditText) view.findViewById(R.id.expression_edit);
        // Initial range; the layout listener may replace it once the panel height is known.
        expressionEditText.setTextSizeRange(textSizeMax, textSizeMin, textSizeStep);

        String log = "last formula: " + AppPrefs.getLastTimeFormula(appContext);

        // Stores the field's current expression under last_time_formula on every change, which
        // onResume reads back.
        expressionEditText.setOnNumberChangedListener(new GroupingTextWatcher.ResultListener() {
            @Override
            public void onResult(String resultExpression) {
                StringUtils.joinMessage("onNumberChanged: ", resultExpression);

                if (appContext != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    editor.putString("last_time_formula", resultExpression);
                    editor.apply();
                }
            }
        });
        // The field's limit reason codes are turned into toasts by showErrorByCode.
        expressionEditText.setOnCalcEditTextListener(new TimeCalcEditText.CalcEditTextListener() {
            @Override
            public void onLimitReached(int reason) {
                showErrorByCode(reason);
            }
        });
        expressionEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Takes focus back whenever the expression field loses it, so keypad input always goes to
        // this field.
        expressionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b)
                    expressionEditText.requestFocus();
            }
        });
        expressionEditText.requestFocus();

        // The result field gets its own size range from the result dimensions, separate from the
        // expression field's range.
        resultEditText = (TimeCalcEditText) view.findViewById(R.id.result_edit);
        float newDimenSize1 = res.getDimension(R.dimen.fontSizeTimeEditResult);
        float newDimenSize2 = res.getDimension(R.dimen.fontSizeTimeEditResultSmall);
        float newDimenSize3 = res.getDimension(R.dimen.fontSizeTimeEditResultStep);
        resultEditText.setTextSizeRange(newDimenSize1, newDimenSize2, newDimenSize3);

        // in portrait with a screen ratio below 1.7, give the keypad panel more room
        if (AndroidUtils.isPortrait() && (float) AndroidUtils.getScreenHeight() / AndroidUtils.getScreenWidth() < 1.7) {
            LinearLayout.LayoutParams leftPanelParams = (LinearLayout.LayoutParams) leftPanel.getLayoutParams();
            leftPanelParams.weight = 30;
            leftPanel.setLayoutParams(leftPanelParams);

            LinearLayout.LayoutParams keypadPanelParams = (LinearLayout.LayoutParams) keypadPanel.getLayoutParams();
            keypadPanelParams.weight = 70;
            keypadPanel.setLayoutParams(keypadPanelParams);
        }

        // Starts the width poll that resizeHandler handles.
        resizeHandler.sendEmptyMessageDelayed(resizeMessage, 10L);

        // Empties both fields to match the preference that was blanked above.
        if (!AppPrefs.isKeepLastInput(appContext)) {
            expressionEditText.setText("");
            resultEditText.setText("");
        }

        super.onViewCreated(view, savedInstanceState);
    }

    public boolean shouldHandleBack() {
        return false;
    }

    @Override
    public void onResume() {
        StringUtils.createBuilder("onResume, last expr: ").append(AppPrefs.getLastTimeFormula(appContext)).toString();
        // The stored formula is restored with '.' replaced by the locale decimal separator, then
        // evaluated silently to refill the preview.
        expressionEditText.setText(AppPrefs.getLastTimeFormula(appContext).replace('.', LocaleFormat.decimalSeparator));
        evaluateExpression(false);

        // historyListener is assigned in onViewCreated, so this depends on that method having run
        // first.
        historyListener.refreshVisibility();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity == null ? getActivity() : hostActivity;
    }

    /**
     * Inserts s through the field's insertValue and then refreshes the preview without toasts or
     * history.
     */
    public void insertExpression(String s) {
        boolean isSingleValue = false;
        int len;

        if (s != null) {
            len = s.length();
            int idx = 0;
            while (idx < len) {
                char ch1 = s.charAt(idx);
                if (ch1 >= '0' && ch1 <= '9' || ch1 == LocaleFormat.decimalSeparator || ch1 == LocaleFormat.groupingSeparator || ch1 == '.') {
                    isSingleValue = true;
                    ++idx;
                } else {
                    isSingleValue = false;
                    break;
                }
            }
        }

        String log = "insertExpression: " + s + ", isSingleValue: " + isSingleValue;
        expressionEditText.insertValue(s);

        evaluateExpression(false);
    }

    /**
     * Returns the answer as a BigDecimal, or null when it is NaN or infinite; after a caught
     * exception it still returns ansDouble, which is 0 when evaluate itself threw. With
     * isTouchEqualButton false it only updates the preview; with true it shows error toasts, saves
     * history and builds the results list, and leaves the result field untouched.
     */
    private BigDecimal evaluateExpression(boolean isTouchEqualButton) {
        String expression = expressionEditText.getExpression();
        String exprLog = "calc, expr 1: " + expression;

        String input = expression;
        // One trailing operator is dropped, so an expression still being typed, such as 2h+,
        // evaluates as 2h.
        if (input.endsWith("+") || input.endsWith("-") || input.endsWith("*") || input.endsWith("/")) {
            input = input.substring(0, input.length() - 1);
        }

        int inputLength = input.length();
        // converts each time unit to seconds, e.g. "1h+30m" -> "(3600)+(1800)"
        String newExpr = "";
        // An empty input gives the calculator an empty expression.
        if (inputLength == 0) {
            newExpr = "";
        } else {
            newExpr = "(";

            int start = 0;
            int i = 0;
            // Each operand becomes a group in parentheses: a digit run that ends in a unit letter
            // is multiplied out to seconds, and each operator closes the current group and opens
            // the next one.
            while (i < inputLength) {
                int curNum = i;
                char ch1 = input.charAt(i++);
                // Y counts 365 days (31536000 s) and W counts seven days; s keeps the number as it
                // is, since it is already in seconds.
                if (ch1 == 'Y' || ch1 == 'W' || ch1 == 'D' || ch1 == 'h' || ch1 == 'm' || ch1 == 's') {
                    String valStr = input.substring(start, curNum);
                    long valLong = NumberFormatter.parseIntOr(valStr, 0);
                    if (ch1 == 'Y') {
                        valLong = valLong * 31536000L;
                    } else if (ch1 == 'W') {
                        valLong = valLong * 604800L;
                    } else if (ch1 == 'D') {
                        valLong = valLong * 86400L;
                    } else if (ch1 == 'h') {
                        valLong = valLong * 3600L;
                    } else if (ch1 == 'm') {
                        valLong = valLong * 60L;
                    }

                    newExpr = StringUtils.createBuilder(newExpr).append(String.valueOf(valLong)).toString();

                    // Units written back to back, such as 1h30m, are joined with a plus inside one
                    // group, giving (3600+1800).
                    if (inputLength > i) {
                        curNum = i;
                        char nextCh = input.charAt(curNum);
                        if (nextCh >= '0' && nextCh <= '9') {
                            newExpr = StringUtils.concat(newExpr, "+");
                        }
                    }

                    start = i;
                }

                // Digits since the last unit or operator are copied unchanged, so a bare number
                // counts as seconds.
                if (ch1 == '+' || ch1 == '-' || ch1 == '*' || ch1 == '/') {
                    newExpr = StringUtils.concat(newExpr, input.substring(start, curNum));
                    // An operator with nothing in front of it, such as a leading minus, gets a 0
                    // operand, so -5 becomes (0)-(5).
                    if (newExpr.charAt(newExpr.length() - 1) == '(') {
                        newExpr = StringUtils.concat(newExpr, "0");
                    }
                    newExpr = newExpr + ")" + ch1 + "(";
                    start = i;
                }
            }
            // Appends any trailing digits that have no unit, then closes the last group.
            newExpr = StringUtils.concat(inputLength > start
                    ? StringUtils.createBuilder(newExpr).append(input.substring(start, inputLength)).toString()
                    : newExpr, ")");

            StringUtils.joinMessage("getExpressionInSecond: ", newExpr);
        }

        String expr2Log = "calc, expr 2: " + newExpr;

        String ansStr = "";
        String displayLog = "calc, exp[display]: " + expression;

        double ansDouble = 0;
        try {
            String calcLog = "calc, exp[calc]: " + newExpr;
            ansDouble = calculator.evaluate(newExpr);
            String resultLog = "calc, res[double]: " + ansDouble + ", [long]: " + (long) ansDouble;

            // NaN and infinite results clear the preview and return null; the toast appears only
            // on an equal press.
            if (Double.isNaN(ansDouble)) {
                if (isTouchEqualButton) {
                    showToast(String.format("%s (NaN)", getString(R.string.error)));
                }
                resultEditText.setText("");
                return null;
            } else if (Double.isInfinite(ansDouble)) {
                if (isTouchEqualButton) {
                    showToast(String.format("%s (%s)", getString(R.string.error), ansDouble == Double.POSITIVE_INFINITY ? getString(R.string.positive_infinity) : getString(R.string.negative_infinity)));
                }
                resultEditText.setText("");
                return null;
            }

            String language = Locale.getDefault().getLanguage();
            boolean isRarabicOrPersian = language.equals("ar") || language.equals("fa");

            DecimalFormatSymbols engDecimalSymbols = new DecimalFormatSymbols(isRarabicOrPersian ? Locale.ENGLISH : Locale.getDefault());
            if (isRarabicOrPersian) {
                engDecimalSymbols.setDecimalSeparator(LocaleFormat.decimalSeparator);
                engDecimalSymbols.setGroupingSeparator(LocaleFormat.groupingSeparator);
            }

            ansStr = AppUtils.formatDuration(getActivity(), ansDouble, 'Y');
            String ansLog = "calc, ansStr: " + ansStr;

            if (isTouchEqualButton) {
                // Skips history when the expression already equals the formatted answer. The (long)
                // cast drops the fraction.
                if (!expression.equals(ansStr))
                    saveToHistory(expression, String.valueOf((long) ansDouble));
                // Builds the results list; the preview field keeps its earlier text, because the
                // write at the end runs only when the equal button was not pressed.
                showTimeResults(ansDouble);
            }
        } catch (EmptyStackException|SyntaxException e1) {
            String log = "calc, " + e1;
            if (isTouchEqualButton) {
                showToastRes(R.string.error_syntax);
                Crashlytics.logException(e1);
            }
        } catch (NumberFormatException e2) {
            String log = "calc, " + e2;
            if (isTouchEqualButton) {
                // Only a message with exactly one colon is checked: its second part picks a NaN or
                // a positive infinity toast, and any other message shows nothing.
                String[] arr = e2.getMessage().split(":");
                if (arr.length == 2) {
                    if (arr[1].contains("NaN")) {
                        showToast(String.format("%s (NaN)", getString(R.string.error)));
                    } else if (arr[1].contains("Infinity")) {
                        showToast(String.format("%s (%s)", getString(R.string.error), getString(R.string.positive_infinity)));
                    }
                }
            }
        } catch (ArithmeticException e3) {
            String log = "calc, " + e3;
            if (isTouchEqualButton) {
                // The message text picks the toast: NaN, positive or negative infinity, a message
                // containing "zero", or a generic unable-to-calculate error.
                String msg = e3.getMessage();
                if (msg.contains("NaN")) {
                    showToast(String.format("%s (NaN)", getString(R.string.error)));
                } else if (msg.contains("+Infinity")) {
                    showToast(String.format("%s (%s)", getString(R.string.error), getString(R.string.positive_infinity)));
                } else if (msg.contains("-Infinity")) {
                    showToast(String.format("%s (%s)", getString(R.string.error), getString(R.string.negative_infinity)));
                } else if (msg.contains("zero")) {
                    showToastRes(R.string.error);
                } else {
                    showToastRes(R.string.error_syntax_unable_calculate);
                }
            }
        } catch (java.lang.RuntimeException e) {
            String log = "calc, " + e;
            if (isTouchEqualButton) {
                String msg = e.getMessage();
                if (msg.contains("operator") || msg.contains("function")) {
                    showToastRes(R.string.error_syntax);
                    Crashlytics.logException(e);
                }
            }
            e.printStackTrace();
        }

        // Only the live preview writes here; after an error ansStr is still empty, which clears
        // the field.
        if (!isTouchEqualButton) {
            resultEditText.setText(ansStr);
        }

        return BigDecimal.valueOf(ansDouble);
    }

    /**
     * Skips null or empty messages.
     */
    private void showToast(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    private void showToastRes(int resId) {
        Toast.makeText(getActivity().getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Code 1 shows the max-value message and code 2 the max-input message; any other code shows
     * nothing.
     */
    private void showErrorByCode(int code) {
        if (code == 1) {
            showToastRes(R.string.error_max_value_20);
        } else if (code == 2) {
            showToastRes(R.string.error_max_input_60);
        }
    }

    /**
     * On OK the dialog view saves its settings, and a non-empty expression is re-evaluated as an
     * equal press so the results list uses the new base date; this can also add another history
     * row.
     */
    public void showBaseDateDialog() {
        SetBaseDateView sbdv = new SetBaseDateView(hostActivity);

        DialogUtils.showViewDialog2(hostActivity, getString(R.string.set_base), sbdv,
                getString(android.R.string.ok), getString(android.R.string.cancel),
                true, new DialogUtils.ViewDialogCallback() {
                    @Override
                    public void onPositive(View view) {
                        SetBaseDateView sbdv = (SetBaseDateView) view;
                        sbdv.saveSettings();
                        if (expressionEditText.length() > 0) {
                            evaluateExpression(true);
                        }
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Stores the formula together with its result in whole seconds, with id -1 on the new row.
     */
    private void saveToHistory(String formula, String resultInSecond) {
        PApplication app = PApplication.getInstance();
        TimeHistoryTable historyTable = TimeHistoryTable.getInstance(app);

        TimeHistoryTable.TimeHistoryRow row = new TimeHistoryTable.TimeHistoryRow();
        row.id = -1;
        row.formula = formula;
        row.resultInSecond = resultInSecond;

        historyTable.insert(app, row);

        // Lets the history fragment refresh its visibility now that a row has been added.
        if (historyListener != null) {
            historyListener.refreshVisibility();
        }
    }

    /**
     * History fragment installed as the activity's content in onViewCreated; saveToHistory and
     * onResume both refresh it.
     */
    private TimeHistoryFragment historyListener;

    /**
     * When the keypad is visible, it plays the close animation, whose listener hides the keypad
     * and fades in the info panel, and the keypad state is saved as true.
     */
    private void showTimeResults(final double totalSeconds) {
        if (keypadTimeView.getVisibility() == View.VISIBLE) {
            Animation hideAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_close);
            hideAnim.setAnimationListener(new KeypadCloseListener(this));
            keypadTimeView.startAnimation(hideAnim);

            AppPrefs.setLastInterestKeypadState(appContext, true);
        }

        // Rows are rebuilt from scratch on each call.
        resultsLayout.removeAllViewsInLayout();

        // Seconds always get a row, and each larger unit gets one only when the total exceeds one
        // of that unit: 5400 s gives rows for s, m and h but not D, since 5400 is not above 86400.
        addResultRow(AppUtils.formatDuration(getActivity(), totalSeconds, 's'), false);
        if (totalSeconds > 60) {
            addResultRow(AppUtils.formatDuration(getActivity(), totalSeconds, 'm'), false);
        }
        if (totalSeconds > 3600) {
            addResultRow(AppUtils.formatDuration(getActivity(), totalSeconds, 'h'), false);
        }
        if (totalSeconds > 86400) {
            addResultRow(AppUtils.formatDuration(getActivity(), totalSeconds, 'D'), false);
        }
        if (totalSeconds > 604800) {
            addResultRow(AppUtils.formatDuration(getActivity(), totalSeconds, 'W'), false);
        }
        if (totalSeconds > 31536000) {
            addResultRow(AppUtils.formatDuration(getActivity(), totalSeconds, 'Y'), false);
        }

        // The base calendar is cloned for each row, so adding or subtracting the duration never
        // changes the base or the other rows.
        Calendar cal = AppPrefs.getLastTimeBaseCalendar(appContext);

        // First date row: the base plus the duration, marked (+).
        DateTime setDt1 = new DateTime((Calendar) cal.clone());
        Calendar cal1 = setDt1.getCalendar();
        AppUtils.addDurationToCalendar(cal1, totalSeconds);
        setDt1.setCalendar(cal1);
        String setDtStr1 = DateTime.formatDateWithLocale(setDt1, AppPrefs.getLocale(appContext))
                + " " + DateTime.formatTime(setDt1, 3, AppPrefs.getLocale(appContext));
        addResultRow(StringUtils.concat("(+) ", setDtStr1), true);

        // Middle row: the base date and time, unshifted.
        DateTime setDt2 = new DateTime((Calendar) cal.clone());
        String setDtStr2 = DateTime.formatDateWithLocale(setDt2, AppPrefs.getLocale(appContext))
                + " " + DateTime.formatTime(setDt2, 3, AppPrefs.getLocale(appContext));
        addResultRow(setDtStr2, true);

        // Last row: the base minus the duration, marked with a dash.
        DateTime setDt3 = new DateTime((Calendar) cal.clone());
        Calendar cal3 = setDt3.getCalendar();
        AppUtils.addDurationToCalendar(cal3, -totalSeconds);
        setDt3.setCalendar(cal3);
        String setDtStr3 = DateTime.formatDateWithLocale(setDt3, AppPrefs.getLocale(appContext))
                + " " + DateTime.formatTime(setDt3, 3, AppPrefs.getLocale(appContext));
        addResultRow(StringUtils.concat("(–) ", setDtStr3), true);
    }

    /**
     * Inflates one result row without a parent and appends it; tapping the row opens a popup whose
     * menu depends on useFirstMenu, which showTimeResults sets only for the three date rows.
     */
    private void addResultRow(final String text, final boolean useFirstMenu) {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_time_calc_result, null);

        TextView textView = (TextView) view.findViewById(R.id.result_text);

        textView.setText(text);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(hostActivity, view, Gravity.END);
                Menu menu = popup.getMenu();
                popup.getMenuInflater().inflate(useFirstMenu ? R.menu.popup_time_history : R.menu.popup_time_history_2, menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Copy puts this row's text on the clipboard and set base opens the
                            // base date dialog; any other item is reported as unhandled.
                            case R.id.action_copy:
                                AndroidUtils.copyToClipboard(text);
                                break;
                            case R.id.action_set_base:
                                showBaseDateDialog();
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        resultsLayout.addView(view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The reverse of showTimeResults: the keypad is shown with its open animation, whose
        // listener sets the info panel to GONE at the end, while the info panel fades out over 300
        // ms; the keypad state is saved as false.
        if (id == R.id.interest_chart_button) {
            keypadTimeView.setVisibility(View.VISIBLE);
            Animation showAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_open);
            showAnim.setAnimationListener(new ButtonPanelHideListener(this));
            keypadTimeView.startAnimation(showAnim);

            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setDuration(300);
            alphaAnim.setAnimationListener(new HideOnEndListener(this));
            infoPanel.startAnimation(alphaAnim);

            AppPrefs.setLastInterestKeypadState(appContext, false);
        }
    }
}
