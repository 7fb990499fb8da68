/*
 * Percentage calculator screen: the user picks one of five calculation types from a spinner,
 * enters A and B on a keypad, and calculate turns them into an HTML result, a share text and, when
 * asked, a history row. The static calcPercentResult does the arithmetic and string building,
 * while calculate rules out zero inputs before calling it. onViewCreated restores the last type
 * and inputs from preferences, then updateInputFormats fits each field's percent or number format
 * to the type. Choosing a new type reformats and recalculates without saving; onCalculate
 * recalculates and may save a row.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.c0_2;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.PercentHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.db.DbHelper;
import app.calc.db.LoanHistoryRepo;
import app.calc.history.PercentCalc;
import app.backup.Logger;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import app.ui.AndroidUtils;
import calc.util.UnitUtils;
import app.calc.util.AlignmentMapper;
import app.calc.util.DateFormatter;
import app.calc.util.PrefUtil;
import app.calc.ui.base.BaseCalcFragment;

import java.util.Locale;
import java.util.Objects;

public class PercentFragment extends BaseCalcFragment
        implements View.OnClickListener, View.OnTouchListener, CalcInputListener, AdapterView.OnItemSelectedListener {

    public static final int DEFAULT_CALC_TYPE = 0;

    public ViewGroup resultLayout;
    public NumberFormatTextView resultValueView;
    public MultiEditText aValueEdit, bValueEdit;
    public Spinner calcTypeSpinner;
    public KeypadCurrencyView keypadView;
    public View keypadBackButton;

    public int calcType;

    /**
     * Text for the share button; calculate sets it, and sets it to an empty string when either
     * input is zero.
     */
    public String shareText;

    /**
     * Used to post ClearButtonTask, so the task runs on a later pass of this thread's message loop
     * rather than inside the current callback.
     */
    public final Handler handler = new Handler();

    /**
     * Returns two strings: the question filled in with A and B, and the answer. Callers must rule
     * out zero inputs, because types 2 and 3 divide by them.
     */
    public static String[] calcPercentResult(Activity activity, int calcType, double aValue, double bValue) {
        final String[] calcTypeStrs = activity.getResources().getStringArray(R.array.percent_calc_type_array);
        int titleResId = 0;
        double result = 0;

        // calcType is 1-based here, so a value of 0 would index -1 and throw.
        String calcTypeStr = calcTypeStrs[calcType - 1];
        String aValueStr = "" + x_2.i0(aValue);
        String bValueStr = "" + x_2.i0(bValue);

        String[] results;
        switch (calcType) {
            case 1: {
                // A% of B is what
                titleResId = R.string.percent_calc_type_01_ap_of_b_is_what_format;
                // Any default locale string containing "ko" puts the percent sign on B instead of
                // A.
                if (Locale.getDefault().toString().contains("ko")) {
                    bValueStr += "%";
                } else {
                    aValueStr += "%";
                }
                // Example: A = 20, B = 50 gives 20 * 50 / 100 = 10.
                result = aValue * bValue / 100;
                break;
            }
            case 2: {
                // A is what % of B
                titleResId = R.string.percent_calc_type_02_a_is_whatp_of_b_format;
                // Under a "ko" locale the ratio is inverted to B / A; otherwise A = 20, B = 50
                // gives 20 / 50 * 100 = 40.
                if (Locale.getDefault().toString().contains("ko")) {
                    result = bValue / aValue * 100;
                } else {
                    result = aValue / bValue * 100;
                }
                break;
            }
            case 3: {
                // change from A to B in %
                titleResId = R.string.percent_calc_type_03_a_to_b_is_whatp_format;
                // Relative change measured from A: A = 50, B = 60 gives (60 - 50) / 50 * 100 = 20.
                result = (bValue - aValue) / aValue * 100;
                break;
            }
            case 4: {
                // A plus B%
                titleResId = R.string.percent_calc_type_04_a_plus_bp_is_what_format;
                bValueStr += "%";
                // A = 200, B = 10 gives 200 * (1 + 0.1) = 220; type 5 with the same inputs gives
                // 200 * (1 - 0.1) = 180.
                result = aValue * (1 + bValue / 100);
                break;
            }
            case 5: {
                // A minus B%
                titleResId = R.string.percent_calc_type_05_a_minus_bp_is_what_format;
                bValueStr += "%";
                result = aValue * (1 - bValue / 100);
                break;
            }
        }

        PercentCalc.requirePercentCalcTypeName(calcType);

        // The type's format resource takes A and B, in that order, as its two arguments.
        String formatStr = activity.getString(titleResId, aValueStr, bValueStr);
        String resultStr = "" + x_2.i0(result);

        // Only types 2 to 5 decorate the result; type 1 keeps the bare formatted number.
        if (calcType == 2) {
            resultStr += "%";
        } else if (calcType == 3) {
            // Both the percentage and the absolute difference are shown without a sign, and the
            // wording gives the direction. A = 50, B = 60 yields the increase text with 20% and
            // with the difference 10 as formatted by x_2.j0. A result of exactly 0, when A equals
            // B, takes the decrease branch.
            String diffStr = "" + x_2.i0(Math.abs(result)) + "%";
            String diffStr2 = x_2.j0(Math.abs(aValue - bValue), 3, false);
            if (result > 0) {
                resultStr = activity.getString(R.string.percent_increase, diffStr)
                        + " (" + activity.getString(R.string.percent_increase, diffStr2) + ")";
            } else {
                resultStr = activity.getString(R.string.percent_decrease, diffStr)
                        + " (" + activity.getString(R.string.percent_decrease, diffStr2) + ")";
            }

        } else if (calcType == 4) {
            // Appends the change itself, so type 4 shows 220 (200 + 20) and type 5 shows 180 (200
            // - 20).
            String diffStr = x_2.j0(result - aValue, 3, false);
            resultStr += " (" + aValueStr + " + " + diffStr + ")";
        } else if (calcType == 5) {
            String diffStr = x_2.j0(aValue - result, 3, false);
            resultStr += " (" + aValueStr + " - " + diffStr + ")";
        }
        results = new String[] { formatStr, resultStr };
        return results;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_percent, container, false);
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The title is set, and the options menu rebuilt, only when the host activity has a
        // support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_percent);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getHostActivity()).inAppHelper = null;
        // Kept in historyFragment so calculate can refresh it after saving a row, and also handed
        // to MainActivity.showRightFragment.
        HistoryFragment2 percentHistoryFragment = new HistoryFragment2();
        historyFragment = percentHistoryFragment;
        ((MainActivity) getHostActivity()).showRightFragment(percentHistoryFragment);

        // Defaults used when preferences are not read or hold no value: the first calculation type
        // name and two empty inputs.
        String[] lastStates = new String[] {
                "PERCENT_01_AP_OF_B_IS_WHAT", "", ""};

        // Preferences are read only when context is set and x_2.H1(context) returns true;
        // otherwise the defaults stand.
        if (context != null && x_2.H1(context)) {
            SharedPreferences prefs = context.getSharedPreferences(c0_2.a(context), Context.MODE_PRIVATE);
            lastStates[0] = prefs.getString("last_percent_calc_type", lastStates[0]);
            lastStates[1] = prefs.getString("last_percent_a", lastStates[1]);
            lastStates[2] = prefs.getString("last_percent_b", lastStates[2]);
        }

        calcType = PercentCalc.parsePercentCalcType(lastStates[0]);

        calcTypeSpinner = (Spinner) view.findViewById(R.id.calc_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.percent_calc_type_array, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        calcTypeSpinner.setAdapter(adapter);
        calcTypeSpinner.setSelection(AlignmentMapper.indexOf(calcType));
        calcTypeSpinner.setOnItemSelectedListener(this);

        aValueEdit = (MultiEditText) view.findViewById(R.id.a_value_edittext);
        aValueEdit.setFocusOnly();
        aValueEdit.setFormatType(NumberFormatType.NUMBER);
        aValueEdit.setTextWithFormat(lastStates[1]);
        aValueEdit.setDigitLimit(12, 3);
        aValueEdit.setHint("0");
        aValueEdit.setOnTouchListener(this);
        aValueEdit.addTextChangedListener(new InputTextWatcher(this, 0));

        bValueEdit = (MultiEditText) view.findViewById(R.id.b_value_edittext);
        bValueEdit.setFocusOnly();
        bValueEdit.setFormatType(NumberFormatType.PERCENT);
        bValueEdit.setTextWithFormatStripZeros(lastStates[2]);
        bValueEdit.setDigitLimit(12, 3);
        bValueEdit.setHint("0");
        bValueEdit.setOnTouchListener(this);
        bValueEdit.addTextChangedListener(new InputTextWatcher(this, 1));

        resultLayout = (ViewGroup) view.findViewById(R.id.result_layout);

        View resultShareButton = view.findViewById(R.id.result_share_imageview);
        resultShareButton.setOnClickListener(this);

        resultValueView = (NumberFormatTextView) view.findViewById(R.id.result_value_textview);
        resultValueView.setFormatType(NumberFormatType.NUMBER);

        // Must run after both fields exist, because it reads and rewrites their expressions; it
        // may replace the formats set just above.
        updateInputFormats();

        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new HistoryActionHandler(this, 14));

        keypadBackButton = (View) view.findViewById(R.id.keypad_back_imageview);
        keypadBackButton.setOnClickListener(this);

        // On a screen whose long-to-short side ratio is below 1.88 the result area starts hidden.
        if (isNarrowScreen()) {
            resultLayout.setVisibility(View.GONE);
        }

        if (context != null && PrefUtil.getBoolean(context, 0, "last_percent_keypad_state", false)) {
            calculate(false, false);
        }

        // In portrait the keypad takes half the content height at full screen width; in landscape
        // it takes half the screen width at full content height. Layout params that are not
        // RelativeLayout params leave the keypad at its inflated size.
        if (AndroidUtils.isPortrait(requireContext())) {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();

                params.height = (int) (getContentHeight() * 0.5);
                keypadView.setLayoutParams(params);
                keypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), params.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.f), getContentHeight());
        }

        AndroidUtils.getScreenWidth();
        AndroidUtils.getScreenHeight();
        AndroidUtils.getScreenHeight();
        AndroidUtils.getScreenWidth();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final int id = v.getId();
            if (id == R.id.a_value_edittext || id == R.id.b_value_edittext) {
                handler.post(new ClearButtonTask(this, 5));
                if (keypadView != null && !keypadView.isShown()) {
                    showKeypad();
                }
            }
        }

        // Returning false leaves the event unconsumed, so the field still gets its normal touch
        // handling.
        return false;
    }

    public final void updateInputFormats() {
        // Switches on the spinner index, not on calcType itself. A true flag gives that field
        // PERCENT format and a "0%" hint.
        int type = AlignmentMapper.indexOf(calcType);
        boolean isNumberA = false;
        boolean isNumberB;
        switch (type) {
            case 0:
                // At index 0 the percent field depends on x_2.I1(): B when it returns true, A
                // otherwise.
                if (x_2.I1()) {
                    isNumberA = false;
                    isNumberB = true;
                } else {
                    isNumberA = true;
                    isNumberB = false;
                }
                break;
            default:
                isNumberA = false;
                isNumberB = false;
                break;
            // Java matches cases by value, so indices 3 and 4 reach this branch even though
            // default comes first; they make B the percent field.
            case 3:
            case 4:
                isNumberA = false;
                isNumberB = true;
                break;
        }

        aValueEdit.setHint(isNumberA ? "0%" : "0");
        aValueEdit.setFormatType(isNumberA ? NumberFormatType.PERCENT : NumberFormatType.NUMBER);
        aValueEdit.setTextWithFormat(aValueEdit.expression);

        bValueEdit.setHint(isNumberB ? "0%" : "0");
        bValueEdit.setFormatType(isNumberB ? NumberFormatType.PERCENT : NumberFormatType.NUMBER);
        bValueEdit.setTextWithFormat(bValueEdit.expression);

        handler.post(new ClearButtonTask(this, 5));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.keypad_back_imageview) {
            showKeypad();
        } else if (id == R.id.result_share_imageview) {
            // Shares the last shareText, which is empty when the previous calculation stopped on a
            // zero input.
            m0_2.p0(activity, activity.getString(R.string.result), shareText);
        }
    }

    @Override
    public final void onReset() {

    }

    @Override
    public final void refreshKeypad() {
        if (keypadView != null) {
            keypadView.refresh();
        }
    }

    @Override
    public final void onCalculate() {
        // Unlike type changes and restoring on start, this path passes addHistory true, so each
        // call can store a new row.
        calculate(false, true);
    }

    public final boolean calculate(boolean isEvalOnly, boolean addHistory) {
        // When isEvalOnly is false and the focused field's evaluate() returns true, the method
        // returns false before reading any value.
        if (!isEvalOnly) {
            if (aValueEdit.isFocused() && aValueEdit.evaluate())
                return false;
            if (bValueEdit.isFocused() && bValueEdit.evaluate())
                return false;
        }

        Logger.debug("calcPercent, addHistory: " + addHistory, "PercentFragment");

        double aValue = aValueEdit.computeValue();
        double bValue = bValueEdit.computeValue();
        // A zero on either side clears the result and share text and returns false; this also
        // keeps the divisions in calcPercentResult away from zero.
        if (aValue == 0 || bValue == 0) {
            resultValueView.setText("");
            shareText = "";
            return false;
        }

        String[] resultStrs = calcPercentResult(activity, calcType, aValueEdit.computeValue(), bValueEdit.computeValue());
        String formatStr = resultStrs[0];
        String resultStr = resultStrs[1];

        String htmlString = "";
        // The question and the answer go on two lines, with the answer in bold yellow.
        htmlString = formatStr + "<br>= <font color=yellow><b>" + resultStr + "</b></font>";

        if (Build.VERSION.SDK_INT >= 24) {
            resultValueView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            resultValueView.setText(Html.fromHtml(htmlString));
        }

        // The share text holds the same two lines in plain text, followed by a fixed link line.
        shareText = "" + formatStr + "\n= " + resultStr;
        shareText += "\nhttp://app.example/share";

        if (addHistory) {
            int type = calcType;
            LoanHistoryRepo repo = LoanHistoryRepo.getPercentHistory(context);
            PercentHistoryTable.PercentHistoryRow row = new PercentHistoryTable.PercentHistoryRow();
            row.id = -1;
            row.calcType = type;
            row.aValue = x_2.k0(aValue);
            row.bValue = x_2.k0(bValue);
            Context ctx = context;
            DbHelper dbHelper = DbHelper.getInstance(ctx);
            // a new row gets the next id and the current date
            if (row.id == -1) {
                row.id = repo.getLastId(ctx) + 1;
                row.date = new DateFormatter().toString();
            }
            long insert;
            // Open, insert and close run under the DbHelper instance's lock, so other code that
            // locks on it cannot interleave with this sequence.
            synchronized (dbHelper) {
                insert = DbHelper.openDatabase().insert("PercentHistory", null, LoanHistoryRepo.toContentValues(row));
                DbHelper.closeDatabase();
            }
            // The cached repo.rows list is updated only when insert did not return -1, and the new
            // row goes to index 0, ahead of older ones.
            if (insert != -1L) {
                repo.rows.add(0, row);
                repo.rows.indexOf(row);
            }
            if (!x_2.F1(context)) {
                Toast.makeText(activity, R.string.unitprice_confirm_store_msg,
                        Toast.LENGTH_SHORT).show();
            }
            if (historyFragment != null) {
                historyFragment.refreshVisibility();
            }
        }
        return true;
    }

    @Override
    public final void onResume() {
        // Focus goes to the first empty field, A before B; with both filled it returns to A.
        if (aValueEdit.expression.length() == 0) {
            aValueEdit.requestFocus();
        } else if (bValueEdit.expression.length() == 0) {
            bValueEdit.requestFocus();
        } else {
            aValueEdit.requestFocus();
        }
        handler.post(new ClearButtonTask(this, 5));
        super.onResume();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        Objects.toString(parent);
        Objects.toString(view);
        if (parent == null) {
            return;
        }

        if (parent.getId() == R.id.calc_type_spinner) {
            // Maps the spinner position to a type through AlignmentMapper.values(5), then passes
            // that type with the context to x_2.x2. The fields are then reformatted and the result
            // recalculated without adding history.
            calcType = AlignmentMapper.values(5)[position];
            x_2.x2(context, calcType, null, null);

            updateInputFormats();
            calculate(false, false);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Compares the long side to the short side regardless of orientation. A 1080 by 1920 screen
     * gives 1.78, below 1.88, so it counts as narrow; 1080 by 2340 gives about 2.17 and does not.
     */
    public static boolean isNarrowScreen() {
        float sw = AndroidUtils.getScreenWidth();
        float sh = AndroidUtils.getScreenHeight();
        float ratio = 1;
        if (sw > sh) {
            ratio = sw / sh;
        } else {
            ratio = sh / sw;
        }
        float threshold = 1.88f;
        boolean isNarrow = ratio < threshold;
        return isNarrow;
    }

    public final void showKeypad() {
        keypadBackButton.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        anim.setAnimationListener(new ToggleAnimationListener(this, 1));
        keypadView.startAnimation(anim);
        // On narrow screens or in landscape the result area is animated as well, with its own
        // ToggleAnimationListener.
        if (isNarrowScreen() || AndroidUtils.isLandscape()) {
            Animation anim2 = UnitUtils.createFadeAnimation(1.f, 0.f, 300L);
            anim2.setAnimationListener(new ToggleAnimationListener(this, 2));
            resultLayout.startAnimation(anim2);
        }
        // remember keypad shown state
        if (context != null) {
            PrefUtil.putBoolean(context, 0, "last_percent_keypad_state", false);
        }
    }
}
