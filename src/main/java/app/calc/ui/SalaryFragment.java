/*
 * Salary calculator screen that turns a salary amount, salary type, dependent family count,
 * under-20 children count and non-taxable amount into result rows read from a map built by x_2.J.
 * onViewCreated wires up the fields and restores saved text when x_2.H1 returns true. A tap on any
 * field or on the back image brings up the custom keypad through showKeypad. calcSalary checks the
 * inputs, records them in currentHistoryRow, rebuilds resultValuesLayout and hides the keypad;
 * refreshResult runs it with storing on, which also inserts the row into the SalaryHistory table.
 * The share action reads calcResult and currentHistoryRow, so it reflects the last calculation.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.SalaryHistoryTable.SalaryHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.moloco.sdk.internal.publisher.m0_2;

import app.backup.Logger;
import app.calc.anim.ButtonTouchListener;
import app.calc.db.LoanHistoryRepo;
import app.calc.history.EnumHelper;
import app.calc.history.LinkClickListener;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import app.ui.AndroidUtils;
import actionbar.ActionBarHelper;
import base.BaseFragment;
import base.BaseHistoryFragment;
import contract.ResultContract;
import database.DbHelper;
import dates.DateFormatter;
import enums.AlignmentMapper;
import listener.TipCountrySelectListener;
import prefs.PrefUtil;

import java.util.HashMap;
import java.util.Objects;

public class SalaryFragment extends BaseFragment implements View.OnClickListener
        , View.OnTouchListener, CalcInputListener, AdapterView.OnItemSelectedListener {

    public static final int DEFAULT_SALARY_TYPE = 0;

    public ViewGroup resultLayout;
    public ViewGroup resultValuesLayout;

    public KeypadCurrencyView keypadView;
    public View keypadBackView;

    /**
     * Type id that AlignmentMapper.values(2) gives for the spinner position; onItemSelected
     * compares each new selection against it to detect a real change before converting amounts.
     */
    public int salaryType;
    public Spinner salaryTypeSpinner;
    public MultiEditText salaryAmountEdit;
    public TextView salaryAmountSimpleText;
    public MultiEditText dependentFamilyNoEdit;
    public MultiEditText under20ChildrenNoEdit;
    public MultiEditText nonTaxableAmountEdit;
    public TextView nonTaxableSimpleText;

    /**
     * Result map of the last calculation, keyed by names such as incomeY and netIncomeM; it stays
     * null until calcSalary first gets past its input checks.
     */
    public HashMap calcResult;
    /**
     * Inputs of the last calculation; its id is -1 until the storing path of calcSalary assigns
     * the next database id and a date.
     */
    public SalaryHistoryRow currentHistoryRow;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * postCalcUpdate queues its runnable there.
     */
    public final Handler handler = new Handler();
    /**
     * Registered as a field so registration happens during construction, before the fragment is
     * created, as registerForActivityResult must be.
     */
    public final ActivityResultLauncher activityResultLauncher =
            registerForActivityResult(new ResultContract(), new TipCountrySelectListener(this, 17));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_salary, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBarHelper ab = ((AppCompatActivity) getActivity()).k();
        if (ab != null) {
            ab.setTitle(R.string.menu_salary);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getParentActivity()).inAppHelper = null;

        // Every view creation installs a new CalcHistoryFragment4 in the activity's right panel
        // and keeps it as historyFragment, which the storing path of calcSalary refreshes after an
        // insert.
        Activity activity = getParentActivity();
        CalcHistoryFragment4 fragment = new CalcHistoryFragment4();
        historyFragment = fragment;
        ((MainActivity) activity).showRightFragment(fragment);

        Context context = applicationContext;
        // Slots in order are salary type name, salary amount, dependent family count, under-20
        // children count and non-taxable amount. The literals apply when there is no context or
        // x_2.H1 returns false, and they serve as fallbacks for any missing preference key.
        String[] defaults = {"SALARY_ANNUAL", "", "1", "", "2400000"};
        if (context != null && x_2.H1(context)) {
            // restore the last entered values
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            defaults[0] = prefs.getString("last_salary_type", defaults[0]);
            defaults[1] = prefs.getString("last_salary_amount", defaults[1]);
            defaults[2] = prefs.getString("last_salary_dependent_family_no", defaults[2]);
            defaults[3] = prefs.getString("last_salary_under_20_children_no", defaults[3]);
            defaults[4] = prefs.getString("last_salary_non_taxable_amount", defaults[4]);
        }

        // salaryType is set before the spinner listener is attached, so onItemSelected compares
        // later selections against the restored type rather than the default 0.
        int salaryType = EnumHelper.parseSalaryType(defaults[0]);
        this.salaryType = salaryType;

        salaryTypeSpinner = view.findViewById(R.id.salary_type_spinner);
        ArrayAdapter<CharSequence> sta =
                ArrayAdapter.createFromResource(activityContext, R.array.salary_type_array, R.layout.simple_spinner_item);
        sta.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        salaryTypeSpinner.setAdapter(sta);
        salaryTypeSpinner.setSelection(AlignmentMapper.ordinal(salaryType));
        salaryTypeSpinner.setOnItemSelectedListener(this);

        salaryAmountEdit = view.findViewById(R.id.salary_amount_edittext);
        salaryAmountEdit.setFocusOnly();
        salaryAmountEdit.setFormatType(NumberFormatType.CURRENCY);
        salaryAmountEdit.setTextWithFormat(defaults[1]);
        salaryAmountEdit.setDigitLimit(13, 0);
        salaryAmountEdit.setHint(x_2.d0(0.0, 0, false));
        salaryAmountEdit.setOnTouchListener(this);
        // Each of the four fields gets its own PaymentTextWatcher index: 0 for salary amount, 1
        // for family count, 2 for children count and 3 for non-taxable amount.
        salaryAmountEdit.addTextChangedListener(new PaymentTextWatcher(this, 0));

        salaryAmountSimpleText = view.findViewById(R.id.salary_amount_simple_textview);
        salaryAmountSimpleText.setText(x_2.k1(defaults[1]));

        dependentFamilyNoEdit = view.findViewById(R.id.dependent_family_no_edittext);
        dependentFamilyNoEdit.setFocusOnly();
        dependentFamilyNoEdit.setFormatType(NumberFormatType.NUMBER);
        dependentFamilyNoEdit.setTextWithFormatStripZeros(defaults[2]);
        dependentFamilyNoEdit.setDigitLimit(2, 0);
        dependentFamilyNoEdit.setHint("1");
        dependentFamilyNoEdit.setOnTouchListener(this);
        dependentFamilyNoEdit.addTextChangedListener(new PaymentTextWatcher(this, 1));

        View dependentFamilyNoUpImage = view.findViewById(R.id.dependent_family_no_up_imageview);
        View dependentFamilyNoDownImage = view.findViewById(R.id.dependent_family_no_down_imageview);
        // The up and down images go through onClick, which adjusts the count and recalculates at
        // once.
        dependentFamilyNoUpImage.setOnClickListener(this);
        dependentFamilyNoUpImage.setOnTouchListener(new ButtonTouchListener());
        dependentFamilyNoDownImage.setOnClickListener(this);
        dependentFamilyNoDownImage.setOnTouchListener(new ButtonTouchListener());

        under20ChildrenNoEdit = view.findViewById(R.id.under_20_children_no_edittext);
        under20ChildrenNoEdit.setFocusOnly();
        under20ChildrenNoEdit.setFormatType(NumberFormatType.NUMBER);
        under20ChildrenNoEdit.setTextWithFormatStripZeros(defaults[3]);
        under20ChildrenNoEdit.setDigitLimit(2, 0);
        under20ChildrenNoEdit.setHint("0");
        under20ChildrenNoEdit.setOnTouchListener(this);
        under20ChildrenNoEdit.addTextChangedListener(new PaymentTextWatcher(this, 2));

        View under20ChildrenNoUpImage = view.findViewById(R.id.under_20_children_no_up_imageview);
        View under20ChildrenNoDownImage = view.findViewById(R.id.under_20_children_no_down_imageview);
        under20ChildrenNoUpImage.setOnClickListener(this);
        under20ChildrenNoUpImage.setOnTouchListener(new ButtonTouchListener());
        under20ChildrenNoDownImage.setOnClickListener(this);
        under20ChildrenNoDownImage.setOnTouchListener(new ButtonTouchListener());

        nonTaxableAmountEdit = view.findViewById(R.id.non_taxable_amount_edittext);
        nonTaxableAmountEdit.setFocusOnly();
        nonTaxableAmountEdit.setFormatType(NumberFormatType.CURRENCY);
        nonTaxableAmountEdit.setTextWithFormat(defaults[4]);
        nonTaxableAmountEdit.setDigitLimit(12, 0);
        nonTaxableAmountEdit.setHint(x_2.d0(0.0, 0, false));
        nonTaxableAmountEdit.setOnTouchListener(this);
        nonTaxableAmountEdit.addTextChangedListener(new PaymentTextWatcher(this, 3));

        nonTaxableSimpleText = view.findViewById(R.id.non_taxable_amount_simple_textview);
        nonTaxableSimpleText.setText(x_2.k1(defaults[4]));

        // The three title rows open a description dialog through onClick.
        View dependentFamilyTitleLayout = view.findViewById(R.id.dependent_family_no_title_layout);
        dependentFamilyTitleLayout.setOnClickListener(this);

        View under20ChildrenTitleLayout = view.findViewById(R.id.under_20_children_no_title_layout);
        under20ChildrenTitleLayout.setOnClickListener(this);

        View nonTaxableTitleLayout = view.findViewById(R.id.non_taxable_amount_title_layout);
        nonTaxableTitleLayout.setOnClickListener(this);

        resultLayout = view.findViewById(R.id.result_layout);
        resultValuesLayout = view.findViewById(R.id.result_values_layout);

        View resultShareImage = view.findViewById(R.id.result_share_imageview);
        resultShareImage.setOnClickListener(this);

        // Posting defers the update until the current message, this whole method included, has
        // been handled, so the keypad setup below is complete when it runs.
        postCalcUpdate();

        keypadView = view.findViewById(R.id.keypad_view);
        keypadView.setOnKeypadListener(new ColorSelectListener(this, 16));

        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        // When the saved keypad-state flag is true, results are calculated right away without
        // animation or storing. If the inputs pass calcSalary's checks, the screen opens with the
        // keypad hidden and the results visible.
        if (applicationContext != null && PrefUtil.getBoolean(applicationContext, 0, "last_discount_keypad_state", false)) {
            calcSalary(false, false);
        }

        // Portrait gives the keypad half the screen height and the full width, so a screen height
        // of 2000 yields lp.height 1000. Landscape sizes the buttons to half the screen width and
        // the full height. If the layout params are not RelativeLayout params the cast fails, the
        // trace is printed and the keypad keeps its size.
        if (AndroidUtils.isPortrait(getContext())) {
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                lp.height = (int) (getScreenHeight() * 0.5);
                keypadView.setLayoutParams(lp);
                keypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), lp.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.0f), getScreenHeight());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Focuses the first empty field in the order salary amount, family count, children count,
        // non-taxable amount, skipping fields that are not shown. The salary field is checked
        // without isShown, and it also gets focus when every field has text.
        if (salaryAmountEdit.expression.length() == 0) {
            salaryAmountEdit.requestFocus();

        } else if (dependentFamilyNoEdit.isShown() && dependentFamilyNoEdit.expression.length() == 0) {
            dependentFamilyNoEdit.requestFocus();

        } else if (under20ChildrenNoEdit.isShown() && under20ChildrenNoEdit.expression.length() == 0) {
            under20ChildrenNoEdit.requestFocus();

        } else if (nonTaxableAmountEdit.isShown() && nonTaxableAmountEdit.expression.length() == 0) {
            nonTaxableAmountEdit.requestFocus();

        } else {
            salaryAmountEdit.requestFocus();
        }

        postCalcUpdate();

        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Objects.toString(parent);
        Objects.toString(view);
        // A null parent ends the call; only the salary type spinner is handled below.
        if (parent == null) {
            return;
        }

        if (parent.getId() == R.id.salary_type_spinner) {
            // An unchanged type returns early, so re-selecting the same entry neither converts
            // amounts nor recalculates.
            int type = AlignmentMapper.values(2)[pos];
            if (type != salaryType) {
                salaryType = type;
            } else {
                return;
            }

            // convert the entered amounts between monthly and annual values
            String salaryAmount = salaryAmountEdit.expression;
            double amount = salaryAmountEdit.getDoubleOrDefault(0);
            if (amount > 0) {
                // Switching to type 1 multiplies by 12, any other type divides by 12, e.g.
                // 3,000,000 becomes 36,000,000 and 1,000,005 becomes 83,333 after the long cast.
                // The cast drops the fraction.
                // Empty or zero fields keep their text.
                amount = salaryType == 1 ? amount * 12 : amount / 12;
                salaryAmount = String.valueOf((long) amount);
                salaryAmountEdit.setTextWithFormat(salaryAmount);
            }

            // The non-taxable amount is converted the same way, which keeps both amounts in the
            // period of the new type.
            String nonTaxableAmount = nonTaxableAmountEdit.expression;
            amount = nonTaxableAmountEdit.getDoubleOrDefault(0);
            if (amount > 0) {
                amount = salaryType == 1 ? amount * 12 : amount / 12;
                nonTaxableAmount = String.valueOf((long) amount);
                nonTaxableAmountEdit.setTextWithFormat(nonTaxableAmount);
            }

            // x_2.y2 receives the converted strings when a conversion took place and otherwise
            // each field's current expression, with null in the two count arguments.
            x_2.y2(applicationContext, salaryType,
                    salaryAmount, null, null,
                    nonTaxableAmount);

            postCalcUpdate();

            // Recalculation without animation or storing happens at once only while the keypad is
            // hidden and the results are showing; with the keypad up, the new type applies on the
            // next calculation.
            if (keypadView != null && !keypadView.isShown()) {
                calcSalary(false, false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reopens the keypad over the results.
            case R.id.keypad_back_imageview: {
                showKeypad();
                break;
            }

            // The three title rows differ only in the title and description strings passed to
            // m0_2.w0.
            case R.id.dependent_family_no_title_layout: {
                m0_2.w0(getParentActivity(),
                        getString(R.string.salary_dependent_family_no),
                        getString(R.string.salary_dependent_family_no_desc),
                        getString(android.R.string.ok), false, null);
                break;
            }

            case R.id.under_20_children_no_title_layout: {
                m0_2.w0(getParentActivity(),
                        getString(R.string.salary_under_20_children_no),
                        getString(R.string.salary_under_20_children_no_desc),
                        getString(android.R.string.ok), false, null);
                break;
            }

            case R.id.non_taxable_amount_title_layout: {
                m0_2.w0(getParentActivity(),
                        getString(R.string.salary_non_taxable_amount),
                        getString(R.string.salary_non_taxable_amount_desc),
                        getString(android.R.string.ok), false, null);
                break;
            }

            // An empty field counts as 0, so the first tap sets 1, and nothing here caps the
            // count. Results are recalculated with animation only while the keypad is shown, and
            // they are never stored from here.
            case R.id.dependent_family_no_up_imageview: {
                int no = dependentFamilyNoEdit.getIntOrDefault(0);
                no++;

                dependentFamilyNoEdit.setTextWithFormat(String.valueOf(no));

                calcSalary(keypadView != null && keypadView.isShown(), false);

                break;
            }

            // Lowers the family count but not below 1, and keeps the children count below it.
            // Family 3 with children 2 gives family 2 and children 1; family 1 with children 1
            // gives children 0.
            case R.id.dependent_family_no_down_imageview: {
                int no = dependentFamilyNoEdit.getIntOrDefault(0);
                no--;
                no = no < 1 ? 1 : no;

                int no2 = under20ChildrenNoEdit.getIntOrDefault(0);
                if (no2 >= no) {
                    under20ChildrenNoEdit.setTextWithFormat(String.valueOf(no - 1));
                }

                dependentFamilyNoEdit.setTextWithFormat(String.valueOf(no));

                calcSalary(keypadView != null && keypadView.isShown(), false);

                break;
            }

            // Raises the children count only while it stays below the family count. Family 3 with
            // children 1 gives 2, but children 2 stays 2 because 3 < 3 fails; an empty family
            // field blocks any increase.
            case R.id.under_20_children_no_up_imageview: {
                int no = under20ChildrenNoEdit.getIntOrDefault(0);
                if (no + 1 < dependentFamilyNoEdit.getIntOrDefault(0)) {
                    no++;
                }
                under20ChildrenNoEdit.setTextWithFormat(String.valueOf(no));

                calcSalary(keypadView != null && keypadView.isShown(), false);

                break;
            }

            // Floors the children count at 0; an empty field counts as 0 and stays 0.
            case R.id.under_20_children_no_down_imageview: {
                int no = under20ChildrenNoEdit.getIntOrDefault(0);
                no--;
                no = no < 0 ? 0 : no;

                under20ChildrenNoEdit.setTextWithFormat(String.valueOf(no));

                calcSalary(keypadView != null && keypadView.isShown(), false);

                break;
            }

            // Builds the share text from the last calculation's row and result map, which are both
            // null if calcSalary has never got past its input checks.
            case R.id.result_share_imageview: {
                String result = x_2.y0(getParentActivity(), currentHistoryRow, calcResult);
                m0_2.p0(activityContext, activityContext.getString(R.string.result), result);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP on one of the four input fields acts: it queues an update and shows the
        // keypad if it is hidden. Returning false leaves the touch to the field itself, so the
        // field still handles focus and the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.salary_amount_edittext: {
                    postCalcUpdate();
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;
                }

                case R.id.dependent_family_no_edittext: {
                    postCalcUpdate();
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;
                }

                case R.id.under_20_children_no_edittext: {
                    postCalcUpdate();
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;
                }

                case R.id.non_taxable_amount_edittext: {
                    postCalcUpdate();
                    if (keypadView != null && !keypadView.isShown()) {
                        showKeypad();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Reverses the hiding step in calcSalary. The back image goes invisible, the keypad slides in
     * and the results fade out over 300 ms, with ItemAnimListener modes 1 and 2 handling the ends.
     * x_2.n2 gets false here and true after each completed calculation.
     */
    public void showKeypad() {
        keypadBackView.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);

        Animation slideInAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.keypad_slide_in);
        slideInAnim.setAnimationListener(new ItemAnimListener(this, 1));
        keypadView.startAnimation(slideInAnim);

        Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(300);
        fadeOutAnim.setAnimationListener(new ItemAnimListener(this, 2));
        resultLayout.startAnimation(fadeOutAnim);

        x_2.n2(applicationContext, false);
    }

    public void postCalcUpdate() {
        handler.post(new FocusRunnable(this, 6));
    }

    /**
     * Inflates one result row into resultValuesLayout. Level 1 prefixes title1 with "└ " so it
     * shows under the row above, and a null title2 hides the secondary text. A null title3 hides
     * the question-mark image; otherwise the title row becomes clickable through LinkClickListener
     * with title3 and title1. The amount is formatted by x_2.c0.
     */
    public void addResultItem(int level, String title1, String title2, String title3, double amount) {
        String resultString = x_2.c0(amount);

        String title2Desc = null;
        if (title2 != null) {
            title2Desc = "(" + title2 + ")";
        }

        LayoutInflater inflater = LayoutInflater.from(getParentActivity());
        View view = inflater.inflate(R.layout.layout_salary_result_item, null);
        resultValuesLayout.addView(view);

        ViewGroup titleLayout = view.findViewById(R.id.title_layout);
        TextView title1TextView = view.findViewById(R.id.result_title1_textview);
        TextView title2TextView = view.findViewById(R.id.result_title2_textview);
        ImageView qmarkImageView = view.findViewById(R.id.result_qmark_imageview);
        TextView valueTextView = view.findViewById(R.id.result_value_textview);

        String title1Content = level == 1 ? "└ " + title1 : title1;
        title1TextView.setText(String.format("%s", title1Content));
        if (title2 == null) {
            title2TextView.setVisibility(View.GONE);
        } else {
            title2TextView.setText(title2);
        }
        if (title3 == null) {
            qmarkImageView.setVisibility(View.GONE);
        } else {
            titleLayout.setOnClickListener(new LinkClickListener(this, title3, title1));
        }
        valueTextView.setText(resultString);

    }
    /**
     * Adds one divider row; calcSalary places these between the result groups.
     */
    public void addResultSeparator() {
        LayoutInflater inflater = LayoutInflater.from(getParentActivity());
        View view = inflater.inflate(R.layout.layout_salary_result_line, null);
        resultValuesLayout.addView(view);
    }

    public void calcSalary(boolean anim, boolean store) {
        Logger.log("calcSalary: " + anim + ", " + store, "SalaryFragment");
        // Only a focused field is evaluated. If its evaluate() returns true, the calculation stops
        // and results, keypad and history are left untouched.
        if (salaryAmountEdit.isFocused() && salaryAmountEdit.evaluate()) {
            return;
        }
        if (dependentFamilyNoEdit.isFocused() && dependentFamilyNoEdit.evaluate()) {
            return;
        }
        if (under20ChildrenNoEdit.isFocused() && under20ChildrenNoEdit.evaluate()) {
            return;
        }
        if (nonTaxableAmountEdit.isFocused() && nonTaxableAmountEdit.evaluate()) {
            return;
        }

        // Salary amount
        double salaryAmountValue = salaryAmountEdit.getDoubleOrDefault(0);
        // An empty or zero salary stops the calculation and moves focus to the salary field, even
        // when store is true, so nothing is saved.
        if (salaryAmountValue == 0) {
            salaryAmountEdit.requestFocus();
            return;
        }

        // 부양 가족 수
        int dependentFamilyNo = dependentFamilyNoEdit.getIntOrDefault(0);
        // An empty or zero family count is treated as 1 for the calculation, but the history row
        // below keeps the raw field text, which may be empty. The children count and non-taxable
        // amount default to 0 when empty.
        if (dependentFamilyNo <= 0) {
            dependentFamilyNo = 1;
        }

        int under20ChildrenNo = under20ChildrenNoEdit.getIntOrDefault(0);
        double nonTaxableAmount = nonTaxableAmountEdit.getDoubleOrDefault(0);

        // history row from the current inputs
        int salaryType = AlignmentMapper.values(2)[salaryTypeSpinner.getSelectedItemPosition()];
        String salaryAmount = salaryAmountEdit.expression;
        String dependentFamilyNo2 = dependentFamilyNoEdit.expression;
        String under20ChildrenNo2 = under20ChildrenNoEdit.expression;
        String nonTaxableAmount2 = nonTaxableAmountEdit.expression;

        // A fresh row is built on each run; id -1 marks it as not yet stored.
        currentHistoryRow = new SalaryHistoryRow();
        currentHistoryRow.id = -1;
        currentHistoryRow.salaryType = salaryType;
        currentHistoryRow.salaryAmount = salaryAmount;
        currentHistoryRow.dependentFamilyNo = dependentFamilyNo2;
        currentHistoryRow.under20ChildrenNo = under20ChildrenNo2;
        currentHistoryRow.nonTaxableAmount = nonTaxableAmount2;

        Context context = getContext();

        // Every value read from this map below is cast to double, so each key used must map to a
        // Double. A missing key throws NullPointerException on unboxing, and any other type throws
        // ClassCastException.
        calcResult = x_2.J(context, salaryType
                , salaryAmountValue
                , dependentFamilyNo, under20ChildrenNo
                , nonTaxableAmount);

        // Old rows are removed first, so repeated calculations replace the results rather than
        // append to them.
        resultValuesLayout.removeAllViews();

        // 연소득 & 월소득
        {
            addResultItem(0, getString(R.string.salary_type_annual), null, null, (double) calcResult.get("incomeY"));
            // Monthly figures pass through x_2.c2 with 0 before display, while annual figures are
            // shown as returned.
            addResultItem(0, getString(R.string.salary_type_monthly), null, null, x_2.c2((double) calcResult.get("incomeM"), 0));
            addResultSeparator();
        }

        // 국민 연금
        {
            // The rate text gets a percent sign, so "9" becomes "9%". It is used both as the row's
            // secondary title and inside its description.
            String nationalPensionRate = String.format("%s%%", x_2.h1(context));
            String nationalPensionDesc = getString(R.string.salary_national_pension_desc, nationalPensionRate, nationalPensionRate);
            addResultItem(0, getString(R.string.salary_national_pension), nationalPensionRate, nationalPensionDesc, (double) calcResult.get("nationalPensionM"));
        }

        // 건강 보험
        {
            String healthInsuranceRate = String.format("%s%%", x_2.R0(context));
            String healthInsuranceDesc = getString(R.string.salary_health_insurance_desc, healthInsuranceRate, healthInsuranceRate);
            addResultItem(0, getString(R.string.salary_health_insurance), healthInsuranceRate, healthInsuranceDesc, (double) calcResult.get("healthInsuranceM"));
        }

        // 장기 요양 보험
        {
            String longCareInsuranceRate = String.format("%s%%", x_2.e1(context));
            String longCareInsuranceDesc = getString(R.string.salary_long_care_insurance_desc, longCareInsuranceRate);
            // Level 1 draws this row as a sub-item of the row above, as is also done for the local
            // income tax and monthly net income rows.
            addResultItem(1, getString(R.string.salary_long_care_insurance), longCareInsuranceRate, longCareInsuranceDesc, (double) calcResult.get("longCareInsuranceM"));
        }

        // 고용 보험
        {
            String employmentInsuranceRate = String.format("%s%%", x_2.G0(context));
            String employmentInsuranceDesc = getString(R.string.salary_employment_insurance_desc, employmentInsuranceRate);
            addResultItem(0, getString(R.string.salary_employment_insurance), employmentInsuranceRate, employmentInsuranceDesc, (double) calcResult.get("employmentInsuranceM"));
        }

        // 근로 소득세
        {
            String earnedIncomeTaxDesc = getString(R.string.salary_earned_income_tax_desc);
            String settledTaxAmount = getString(R.string.salary_simplified_tax_amount);
            addResultItem(0, getString(R.string.salary_earned_income_tax), settledTaxAmount, earnedIncomeTaxDesc, (double) calcResult.get("settledTaxAmountM"));
        }

        // 지방 소득세
        {
            // Unlike the other rates, this label is fixed text; the amount still comes from the
            // localIncomeTaxM entry.
            String localIncomeTaxRate = "10%";
            String localIncomeTaxDesc = getString(R.string.salary_local_income_tax_desc);
            addResultItem(1, getString(R.string.salary_local_income_tax), localIncomeTaxRate, localIncomeTaxDesc, (double) calcResult.get("localIncomeTaxM"));
        }
        addResultSeparator();

        // 추가 공제 금액
        {
            // Extra rows appear only when x_2.v1 returns true. Titles and amounts pair by index,
            // and any entry that throws is skipped, such as an amount Double.valueOf cannot parse
            // or a titles array shorter than amounts. Amounts {"50000", "abc"} give one row. The
            // separator is added even when every entry is skipped.
            if (x_2.v1(context)) {
                String[] titles = x_2.K0(context);
                String[] amounts = x_2.I0(context);

                for (int i = 0; i < amounts.length; i++) {
                    try {
                        double amount = Double.valueOf(amounts[i]);
                        addResultItem(0, titles[i], null, null, amount);
                    } catch (Exception e) {
                        continue;
                    }
                }
                addResultSeparator();
            }
        }

        // 총 공제 금액
        {
            String deductionSumDesc = getString(R.string.salary_deduction_sum_desc);
            addResultItem(0, getString(R.string.salary_deduction_sum), null, deductionSumDesc, (double) calcResult.get("deductionSum"));
        }
        addResultSeparator();

        // 예상 실수령액 (연간 & 월간)
        {
            String expAnnualIncomeDesc = getString(R.string.salary_exp_annual_income_desc);
            String expMonthlyIncomeDesc = getString(R.string.salary_exp_monthly_income_desc);
            addResultItem(0, getString(R.string.salary_exp_annual_income), null, expAnnualIncomeDesc, (double) calcResult.get("netIncomeY"));
            addResultItem(1, getString(R.string.salary_exp_monthly_income), null, expMonthlyIncomeDesc, x_2.c2((double) calcResult.get("netIncomeM"), 0));
        }

        // With anim, the keypad slides out and ItemAnimListener mode 0 handles the end; without
        // it, the keypad, back image and results switch visibility at once.
        if (anim) {
            Animation slideOutAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.keypad_slide_out);
            slideOutAnim.setAnimationListener(new ItemAnimListener(this, 0));
            keypadView.startAnimation(slideOutAnim);
        } else {
            keypadView.setVisibility(View.GONE);
            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        x_2.n2(applicationContext, true);

        // Since currentHistoryRow was created with id -1 on this call, the id branch always runs,
        // giving the row last id + 1 and the text of a new DateFormatter. The insert runs while
        // holding the DbHelper instance's lock, between openDatabase and closeDatabase.
        if (store) {
            LoanHistoryRepo rep = LoanHistoryRepo.getSalaryHistory(applicationContext);
            Context repContext = applicationContext;
            SalaryHistoryRow row = currentHistoryRow;
            DbHelper dbHelper = DbHelper.getInstance(repContext);
            if (row.id == -1) {
                row.id = rep.getLastId(repContext) + 1;
                row.date = new DateFormatter().toString();
            }
            long insert;
            synchronized (dbHelper) {
                insert = DbHelper.openDatabase().insert("SalaryHistory", null, LoanHistoryRepo.toContentValues(row));
                DbHelper.closeDatabase();
            }
            // Only a successful insert, where the result is not -1, puts the row at the front of
            // the repository's in-memory list; the toast and history refresh below run either way.
            if (insert != -1L) {
                rep.rows.add(0, row);
                rep.rows.indexOf(row);
            }

            // The confirmation toast is skipped when x_2.F1 returns true.
            if (!x_2.F1(applicationContext)) {
                Toast.makeText(activityContext, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();
            }

            BaseHistoryFragment history = historyFragment;
            if (history != null) {
                history.refresh();
            }
        }
    }
    @Override
    public void refreshResult() {
        // This is the only path shown here that stores: it recalculates without animation and
        // inserts the row into history.
        calcSalary(false, true);
    }

    @Override
    public void dismissKeypadState() {

    }

    @Override
    public void dismissKeypad() {
        // keypadView is null until onViewCreated reaches the keypad setup, so calls made before
        // then do nothing.
        if (keypadView != null) {
            keypadView.updateBackground();
        }
    }

}
