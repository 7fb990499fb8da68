/*
 * Time calculator screen: the user enters durations such as 2D5h with the units Y, W, D, h, m and
 * s, joined by + – × ÷. The fragment converts them to seconds, evaluates them, and lists the total
 * in several units plus base dates shifted by it. onViewCreated wires the keypad, the formula and
 * result fields and the history side panel. onResume fills the formula field and runs a silent
 * evaluation that only updates the result field. A shown evaluation saves history and slides the
 * keypad away for the result list, and the back button brings the keypad back.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.core.arity.SyntaxException;
import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.TimeCalcEditText;
import com.bellatia.calc.ui.view.KeypadTimeView;
import com.bellatia.calc.ui.view.SetBaseDateView;
import com.bellatia.libjee.utils.PApplication;

import app.calc.actionbar.ActionBarHelper;
import app.calc.base.BaseFragment;
import app.calc.base.BaseHistoryFragment;
import app.calc.date.DateFormatter;
import app.calc.db.DbHelper;
import app.calc.db.HistoryTableCache;
import app.calc.eval.Evaluator;
import app.calc.history.EnumHelper;
import app.calc.prefs.StringUtils;
import app.calc.symbols.CalcSymbols;
import app.backup.Logger;
import app.ui.AndroidUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.EmptyStackException;
import java.util.Locale;

public class TimeFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;

    public ViewGroup calcAreaLayout;
    public ViewGroup resultContentLayout;
    public ViewGroup keypadLayout;
    public KeypadTimeView keypadView;
    public ViewGroup resultLayout;
    public TimeCalcEditText formulaEdit;
    public TimeCalcEditText resultText;
    /**
     * Largest, smallest and step text sizes for the formula field, read from dimensions and passed
     * to formulaEdit.setTextSize in onViewCreated.
     */
    public float exprMaxTextSize;
    public float exprMinTextSize;
    public float exprStepTextSize;
    public int pendingState = 0;
    /**
     * Message code posted to handler 10 ms after the view is created.
     */
    public final int updateWhat = 100;
    public final androidx.appcompat.app.i_2 handler = new androidx.appcompat.app.i_2(this, 7);
    /**
     * The keypad's listener; the formula field and the base-date dialog each get their own new
     * TimeCalcListener objects instead.
     */
    public final TimeCalcListener keypadListener = new TimeCalcListener(this);

    /**
     * Created in onViewCreated, and evaluateExpression calls it, so evaluation can only run after
     * the view exists.
     */
    public Evaluator timeFormatter;

    public TimeFragment() {}

    @Override
    public final void resetKeypad() {
        KeypadTimeView keypadView2 = keypadView;
        if (keypadView2 != null) {
            keypadView2.reset();
        }
    }

    /**
     * Inserts one history row and mirrors it in the cache. The row starts with id -1, so it always
     * takes the cache's max id plus 1 and a date string from a new DateFormatter.
     */
    public final void saveHistory(String formula, String result) {
        PApplication app = (PApplication) PApplication.instance;
        HistoryTableCache cache = HistoryTableCache.getTimeInstance(app);
        TimeHistoryTable.TimeHistoryRow row = new TimeHistoryTable.TimeHistoryRow();
        row.id = -1;
        row.formula = formula;
        row.result = result;
        DbHelper db = DbHelper.getInstance(app);
        if (row.id == -1) {
            row.id = cache.getMaxId(app) + 1;
            row.date = new DateFormatter().toString();
        }
        long inserted;
        // The insert and the close both run under the DbHelper instance's lock, so code
        // synchronising on that instance never interleaves with them.
        synchronized (db) {
            inserted = DbHelper.getDatabase().insert("TimeHistory", null, HistoryTableCache.toContentValues(row));
            DbHelper.closeDatabase();
        }
        // An insert result of -1 means nothing was written, so the cache only gets the row on
        // success; it goes in at index 0, keeping the newest entry first.
        if (inserted != -1L) {
            cache.items.add(0, row);
            cache.items.indexOf(row);
        }
        // The side panel may be absent; when it exists it recounts its rows and reloads.
        BaseHistoryFragment historyFragment2 = this.historyFragment;
        if (historyFragment2 != null) {
            historyFragment2.updateEmptyState();
        }
    }

    public final void addResultItem(String value, boolean add) {
        // Inflates one result row, shows value in it and attaches a HistoryItemMenuListener
        // carrying the value and the add flag; rows stack under resultContentLayout in call order.
        View item = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.layout_time_result_item, (ViewGroup) null);
        ((TextView) item.findViewById(R.id.textview1)).setText(value);
        item.setOnClickListener(new HistoryItemMenuListener(this, add, value));
        resultContentLayout.addView(item);
    }

    /**
     * Parses the formula field, evaluates it in seconds and returns the value. With showResult
     * true, errors appear as toasts, and a valid result is saved and displayed. With showResult
     * false, the method only writes the formatted answer into resultText. NaN and infinite results
     * return null. If the evaluator itself throws, res is still 0.0, so zero is returned.
     */
    public final BigDecimal evaluateExpression(boolean showResult) {
        String text = formulaEdit.getText().toString();
        String grouping = String.valueOf(CalcSymbols.groupingSeparator);
        String ans = "";
        // Removes grouping separators, turns the locale decimal separator into '.', and maps the
        // display symbols – × ÷ to the ASCII operators - * / that the evaluator parses.
        String formula = text.replace(grouping, "").replace(String.valueOf(CalcSymbols.decimalSeparator), ".").replace("–", "-").replace("×", "*").replace("÷", "/");
        Logger.debug("calc, expr 1: " + formula, "TimeFragment");
        String trimmed = formula;
        // One trailing operator is dropped, so an unfinished entry such as 5m+ still evaluates as
        // 5m.
        if (formula.endsWith("+") || formula.endsWith("-") || formula.endsWith("*") || formula.endsWith("/")) {
            trimmed = StringUtils.dropLast(formula, 1, 0);
        }
        int len = trimmed.length();
        String converted;
        // An empty formula, or one that held only an operator, gives an empty expression for the
        // evaluator.
        if (len == 0) {
            converted = "";
        }
        else {
            // Turns "<n><unit>" parts into seconds and wraps each operand in parentheses
            String expr = "(";
            int start = 0;
            int index = 0;

            while (index < len) {
                char c = trimmed.charAt(index);
                ++index;
                // A unit letter ends a number: the characters since start are read as an int and
                // scaled to seconds. Text that is not a plain int, such as an empty group, 1.5 or
                // a value past the int range, counts as 0. The product is a long, so even a large
                // year count cannot overflow. Example: 2D gives 2 × 86400 = 172800.
                if (c == 'Y' || c == 'W' || c == 'D' || c == 'h' || c == 'm' || c == 's') {
                    String word = trimmed.substring(start, index - 1);
                    int time;
                    try {
                        time = Integer.parseInt(word);
                    } catch (Exception e2) {
                        time = 0;
                    }
                    long numb = time;
                    long tmp = 1L;
                    // A year is 365 days, a week 7 days and D one day; s keeps the factor 1.
                    if (c == 'Y') {
                        tmp = 31536000L;
                    }
                    else if (c == 'W') {
                        tmp = 604800L;
                    }
                    else if (c == 'D') {
                        tmp = 86400L;
                    }
                    else if (c == 'h') {
                        tmp = 3600L;
                    }
                    else if (c == 'm') {
                        tmp = 60L;
                    }

                    numb *= tmp;

                    String str2 = com.mbridge.msdk.advanced.signal.c_2.n(expr).append(String.valueOf(numb)).toString();
                    // A digit right after a unit starts another unit group, so a + is inserted;
                    // 1h30m becomes 3600+1800 inside one parenthesis.
                    if (len > index) {
                        char next = trimmed.charAt(index);
                        if (next >= '0' && next <= '9') {
                            str2 = EnumHelper.concat(str2, "+");
                        }
                    }
                    expr = str2;
                    // The next number starts just after the unit letter.
                    start = index;
                }

                // At an operator, any unitless digits since start are appended as they are, the
                // current operand is closed and a new one is opened. For example, 1h*2 becomes
                // (3600)*(2).
                if (c == '+' || c == '-' || c == '*' || c == '/') {
                    expr = expr.concat(trimmed.substring(start, index - 1));
                    // An operand with nothing in it, as with a leading minus, becomes 0: -5m turns
                    // into (0)-(300).
                    if (expr.charAt(expr.length() - 1) == '(') {
                        expr = expr.concat("0");
                    }
                    expr = expr + ")" + c + "(";
                    start = index;
                }
            }

            // Appends any digits left after the last unit or operator and closes the final
            // operand.
            converted = EnumHelper.concat(len > start
                    ? com.mbridge.msdk.advanced.signal.c_2.n(expr).append(trimmed.substring(start, len)).toString() : expr, ")");
        }

        Logger.debug("calc, expr 2: " + converted, "TimeFragment");
        Logger.debug("calc, exp[display]: " + formula, "TimeFragment");
        double res = 0.0D;
        try {
            Logger.debug("calc, exp[calc]: " + converted, "TimeFragment");
            // The value is in seconds; NaN and infinity are rejected below before any formatting.
            res = this.timeFormatter.evaluate(converted);
            Logger.debug("calc, res[double]: " + res + ", [long]: " + ((long) res), "TimeFragment");
            if (Double.isNaN(res)) {
                if (showResult) {
                    showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                }
                resultText.setText("");
                return null;
            }

            // Infinity is reported with its sign. In both rejected cases the result field is
            // cleared and null is returned rather than a number.
            if (Double.isInfinite(res)) {
                if (showResult) {
                    String infinity = null;
                    if (res == Double.POSITIVE_INFINITY) {
                        infinity = getString(R.string.error_positive_infinity);
                    }
                    else {
                        infinity = getString(R.string.error_negative_infinity);
                    }

                    showToast(String.format("%s (%s)", getString(R.string.error_invalid_op), infinity));
                }
                this.resultText.setText("");
                return null;
            }

            String language = Locale.getDefault().getLanguage();
            boolean useUs = language.equals("ar") || language.equals("fa");

            DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(useUs ? Locale.ENGLISH : com.android.billingclient.api.x_2.b);
            if (useUs) {
                decimalSymbols.setDecimalSeparator(CalcSymbols.decimalSeparator);
                decimalSymbols.setGroupingSeparator(CalcSymbols.groupingSeparator);
            }

            ans = com.android.billingclient.api.x_2.g2(this.getActivity(), res, 'Y');
            Logger.debug("calc, ansStr: " + ans, "TimeFragment");
            if (showResult) {
                // History is written only when the typed formula differs from the formatted
                // answer. The stored result is res cast to int, so fractions are cut and values
                // beyond the int range clamp to its limits.
                if (!formula.equals(ans)) {
                    this.saveHistory(formula, String.valueOf((int) res));
                }

                this.showResults(res);
            }
        }
        catch (EmptyStackException e) {
            Logger.error("calc, " + e, "TimeFragment");
            if (showResult) {
                this.showToastResId(R.string.error_wrong_format);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        catch (SyntaxException e) {
            Logger.error("calc, " + e, "TimeFragment");
            if (showResult) {
                this.showToastResId(R.string.error_wrong_format);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        catch (NumberFormatException e) {
            Logger.error("calc, " + e, "TimeFragment");
            if (showResult) {
                // Expects a message of the form prefix:detail; any other shape, or a detail
                // without NaN or Infinity, shows no toast.
                String[] text2 = e.getMessage().split(":");
                if (text2.length == 2) {
                    if (text2[1].contains("NaN")) {
                        this.showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                    }
                    else if (text2[1].contains("Infinity")) {
                        this.showToast(String.format("%s (%s)", getString(R.string.error_invalid_op), getString(R.string.error_positive_infinity)));
                    }
                }
            }
        }
        catch (ArithmeticException e) {
            Logger.error("calc, " + e, "TimeFragment");
            if (showResult) {
                // The message text picks the toast: NaN, signed infinity, any message mentioning
                // zero, or else a generic unknown error.
                String message = e.getMessage();
                if (message.contains("NaN")) {
                    this.showToast(String.format("%s (NaN)", getString(R.string.error_invalid_op)));
                }
                else if (message.contains("+Infinity")) {
                    this.showToast(String.format("%s (%s)", getString(R.string.error_invalid_op), getString(R.string.error_positive_infinity)));
                }
                else if (message.contains("-Infinity")) {
                    this.showToast(String.format("%s (%s)", getString(R.string.error_invalid_op), getString(R.string.error_negative_infinity)));
                }
                else if (message.contains("zero")) {
                    this.showToastResId(R.string.error_invalid_op);
                }
                else {
                    this.showToastResId(R.string.error_unknown);
                }
            }
        }
        catch (RuntimeException e) {
            Logger.error("calc, " + e, "TimeFragment");
            if (showResult) {
                String message = e.getMessage();
                if (message.contains("operator") || message.contains("function")) {
                    this.showToastResId(R.string.error_wrong_format);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            e.printStackTrace();
        }

        // Silent runs copy the formatted answer into the result field; when an exception came
        // before ans was set, ans is still empty and the field is cleared.
        if (!showResult) {
            resultText.setText(ans);
        }

        return BigDecimal.valueOf(res);
    }

    @Override
    public void onClick(View v) {
        // Returning from the result list makes the keypad visible (0 is View.VISIBLE) and slides
        // it in while the result layout fades out over 300 ms. x_2.u2 then gets false, the
        // opposite of the true it gets when showResults hides the keypad.
        if (v.getId() == R.id.keypad_back_imageview) {
            keypadView.setVisibility(0);

            Animation hideResult = AnimationUtils.loadAnimation(this.appContext, R.anim.keypad_slide_in);
            hideResult.setAnimationListener(new FadeAnimationListener(this, 1));
            this.keypadView.startAnimation(hideResult);

            Animation showKeypad = new AlphaAnimation(1.0F, 0.0F);
            showKeypad.setDuration(300L);
            showKeypad.setAnimationListener(new FadeAnimationListener(this, 2));
            resultLayout.startAnimation(showKeypad);
            com.android.billingclient.api.x_2.u2(this.appContext, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_time, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appContext is set here because onViewCreated, the cache calls and the animations all
        // read it; setHasOptionsMenu(true) makes onCreateOptionsMenu add the time menu.
        this.appContext = this.getHostActivity().getApplicationContext();
        this.setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_time, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base-date item opens the dialog, and every item, this one included, still goes on to
        // the superclass.
        if (item.getItemId() == R.id.menu_set_base_date) {
            this.showSetBaseDateDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        com.android.billingclient.api.x_2.Y0(this.appContext);
        // Fills the formula field from x_2.Y0, turning '.' into the display decimal separator,
        // then evaluates silently so the result field matches the formula.
        formulaEdit.setText(com.android.billingclient.api.x_2.Y0(this.appContext).replace('.', CalcSymbols.decimalSeparator));
        this.evaluateExpression(false);
        // historyFragment is assigned in onViewCreated, which runs before onResume.
        this.historyFragment.updateEmptyState();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When k() returns an action bar, its title becomes the time menu label and the options
        // menu is rebuilt.
        ActionBarHelper actionBar = ((AppCompatActivity) this.getActivity()).k();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_time);
            this.getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) this.getHostActivity()).inAppHelper = null;
        Activity hostActivity = this.getHostActivity();
        // A new history panel is made each time the view is created and is shown as MainActivity's
        // right-side fragment; saveHistory and onResume reach it through historyFragment.
        HistoryFragment history = new HistoryFragment();
        this.historyFragment = history;
        ((MainActivity) hostActivity).showRightFragment(history);

        // When x_2.H1 returns false, the stored last_time_formula preference is blanked, and
        // further down the formula and result fields are cleared too.
        if (!com.android.billingclient.api.x_2.H1(this.appContext)) {
            Context context2 = this.appContext;
            if (context2 != null) {
                SharedPreferences appData = context2.getSharedPreferences(androidx.preference.c0_2.a(context2), 0);
                SharedPreferences.Editor spe = appData.edit();
                spe.putString("last_time_formula", "");
                spe.apply();
            }
        }

        // The evaluator must exist before any evaluation, including the silent one in onResume.
        this.timeFormatter = new Evaluator();
        Resources resources = this.activity.getResources();

        this.exprMaxTextSize = resources.getDimension(R.dimen.exprMaxTextSize);
        this.exprMinTextSize = resources.getDimension(R.dimen.exprMinTextSize);
        this.exprStepTextSize = resources.getDimension(R.dimen.exprStepTextSize);

        this.keypadLayout = (ViewGroup) view.findViewById(R.id.keypad_layout);
        this.keypadView = (KeypadTimeView) view.findViewById(R.id.keypad_view);
        this.keypadView.setOnKeypadListener(this.keypadListener);

        this.calcAreaLayout = (ViewGroup) view.findViewById(R.id.calc_area_layout);
        this.calcAreaLayout.addOnLayoutChangeListener(new KeypadLayoutChangeListener(this, 1));
        this.resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);
        this.resultContentLayout = (ViewGroup) view.findViewById(R.id.result_content_layout);
        view.findViewById(R.id.keypad_back_imageview).setOnClickListener(this);

        this.formulaEdit = (TimeCalcEditText) view.findViewById(R.id.calc_formula_edittext);
        this.formulaEdit.setTextSize(this.exprMaxTextSize, this.exprMinTextSize, this.exprStepTextSize);

        com.android.billingclient.api.x_2.Y0(this.appContext);
        this.formulaEdit.setOnNumberChangedListener(new TimeCalcListener(this));
        this.formulaEdit.setOnCalcEditTextListener(new TimeCalcListener(this));

        // Raw input type 1 is InputType.TYPE_CLASS_TEXT.
        this.formulaEdit.setRawInputType(1);
        this.formulaEdit.setOnFocusChangeListener(new KeypadFocusChangeListener(this, 1));
        this.formulaEdit.requestFocus();

        this.resultText = (TimeCalcEditText) view.findViewById(R.id.calc_result_textview);
        this.resultText.setTextSize(resources.getDimension(R.dimen.resultMaxTextSize), resources.getDimension(R.dimen.resultMinTextSize),
                resources.getDimension(R.dimen.resultStepTextSize));

        // On tablets whose width-to-height ratio is below 1.7, the calc area and keypad get layout
        // weights 30 and 70, giving the keypad the larger share of their space.
        if (AndroidUtils.isTablet(this.getContext())) {
            if (AndroidUtils.getScreenWidth() / AndroidUtils.getScreenHeight() < 1.7D) {
                LinearLayout.LayoutParams newParam1 = (LinearLayout.LayoutParams) this.calcAreaLayout.getLayoutParams();
                newParam1.weight = 30.0F;
                this.calcAreaLayout.setLayoutParams(newParam1);

                LinearLayout.LayoutParams newParam2 = (LinearLayout.LayoutParams) this.keypadLayout.getLayoutParams();
                newParam2.weight = 70.0F;
                this.keypadLayout.setLayoutParams(newParam2);
            }
        }

        // Posts message updateWhat to handler after 10 ms, once every view above is bound.
        this.handler.sendEmptyMessageDelayed(this.updateWhat, 10L);
        if (!com.android.billingclient.api.x_2.H1(this.appContext)) {
            this.formulaEdit.setText("");
            this.resultText.setText("");
        }

        super.onViewCreated(view, savedInstanceState);
    }

    public final void showSetBaseDateDialog() {
        // A new SetBaseDateView becomes the dialog content, passed to m0_2.q0 with the
        // change-base-date title, OK and Cancel labels and a new TimeCalcListener.
        SetBaseDateView contentView = new SetBaseDateView(this.activity);

        com.moloco.sdk.internal.publisher.m0_2.q0(this.activity, this.getString(R.string.time_change_base_date), contentView,
                this.getString(android.R.string.ok), this.getString(android.R.string.cancel),
                false, new TimeCalcListener(this));
    }

    public final void showToastResId(int resId) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.getActivity().getApplicationContext(), resId, 1).show();
    }

    public final void showToast(String msg) {
        // Null or empty messages show nothing.
        if (msg != null && msg.length() != 0) {
            Toast.makeText(this.getActivity().getApplicationContext(), msg, 1).show();
        }
    }

    /**
     * Lists the result as rows: unit breakdowns first, then three dates. If the keypad is still
     * visible (0 is View.VISIBLE), it slides out and x_2.u2 gets true.
     */
    public final void showResults(double result) {
        if (this.keypadView.getVisibility() == 0) {
            Animation hideKeypad = AnimationUtils.loadAnimation(this.appContext, R.anim.keypad_slide_out);
            hideKeypad.setAnimationListener(new FadeAnimationListener(this, 0));
            keypadView.startAnimation(hideKeypad);
            com.android.billingclient.api.x_2.u2(this.appContext, true);
        }

        // Old rows are removed first, so each call shows only the current result.
        resultContentLayout.removeAllViewsInLayout();
        String str = com.android.billingclient.api.x_2.g2(this.getActivity(), result, 's');
        this.addResultItem(str, false);
        // Each larger unit appears only when the total exceeds that unit in seconds. For example,
        // 5400 gives seconds, minutes and hours rows but no day row, and exactly 60 gives no
        // minutes row.
        if (result > 60.0D) {
            str = com.android.billingclient.api.x_2.g2(this.getActivity(), result, 'm');
            this.addResultItem(str, false);
        }

        if (result > 3600.0D) {
            str = com.android.billingclient.api.x_2.g2(this.getActivity(), result, 'h');
            this.addResultItem(str, false);
        }

        if (result > 86400.0D) {
            str = com.android.billingclient.api.x_2.g2(this.getActivity(), result, 'D');
            this.addResultItem(str, false);
        }

        if (result > 604800.0D) {
            str = com.android.billingclient.api.x_2.g2(this.getActivity(), result, 'W');
            this.addResultItem(str, false);
        }

        if (result > 3.1536E7D) {
            str = com.android.billingclient.api.x_2.g2(this.getActivity(), result, 'Y');
            this.addResultItem(str, false);
        }

        // Three date rows follow, each built from its own clone of the base calendar from x_2.X0,
        // so shifting one leaves the others unchanged. In order they are: the base plus result,
        // marked (+); the base itself; and the base minus result, marked (–). Each shows a medium
        // date, the weekday in parentheses and a short time in the x_2.d1 locale.
        Calendar currentCal = com.android.billingclient.api.x_2.X0(this.appContext);
        DateFormatter formatter = new DateFormatter((Calendar) currentCal.clone());
        Calendar shifted = (Calendar) formatter.calendar;
        com.android.billingclient.api.x_2.v(shifted, result);
        formatter.calendar = shifted;
        formatter.refresh();
        str = DateFormat.getDateInstance(DateFormat.MEDIUM, com.android.billingclient.api.x_2.d1(this.appContext)).format(formatter.getDate())
                + " (" + DateFormatter.dayOfWeek(formatter) + ") " + DateFormat.getTimeInstance(DateFormat.SHORT, com.android.billingclient.api.x_2.d1(this.appContext)).format(formatter.getDate());
        this.addResultItem("(+) " + str, true);
        DateFormatter now = new DateFormatter((Calendar) currentCal.clone());
        str = DateFormat.getDateInstance(DateFormat.MEDIUM, com.android.billingclient.api.x_2.d1(this.appContext)).format(now.getDate())
                + " (" + DateFormatter.dayOfWeek(now) + ") " + DateFormat.getTimeInstance(DateFormat.SHORT, com.android.billingclient.api.x_2.d1(this.appContext)).format(now.getDate());
        this.addResultItem(str, true);
        DateFormatter lastDate = new DateFormatter((Calendar) currentCal.clone());
        Calendar shiftedBack = (Calendar) lastDate.calendar;
        com.android.billingclient.api.x_2.v(shiftedBack, -result);
        lastDate.calendar = shiftedBack;
        lastDate.refresh();
        str = DateFormat.getDateInstance(DateFormat.MEDIUM, com.android.billingclient.api.x_2.d1(this.appContext)).format(lastDate.getDate())
                + " (" + DateFormatter.dayOfWeek(lastDate) + ") " + DateFormat.getTimeInstance(DateFormat.SHORT, com.android.billingclient.api.x_2.d1(this.appContext)).format(lastDate.getDate());
        this.addResultItem("(–) " + str, true);
    }
}
