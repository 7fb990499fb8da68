/*
 * Implements a time-duration calculator screen. Keypad taps build an expression of numbers tagged
 * with unit letters (s, m, h, D, W, Y) joined by + - * /, and nearly every edit re-runs calc,
 * which rewrites the expression into plain seconds, evaluates it and shows a live answer. The
 * Return key runs calc in result mode instead: the keypad slides away, and a panel lists the
 * duration in several units plus dates offset from a stored base date; the expression is also
 * written to the history table. The typed formula is saved to shared preferences on each change
 * and reloaded in onResume. A layout listener rescales the expression text to fit the calculation
 * area.
 */
package com.bellatia.calc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.core.NumberFormatter;
import com.bellatia.calc.core.expression.EvaluationException;
import com.bellatia.calc.core.expression.ExpressionEvaluator;
import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.logging.AppLog;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.EditTextListeners;
import com.bellatia.calc.ui.control.TimeCalcEditText;
import com.bellatia.calc.ui.fragment.base.BaseFragment;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.calc.ui.view.KeypadTimeView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.calc.ui.view.SetBaseDateView;
import com.bellatia.calc.utils.CalcUtils;
import com.bellatia.calc.utils.NumberSymbols;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.CalendarDate;
import com.bellatia.libjee.utils.PApplication;
import com.bellatia.libjee.utils.ScreenUtils;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.EmptyStackException;
import java.util.Locale;

import time.format.util.DurationFormatter;

/**
 * Fragment whose views are all looked up in onViewCreated, so every other method here assumes that
 * call has already run.
 */
public class TimeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TimeFragment";

    /**
     * Container holding the expression and answer fields; its height drives the text sizing in the
     * layout listener.
     */
    private ViewGroup mCalcAreaLayout;
    private TimeCalcEditText mExpressionEt;
    private TimeCalcEditText mCalcAnsEt;

    /**
     * Default expression text sizes in pixels, read from dimension resources; the layout listener
     * scales them down on short layouts.
     */
    private float mExpMinTextSize;
    private float mExpStepTextSize;
    private float mExpMaxTextSize;

    private ViewGroup mKeypadLayout;
    private ViewGroup mResultLayout;
    /**
     * Holds the rows added by addViewToResultLayout; showResult empties it before refilling.
     */
    private ViewGroup mResultContentLayout;
    private KeypadTimeView mKeypadView;

    /**
     * Evaluates the seconds-only expression that getExpressionInSecond produces; calc uses it for
     * every calculation.
     */
    private ExpressionEvaluator mSymbols;

    /**
     * Message code for the polling in mHandler; mCheckControlCount limits how many times the poll
     * re-sends itself.
     */
    private int MSG_CHECK_CONTROL_SIZE = 100;
    private int mCheckControlCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-polls every 10 ms while the expression field still has zero width. The counter
            // lets the message re-send at counts 0, 1, 2 and 3, so at most four re-sends follow
            // the first message before the check at count 4 stops it.
            if (msg.what == MSG_CHECK_CONTROL_SIZE) {

                if (mCheckControlCount > 3)
                    return;

                if (mExpressionEt.getWidth() == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_CONTROL_SIZE, 10);
                    ++mCheckControlCount;
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Application context kept for preference and settings access, which outlives the
        // activity.
        mApplContext = getBaseActivity().getApplicationContext();
        // Without this call the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the title and rebuilds the menu so the fragment's own menu items appear.
        final ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.menu_time);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getBaseActivity()).setDrawerListener(null);
        // Installs a new history list in the right drawer; onResume and addExpressionIntoHistory
        // both call updateList on it.
        mHistoryFragment = new TimeHistoryFragment();
        ((MainActivity) getBaseActivity()).replaceRightDrawer(mHistoryFragment);

        // When the user has turned off remembering the formula, the saved formula is blanked here
        // and the fields are cleared again near the end of this method.
        if (!AppSettings.isRememberLastFormula(mApplContext)) {
            if (mApplContext != null) {
                SharedPreferences.Editor editor =
                        PreferenceManager.getDefaultSharedPreferences(mApplContext).edit();
                editor.putString("last_time_formula", "");
                editor.apply();
            }
        }

        mSymbols = new ExpressionEvaluator();
        Resources res = mActivity.getResources();

        mExpMaxTextSize = res.getDimension(R.dimen.time_exp_text_max_size);
        mExpMinTextSize = res.getDimension(R.dimen.time_exp_text_min_size);
        mExpStepTextSize = res.getDimension(R.dimen.time_exp_text_step_size);

        mKeypadLayout = (ViewGroup) view.findViewById(R.id.keypad_layout);
        mKeypadView = (KeypadTimeView) view.findViewById(R.id.keypad_view);
        mKeypadView.setOnKeypadListener(mKeypadListener);

        mCalcAreaLayout = (ViewGroup) view.findViewById(R.id.calc_area_layout);
        mCalcAreaLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Height ratio example: calculation area 300 px on a 2000 px tall screen gives
                // 0.15, below 0.155, so the answer field is hidden to leave room for the
                // expression.
                final float controlLayoutHeight = (float) (bottom - top);
                final float screenWidthHeightRatio = controlLayoutHeight / (float) ScreenUtils.getScreenHeight();

                if (bottom != oldBottom) {
                    if (screenWidthHeightRatio < 0.155) {
                        mCalcAnsEt.setVisibility(View.GONE);
                    } else {
                        mCalcAnsEt.setVisibility(View.VISIBLE);
                    }

                    // Shrinks text when two lines at full size no longer fit. Example: max 60, min
                    // 30, area height 100 gives size 50, min 25 (same 1:2 ratio) and step
                    // (50-25)/3 ≈ 8.33.
                    if (controlLayoutHeight <= mExpMaxTextSize * 2) {
                        float newTextSize = controlLayoutHeight / 2;
                        float newMinTextSize = newTextSize * mExpMinTextSize / mExpMaxTextSize;
                        float newStepTextSize = (newTextSize - newMinTextSize) / 3;
                        mExpressionEt.setTextSize(newTextSize, newMinTextSize, newStepTextSize);
                    } else {
                        mExpressionEt.setTextSize(mExpMaxTextSize, mExpMinTextSize, mExpStepTextSize);
                    }

                    if (mKeypadView != null) {
                        mKeypadView.updateLayout();
                    }
                }

                // Asks for another layout 50 ms later, after the visibility and text size changes
                // above, so the area is measured again with them.
                if (bottom != oldBottom) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCalcAreaLayout.requestLayout();
                        }
                    }, 50);
                }
            }
        });

        mResultLayout = (ViewGroup) view.findViewById(R.id.calc_result_layout);
        mResultContentLayout = (ViewGroup) view.findViewById(R.id.calc_result_content_layout);

        view.findViewById(R.id.show_keypad_view).setOnClickListener(this);

        mExpressionEt = (TimeCalcEditText) view.findViewById(R.id.exp_et);
        // Sets the sizes once before any layout change happens; the layout listener replaces them
        // later.
        mExpressionEt.setTextSize(mExpMaxTextSize, mExpMinTextSize, mExpStepTextSize);

        String formula = AppSettings.getLastFormula(mApplContext);

        // Each change to the expression is written to the last_time_formula preference, so the
        // text survives leaving the screen.
        mExpressionEt.setOnNumberChangedListener(new EditTextListeners.OnNumberChangedListener() {
            @Override
            public void onNumberChanged(String strTextChanged) {
                if (mApplContext != null) {
                    SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(mApplContext).edit();
                    editor.putString("last_time_formula", strTextChanged);
                    editor.apply();
                }
            }
        });

        mExpressionEt.setOnCalcEditTextListener(new TimeCalcEditText.OnCalcErrorListener() {
            @Override
            public void onCalcError(int errorCode) {
                showErrorMsg(errorCode);
            }
        });

        // Text input type on the raw field, while the keypad view supplies the actual keys.
        mExpressionEt.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Takes focus back whenever the field loses it, keeping the expression field as the input
        // target.
        mExpressionEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    mExpressionEt.requestFocus();
                }
            }
        });

        mExpressionEt.requestFocus();

        mCalcAnsEt = (TimeCalcEditText) view.findViewById(R.id.calc_ans_et);

        float textMaxSize = res.getDimension(R.dimen.calc_ans_text_max_size);
        float textMinSize = res.getDimension(R.dimen.calc_ans_text_min_size);
        float textStepSize = res.getDimension(R.dimen.calc_ans_text_step_size);

        mCalcAnsEt.setTextSize(textMaxSize, textMinSize, textStepSize);

        // Only on tablets with a height-to-width ratio under 1.7: the calculation area gets weight
        // 30 and the keypad 70 in the parent linear layout.
        if (ScreenUtils.isTablet()) {
            if ((float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth() < 1.7) {
                LinearLayout.LayoutParams exp_area_params = (LinearLayout.LayoutParams) mCalcAreaLayout.getLayoutParams();
                exp_area_params.weight = 30;
                mCalcAreaLayout.setLayoutParams(exp_area_params);
                LinearLayout.LayoutParams keypad_view_params = (LinearLayout.LayoutParams) mKeypadLayout.getLayoutParams();
                keypad_view_params.weight = 70;
                mKeypadLayout.setLayoutParams(keypad_view_params);
            }
        }

        // Starts the width polling handled in mHandler.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_CONTROL_SIZE, 10);

        if (!AppSettings.isRememberLastFormula(mApplContext)) {
            mExpressionEt.setText("");
            mCalcAnsEt.setText("");
        }

        super.onViewCreated(view, savedInstanceState);
    }



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_time, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_set_base_date) {
            setBaseDate();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        String formula = AppSettings.getLastFormula(mApplContext);

        mExpressionEt.setText(formula.replace('.', NumberSymbols.decimalSeparator));

        calc(false);

        mHistoryFragment.updateList();

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // get expression on keys
    // return key will make to calculate
    private KeypadView.KeypadListener mKeypadListener = new KeypadView.KeypadListener() {
        @Override
        public boolean onKeyTap(KeypadView.KeypadKey key) {
            switch (key) {
                case T_CLEAR:
                    clear();
                    break;
                case T_DEL:
                    deleteOne();
                    calc(false);
                    break;
                case T_RETURN:
                    calc(true);
                    break;

                // operator
                case T_PLUS:
                    mExpressionEt.appendOperator("+");
                    calc(false);
                    break;
                case T_MINUS:
                    mExpressionEt.appendOperator("-");
                    calc(false);
                    break;
                case T_TIMES:
                    mExpressionEt.appendOperator("*");
                    calc(false);
                    break;
                case T_DIV:
                    mExpressionEt.appendOperator("/");
                    calc(false);
                    break;

                // digit
                case T_1: mExpressionEt.appendDigit(1); calc(false); break;
                case T_2: mExpressionEt.appendDigit(2); calc(false); break;
                case T_3: mExpressionEt.appendDigit(3); calc(false); break;
                case T_4: mExpressionEt.appendDigit(4); calc(false); break;
                case T_5: mExpressionEt.appendDigit(5); calc(false); break;
                case T_6: mExpressionEt.appendDigit(6); calc(false); break;
                case T_7: mExpressionEt.appendDigit(7); calc(false); break;
                case T_8: mExpressionEt.appendDigit(8); calc(false); break;
                case T_9: mExpressionEt.appendDigit(9); calc(false); break;
                case T_0: mExpressionEt.appendDigit(0); calc(false); break;
                // The double-zero key appends two separate zero digits.
                case T_00: mExpressionEt.appendDigit(0); mExpressionEt.appendDigit(0); calc(false); break;

                // unit
                case T_SECOND:
                    // These unit letters must match isTimeUnit and the multipliers in
                    // getExpressionInSecond; day, week and year use capitals.
                    mExpressionEt.appendUnit("s");
                    calc(false);
                    break;
                case T_MIN:
                    mExpressionEt.appendUnit("m");
                    calc(false);
                    break;
                case T_HOUR:
                    mExpressionEt.appendUnit("h");
                    calc(false);
                    break;
                case T_DAY:
                    mExpressionEt.appendUnit("D");
                    calc(false);
                    break;
                case T_WEEK:
                    mExpressionEt.appendUnit("W");
                    calc(false);
                    break;
                case T_YEAR:
                    mExpressionEt.appendUnit("Y");
                    calc(false);
                    break;
                default:
                    calc(false);
                    break;
            }

            return true;
        }
    };

    /**
     * Appends raw text to the expression and refreshes the live answer.
     */
    public void insertExpression(String string) {
        insertExpression(string, isNumber(string));
    }

    public void insertExpression(String string, boolean isNumber) {
        mExpressionEt.appendText(string);
        calc(false);
    }

    /**
     * Rewrites a unit-tagged expression into one in plain seconds, with each operand wrapped in
     * parentheses. Years count as 365 days (31536000), weeks 604800, days 86400, hours 3600,
     * minutes 60 and seconds 1. Example: "1h30m+2D" becomes "(3600+1800)+(172800)". A digit right
     * after a unit starts a new term, joined with '+'. A trailing number with no unit is copied
     * unchanged and so counts as seconds: "90" becomes "(90)".
     */
    private String getExpressionInSecond(String exp) {

        // A single trailing operator is dropped so a half-typed expression such as "5m+" still
        // evaluates as "5m".
        if (exp.endsWith("+") || exp.endsWith("-") || exp.endsWith("*") || exp.endsWith("/")) {
            exp = exp.substring(0, exp.length() - 1);

        }

        int len = exp.length();
        String newExp = "";

        // An empty or operator-only input yields an empty string for the evaluator.
        if (len == 0) {
            return "";
        }

        newExp = "(";

        int prevSt = 0;
        for (int i = 0; i < len; i++) {
            char ch = exp.charAt(i);

            // The digits since the previous unit or operator are this unit's count; example: "30m"
            // takes "30" and multiplies it by 60, giving 1800.
            if (isTimeUnit(ch)) {
                String newStr = exp.substring(prevSt, i);
                long val = NumberFormatter.parseLong(newStr, 0);

                if (ch == 'Y') {
                    val *= 31536000;
                } else if (ch == 'W') {
                    val *= 604800;
                } else if (ch == 'D') {
                    val *= 86400;
                } else if (ch == 'h') {
                    val *= 3600;
                } else if (ch == 'm') {
                    val *= 60;
                }

                newExp += String.valueOf(val);
                if (len > (i + 1) && isNumber(exp.charAt(i + 1), false)) {
                    newExp = newExp + "+";
                }
                prevSt = i + 1;
            }

            // An operator right after an opening parenthesis gets a 0 operand first. Example:
            // "-5m" becomes "(0)-(300)", so a leading minus works as a subtraction from zero.
            if (isOperator(ch)) {
                if (newExp.charAt(newExp.length() - 1) == '(') {
                    newExp = newExp + "0";
                }
                newExp += ")" + ch + "(";
                prevSt = i + 1;
            }
        }

        if (len > prevSt) {
            String newStr = exp.substring(prevSt, len);
            newExp = newExp + newStr;
        }

        newExp = newExp + ")";

        return newExp;
    }

    /**
     * Normalizes the field text, converts it to seconds and evaluates it. With showResultLayout
     * false it only sets the live answer field, and that field becomes empty on any error. With
     * true it shows errors as toasts, records history and opens the result panel, and the answer
     * field is not touched. It returns null on a NaN or infinite result and otherwise the value as
     * a BigDecimal; res stays 0 when evaluation throws, so errors return 0. The callers in this
     * file ignore the return value.
     */
    private BigDecimal calc(boolean showResultLayout) {
        String exp, ansStr = "";
        exp = mExpressionEt.getText().toString();

        // Grouping separators are removed and the locale's decimal separator becomes '.'. The en
        // dash, multiplication sign and division sign typed for display become ASCII operators,
        // which getExpressionInSecond and the evaluator recognise.
        exp = exp.replace(String.valueOf(NumberSymbols.groupingSeparator), "");
        exp = exp.replace(String.valueOf(NumberSymbols.decimalSeparator), ".");
        exp = exp.replace('\u2013', '-').replace('\u00D7', '*').replace('\u00F7', '/');

        AppLog.d(TAG, "calc, expr 1: " + exp);

        String exp2 = getExpressionInSecond(exp);
        AppLog.d(TAG, "calc, expr 2: " + exp2);

        String exp_display = exp, exp_calc = exp2;
        double res = 0;

        AppLog.d(TAG, "calc, exp[display]: " + exp_display);

        try {
            AppLog.d(TAG, "calc, exp[calc]: " + exp_calc);
            res = mSymbols.evaluate(exp_calc);
            long res_long = (long) res;
            AppLog.d(TAG, "calc, res[double]: " + res + ", [long]: " + res_long);

            if (Double.isNaN(res)) {
                if (showResultLayout) {
                    showMsg(String.format("%s (NaN)", getString(R.string.calc_err_title)));
                }
                mCalcAnsEt.setText("");
                return null;
            } else if (Double.isInfinite(res)) {
                if (showResultLayout) {
                    showMsg(String.format("%s (%s)", getString(R.string.calc_err_title),
                            (res == Double.POSITIVE_INFINITY ? getString(R.string.calc_err_repr_positive_infinity)
                                    : getString(R.string.calc_err_repr_negative_infinity))));
                }
                mCalcAnsEt.setText("");
                return null;
            } else {
                // Arabic and Persian locales get English symbols carrying the app's own
                // separators; other locales use CalcUtils.getLocale().
                String curLangCode = Locale.getDefault().getLanguage();
                boolean needToForceEnglish = (curLangCode.equals("ar") ||
                        curLangCode.equals("fa"));

                DecimalFormatSymbols symbol = null;
                if (needToForceEnglish) {
                    symbol = new DecimalFormatSymbols(Locale.ENGLISH);
                    symbol.setDecimalSeparator(NumberSymbols.decimalSeparator);
                    symbol.setGroupingSeparator(NumberSymbols.groupingSeparator);
                } else {
                    symbol = new DecimalFormatSymbols(CalcUtils.getLocale());
                }

                // The live answer text is formatted with 'Y' as the unit argument.
                ansStr = DurationFormatter.format(getActivity(), res, 'Y');

                AppLog.d(TAG, "calc, ansStr: " + ansStr);

                if (showResultLayout) {
                    // A history row is written only when the typed text differs from the formatted
                    // answer. The stored result is the seconds value cut to a whole number, e.g.
                    // 5400.7 is stored as "5400".
                    if (!exp_display.equals(ansStr)) {
                        addExpressionIntoHistory(exp_display, String.valueOf((long) res));
                    }

                    showResult(res);
                }
            }
        } catch (NumberFormatException e) {
            AppLog.e(TAG, "calc, " + e);
            if (showResultLayout) {
                String msg = e.getMessage();
                // Only a message with exactly one colon splits into two parts; the text after the
                // colon is checked for NaN or Infinity. Any other message shows no toast.
                String splittedErrMsgArr[] = msg.split(":");
                if (splittedErrMsgArr.length == 2) {
                    String splittedErrMsg = splittedErrMsgArr[1];
                    if (splittedErrMsg.contains("NaN")) {
                        showMsg(String.format("%s (NaN)", getString(R.string.calc_err_title)));
                    } else if (splittedErrMsg.contains("Infinity")) {
                        showMsg(String.format("%s (%s)", getString(R.string.calc_err_title),
                                getString(R.string.calc_err_repr_positive_infinity)));
                    }
                }
            }
        } catch (ArithmeticException e) {
            AppLog.e(TAG, "calc, " + e);
            if (showResultLayout) {
                String msg = e.getMessage();

                // Checks the message text in order: NaN, +Infinity, -Infinity, then "zero" for a
                // plain error title, with a syntax error for anything else.
                if (msg.contains("NaN")) {
                    showMsg(String.format("%s (NaN)", getString(R.string.calc_err_title)));
                } else if (msg.contains("+Infinity")) {
                    showMsg(String.format("%s (%s)", getString(R.string.calc_err_title),
                            getString(R.string.calc_err_repr_positive_infinity)));
                } else if (msg.contains("-Infinity")) {
                    showMsg(String.format("%s (%s)", getString(R.string.calc_err_title),
                            getString(R.string.calc_err_repr_negative_infinity)));
                } else if (msg.contains("zero")) {
                    showMsg(R.string.calc_err_title);
                } else {
                    showMsg(R.string.calc_err_syntax);
                }
            }
        } catch (EmptyStackException | EvaluationException e) {
            AppLog.e(TAG, "calc, " + e);

            if (showResultLayout) {
                showMsg(R.string.calc_err_opr_and_num);
                // Crash reporting is sent only for user-requested calculations, not for the
                // partial expressions met while typing.
                Crashlytics.logException(e);
            }
        } catch (RuntimeException e) {
            AppLog.e(TAG, "calc, " + e);
            if (showResultLayout) {
                final String msg = e.getMessage();
                // Only messages mentioning an operator or a function produce a toast; other
                // runtime errors are logged and printed without one.
                if (msg.contains("operator") || msg.contains("function")) {
                    showMsg(R.string.calc_err_opr_and_num);
                    Crashlytics.logException(e);
                }
            }
            e.printStackTrace();
        }

        // A failed live calculation reaches here with ansStr still empty, which blanks the answer
        // field.
        if (!showResultLayout) {
            mCalcAnsEt.setText(ansStr);
        }

        return BigDecimal.valueOf(res);
    }

    private void showMsg(String msg) {
        // Null or empty messages are skipped, so no empty toast appears.
        if (msg != null && msg.length() != 0) {
            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    private void showMsg(int resId) {
        Toast.makeText(getActivity().getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds a seconds row plus one row for each larger unit whose size the result strictly exceeds.
     * Example: 7200 gives s, m and h rows; exactly 3600 gives only s and m, because the checks use
     * ">". Three date rows follow: base date plus the duration, the base date itself, and base
     * date minus the duration.
     */
    private void showResult(double result) {
        // Animated hide; hideKeypad does nothing when the keypad is already gone.
        hideKeypad(true);

        mResultContentLayout.removeAllViewsInLayout();

        String strRes = DurationFormatter.format(getActivity(), result, 's');
        addViewToResultLayout(strRes);

        if (result > 60) {
            strRes = DurationFormatter.format(getActivity(), result, 'm');
            addViewToResultLayout(strRes);
        }

        if (result > 3600) {
            strRes = DurationFormatter.format(getActivity(), result, 'h');
            addViewToResultLayout(strRes);
        }

        if (result > 86400) {
            strRes = DurationFormatter.format(getActivity(), result, 'D');
            addViewToResultLayout(strRes);
        }

        if (result > 604800) {
            strRes = DurationFormatter.format(getActivity(), result, 'W');
            addViewToResultLayout(strRes);
        }

        if (result > 31536000) {
            strRes = DurationFormatter.format(getActivity(), result, 'Y');
            addViewToResultLayout(strRes);
        }

        String newResStr;
        Calendar baseCalendar = AppSettings.getBaseCalendar(mApplContext);

        // The base calendar is cloned for each row, so adding or subtracting the duration starts
        // from the unchanged base each time.
        CalendarDate calDate = new CalendarDate((Calendar) baseCalendar.clone());
        Calendar cal = calDate.getCalendar();
        DurationFormatter.addDuration(cal, result);
        calDate.setCalendar(cal);

        newResStr = "(+) " + CalendarDate.formatDate(calDate, AppSettings.getDateFormat(mApplContext))
                + " " + CalendarDate.formatTime(calDate, 3, AppSettings.getDateFormat(mApplContext));

        addViewToResultLayout(newResStr, true);

        calDate = new CalendarDate((Calendar) baseCalendar.clone());
        newResStr = CalendarDate.formatDate(calDate, AppSettings.getDateFormat(mApplContext))
                + " " + CalendarDate.formatTime(calDate, 3, AppSettings.getDateFormat(mApplContext));
        addViewToResultLayout(newResStr, true);

        calDate = new CalendarDate((Calendar) baseCalendar.clone());
        cal = calDate.getCalendar();
        DurationFormatter.addDuration(cal, -result);
        calDate.setCalendar(cal);

        newResStr = "(\u2013) " + CalendarDate.formatDate(calDate, AppSettings.getDateFormat(mApplContext))
                + " " + CalendarDate.formatTime(calDate, 3, AppSettings.getDateFormat(mApplContext));

        addViewToResultLayout(newResStr, true);
    }

    private void addExpressionIntoHistory(String expr, String result) {
        // Uses the application instance as context, so the insert does not depend on this
        // fragment's activity.
        Context context = PApplication.getInstance();

        TimeHistoryTable historyTable = TimeHistoryTable.getInstance(context);
        TimeHistoryTable.TimeHistoryRow row = new TimeHistoryTable.TimeHistoryRow();
        // A row id of -1 is passed with the new row to the history table's insert.
        row.id = -1;
        row.expression = expr;
        row.result = result;
        historyTable.insert(context, row);

        // Refreshes the drawer list so the new entry appears right away.
        if (mHistoryFragment != null) {
            mHistoryFragment.updateList();
        }
    }

    private void addViewToResultLayout(final String strRes) {
        addViewToResultLayout(strRes, false);
    }

    // isDate: the row shows a date, so its popup menu also offers setting the base date
    private void addViewToResultLayout(final String strRes, final boolean isDate) {
        // Inflated with no parent; the row is added to mResultContentLayout at the end of this
        // method.
        View itemView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_time_result_item, null);
        ((TextView) itemView.findViewById(R.id.result_textview)).setText(strRes);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row opens a popup anchored at its end. The click listener handles both
                // copy and set base date whichever menu was inflated, and returns false for any
                // other item.
                PopupMenu popupMenu = new PopupMenu(mActivity, v, Gravity.END);
                Menu menu = popupMenu.getMenu();
                popupMenu.getMenuInflater().inflate(
                        isDate ? R.menu.menu_time_result_date : R.menu.menu_time_result, menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.menu_copy) {
                            ScreenUtils.copyToClipboard(strRes);
                            return true;
                        } else if (itemId == R.id.action_set_base_date) {
                            setBaseDate();
                            return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        mResultContentLayout.addView(itemView);
    }

    /**
     * True only when the string is non-empty and every character is a digit, the locale's decimal
     * or grouping separator, or '.'. Null and "" give false.
     */
    private boolean isNumber(String s) {
        if (s == null) {
            return false;
        }

        int len = s.length();
        boolean isNumber = false;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            if ((c >= '0' && c <= '9') || c == NumberSymbols.decimalSeparator
                    || c == NumberSymbols.groupingSeparator || c == '.') {
                isNumber = true;

            } else {
                return false;
            }
        }

        return isNumber;
    }

    /**
     * getExpressionInSecond calls this with false, so only plain digits count as the start of a
     * new term after a unit.
     */
    private boolean isNumber(char c, boolean allowGroupingChar) {
        return (c >= '0' && c <= '9')
                || (allowGroupingChar && c == NumberSymbols.groupingSeparator);
    }

    private boolean isOperator(char c) {
        return (c == '+' || c == '-' || c == '*' || c == '/');
    }

    private boolean isTimeUnit(char c) {
        return (c == 's' || c == 'm' || c == 'h' || c == 'D' || c == 'W' || c == 'Y');
    }

    /**
     * Maps error codes from the expression field: 1 and 2 get their own messages, and other codes
     * show nothing.
     */
    private void showErrorMsg(int sender) {
        if (sender == 1) {
            showMsg(R.string.calc_err_syntax_cannocompute);
        } else if (sender == 2) {
            showMsg(R.string.calc_err_syntax_unknow);
        }
    }

    /**
     * Slides the keypad in from the bottom while fading the result panel out; either animation's
     * end hides the panel. The visible state is saved to settings.
     */
    private void showKeypad() {
        mKeypadView.setVisibility(View.VISIBLE);

        Animation hiddenAni = AnimationUtils.loadAnimation(mApplContext, R.anim.keypad_shown_from_bottom);
        hiddenAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mResultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mKeypadView.startAnimation(hiddenAni);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mResultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mResultLayout.startAnimation(alpha);

        AppSettings.setKeypadHidden(mApplContext, false);
    }

    private void hideKeypad(boolean aniMode) {
        // Returns early when the keypad is already hidden, so a repeated call does not replay the
        // animation or rewrite the setting.
        if (mKeypadView.getVisibility() != View.VISIBLE) {
            return;
        }

        // In animated mode the result panel appears only after the keypad has finished sliding
        // out, with a 300 ms fade-in. Without animation both visibility changes happen at once.
        if (aniMode) {
            Animation hiddenAni = AnimationUtils.loadAnimation(mApplContext, R.anim.keypad_hidden_to_bottom);
            hiddenAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mKeypadView.setVisibility(View.GONE);

                    AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                    alpha.setDuration(300);
                    mResultLayout.setVisibility(View.VISIBLE);
                    mResultLayout.startAnimation(alpha);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mKeypadView.startAnimation(hiddenAni);
        } else {
            mKeypadView.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.VISIBLE);
        }
        AppSettings.setKeypadHidden(mApplContext, true);
    }

    /**
     * Empties both fields without recalculating; the onKeyTap branch for Clear does not call calc
     * either.
     */
    private void clear() {
        mCalcAnsEt.getText().clear();
        mExpressionEt.getText().clear();
    }

    private void deleteOne() {
        // Deleting is ignored while the right drawer is open.
        final boolean animHidden = ((MainActivity) mActivity).isRightDrawerShowing();

        if (animHidden) {
            return;
        }

        Editable edit = mExpressionEt.getText();
        final int len = edit.length();
        if (len == 0) {
            return;
        }

        int selStart = mExpressionEt.getSelectionStart();
        int selEnd = mExpressionEt.getSelectionEnd();

        // nothing before the cursor to delete
        if (selEnd <= 0) {
            return;
        }

        // Removes the single character before the selection end. Example: "12+4" with the cursor
        // at 3 loses '+'. When a range is selected, only the last character of it is removed.
        edit.delete(selEnd - 1, selEnd);
    }

    public boolean onBackPressed() {
        // Returns false without doing anything else.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_keypad_view) {
            showKeypad();
        }
    }

    /**
     * Shows a dialog with a SetBaseDateView. OK with the view applies the chosen date and, if an
     * expression is present, reruns calc(true) so the result panel shows dates from the new base.
     * Cancel and the no-argument onOk do nothing.
     */
    public void setBaseDate() {
        final SetBaseDateView setBaseDateView = new SetBaseDateView(mActivity);
        DialogUtils.showDialog(mActivity, getString(R.string.action_set_base), setBaseDateView,
                getString(android.R.string.ok), getString(android.R.string.cancel), true, new DialogUtils.DialogCallback2() {
                    @Override
                    public void onOk() {
                    }

                    @Override
                    public void onOk(View customContentView) {
                        SetBaseDateView baseDateView = (SetBaseDateView) customContentView;
                        baseDateView.apply();

                        if (mExpressionEt.length() > 0) {
                            calc(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
