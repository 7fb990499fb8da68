/*
 * Loan calculator screen. It collects principal, term, annual rate, an interest-only period and a
 * repayment type through keypad-driven fields, restores the last inputs from shared preferences,
 * and on calculation builds a month-by-month schedule shown in a list along with monthly and total
 * payment and interest figures. Spinner changes and keypad calculate requests both end in
 * calcLoan, which checks the inputs, fills four parallel arrays, swaps the keypad for the results,
 * composes shareText and can store a row in the loan history database and its in-memory cache.
 * hideKeypad reverses that swap and empties the table. A boolean preference records which of the
 * two states was last shown, so onViewCreated can recompute when the screen is rebuilt.
 */
package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.c0_2;

import app.backup.Logger;
import app.calc.db.HistoryTableCache;
import app.calc.history.EnumHelper;
import app.calc.history.LoanPaymentRow;
import app.calc.history.LoanTableAdapter;
import history.LoanUtils;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import app.ui.AndroidUtils;

import com.android.billingclient.api.x_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.moloco.sdk.internal.publisher.m0_2;

import database.DbHelper;
import time.DateFormatter;
import schedule.LoanSchedule;
import prefs.PrefUtil;
import actionbar.ActionBarHelper;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as the listener for its own clicks, field touches, spinner selections and keypad calculate
 * requests, so every input path ends in calcLoan or hideKeypad.
 */
public class LoanFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CalcInputListener, AdapterView.OnItemSelectedListener {
    /**
     * Passed as the second argument to x_2.d0 when building the principal field's hint.
     */
    public static final int DEFAULT_FLAG = 0;

    public MultiEditText principalEdit;
    public MultiEditText periodEdit;
    public MultiEditText rateEdit;
    public Spinner repayTypeSpinner;
    public Spinner periodUnitSpinner;
    public NumberFormatTextView monthlyPaymentView;
    public NumberFormatTextView totalPaymentView;
    public NumberFormatTextView monthlyInterestView;
    public NumberFormatTextView totalInterestView;
    /**
     * Term unit as a spinner position: 0 for months, 1 for years, in which case calcLoan
     * multiplies the entered term by 12.
     */
    public int periodUnit ;
    /**
     * Same 0/1 encoding as periodUnit, applied to the interest-only period.
     */
    public int interestOnlyUnit;

    public MultiEditText interestOnlyPeriodEdit;
    public Spinner interestOnlyUnitSpinner;

    /**
     * Holds the result figures; it is visible only while the keypad is hidden.
     */
    public ViewGroup resultLayout;
    /**
     * In portrait this is a separately inflated header placed at the top of listView; in landscape
     * it is the fragment's root view.
     */
    public View inputView;
    public KeypadCurrencyView keypadView;
    public View keypadBackView;

    public ListView listView;
    public LoanTableAdapter adapter;

    /**
     * Built by calcLoan and sent by the result share button; it stays null until a calculation has
     * finished.
     */
    public String shareText;

    /**
     * Posts keypad-state updates so they run after the current touch or selection event has been
     * handled.
     */
    public final Handler handler = new Handler();

    /**
     * Builds one header row of localized column names, then one line per schedule row in the
     * adapter, with each amount passed through x_2.d0. Mode 0 writes bare comma-separated values.
     * Any other mode starts with a UTF-8 byte order mark, which helps spreadsheet programs detect
     * the encoding, and quotes the four amounts so that a comma inside a formatted number stays
     * within its field.
     */
    public static String buildTableCsv(LoanFragment f, int mode) {
        StringBuilder sb = new StringBuilder();
        String format;
        if (mode == 0) {
            format = "%d,%s,%s,%s,%s";
        } else {
            // With BOM
            sb.append('\ufeff');
            format = "%d,\"%s\",\"%s\",\"%s\",\"%s\"";
        }

        sb.append(f.getString(R.string.loan_no) + "," + f.getString(R.string.loan_payment) + "," + f.getString(R.string.loan_repay_principal) + "," +
                f.getString(R.string.loan_interest) + "," + f.getString(R.string.loan_balance));
        sb.append("\n");
        final int decimalPoint = x_2.A0();
        // Reads whatever rows the adapter currently holds, so the output is empty apart from the
        // header after hideKeypad has cleared the table.
        for (LoanPaymentRow row : (ArrayList<LoanPaymentRow>) f.adapter.tableData) {
            sb.append(String.format(format, row.no, x_2.d0(row.payment, decimalPoint, true),
                    x_2.d0(row.principal, decimalPoint, true),
                    x_2.d0(row.interest, decimalPoint, true),
                    x_2.d0(row.balance, decimalPoint, true)));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Offers text or CSV sharing of the table; the choice is handed to a CalcKeypadListener
     * created with index 0.
     */
    public void showShareOptions() {
        CharSequence[] items = new CharSequence[]{
                getString(R.string.menu_send_text), getString(R.string.menu_send_csv)
        };
        m0_2.t0(hostContext, getString(R.string.menu_send), items, false, new CalcKeypadListener(this, 0));
    }

    @Override
    public void onClick(View v) {
        // The two title layouts open explanation dialogs, and the share icons and the keypad-back
        // icon act on the current result.
        switch (v.getId()) {
            case R.id.repay_type_title_layout: {
                // Describes all three repayment types in a single message, each as a bracketed
                // name followed by its description, with blank lines between entries.
                String message = "[" + getString(R.string.loan_repay_type_level_payment) + "] - " + getString(R.string.loan_repay_type_level_payment_desc) + "\n\n";
                message += "[" + getString(R.string.loan_repay_type_level_principal) + "] - " + getString(R.string.loan_repay_type_level_principal_desc) + "\n\n";
                message += "[" + getString(R.string.loan_repay_type_ballon_payment) + "] - " + getString(R.string.loan_repay_type_ballon_payment_desc);
                m0_2.w0(getHostActivity(), getString(R.string.loan_repay_type), message, getString(android.R.string.ok), false, null);
                break;
            }
            case R.id.interest_only_period_title_layout: {
                String message = getString(R.string.loan_interest_only_period_desc);
                m0_2.w0(getHostActivity(), getString(R.string.loan_interest_only_period), message, getString(android.R.string.ok), false, null);
                break;
            }
            case R.id.table_share_imageview: {
                showShareOptions();
                break;
            }
            case R.id.result_share_imageview: {
                // Sends shareText, which is null if calcLoan has not yet produced a result.
                m0_2.p0(hostContext, hostContext.getString(R.string.result), shareText);
                break;
            }
            case R.id.keypad_back_imageview:
                hideKeypad();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
        Objects.toString(parent);
        Objects.toString(selectedItemView);
        if (parent == null) return;

        // Each branch stores the new choice and recalculates at once only while the keypad is
        // hidden, that is, while a result is on screen; while the keypad is showing, the change
        // waits for the next calculate request.
        switch (parent.getId()) {
            case R.id.repay_type_spinner: {
                // Maps the spinner position to a repayment type code through EnumHelper; calcLoan
                // treats 1 as equal payment, 2 as equal principal and 3 as balloon.
                int repayType = EnumHelper.values(3)[position];

                x_2.v2(appContext, repayType, null, null, null, null, null, null);
                // The repayment type change also refreshes the keypad button state on the handler.
                postKeypadUpdate();
                if (keypadView != null && !keypadView.isShown()) {
                    calcLoan(false, false);
                }
                break;
            }

            case R.id.period_unit_spinner:
                periodUnit = position;
                // Position 1 is passed as "y" and any other position as "m".
                x_2.v2(appContext, 0, null, null, null, null, periodUnit != 1 ? "m" : "y", null);
                if (keypadView != null && !keypadView.isShown()) {
                    calcLoan(false, false);
                }
                break;

            case R.id.interest_only_period_unit_spinner:
                interestOnlyUnit = position;
                // The same "m"/"y" mapping, placed in the last argument slot instead of the
                // second-to-last.
                x_2.v2(appContext, 0, null, null, null, null, null, interestOnlyUnit != 1 ? "m" : "y");
                if (keypadView != null && !keypadView.isShown()) {
                    calcLoan(false, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release of a touch on one of the four input fields is handled, and false is
        // returned so the field still receives the touch and takes focus.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.principal_edittext:
                case R.id.period_edittext:
                case R.id.int_rate_edittext:
                case R.id.interest_only_period_edittext: {
                    postKeypadUpdate();
                    if (keypadView != null && !keypadView.isShown()) {
                        hideKeypad();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onCalculateRequested() {
        // A calculation started from the keypad is the only path that passes saveHistory = true,
        // so only it writes a history row.
        calcLoan(false, true);
    }

    @Override
    public void clearKeypad() {
        if (keypadView != null) {
            keypadView.updateBackground();
        }
    }

    @Override
    public void onReset() {

    }

    /**
     * The ClearButtonStateUpdater is queued rather than run directly, so it sees the state after
     * the current event has completed.
     */
    public void postKeypadUpdate() {
        handler.post(new ClearButtonStateUpdater(this, 0));
    }

    @Override
    public void onResume() {
        // Focuses the first empty field in the order principal, period, rate; if all three are
        // filled, focus returns to principal.
        if (principalEdit.expression.length() == 0) {
            principalEdit.requestFocus();
        } else if (periodEdit.expression.length() == 0) {
            periodEdit.requestFocus();
        } else if (rateEdit.expression.length() == 0) {
            rateEdit.requestFocus();
        } else {
            principalEdit.requestFocus();
        }

        postKeypadUpdate();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // appContext is set here, before onViewCreated reads it to load preferences.
        appContext = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_loan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Retitles the action bar and invalidates the options menu so the menu is rebuilt for this
        // screen.
        ActionBarHelper actionBar = ((AppCompatActivity) getActivity()).k();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_loan);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getHostActivity()).inAppHelper = null;

        final Context context = getHostActivity();
        // A new history panel is created for every view and kept in historyFragment so that
        // calcLoan can refresh it after saving.
        TimeHistoryFragment loanHistoryFragment = new TimeHistoryFragment();
        historyFragment = loanHistoryFragment;
        ((MainActivity) context).showRightFragment(loanHistoryFragment);

        listView = view.findViewById(R.id.listview);
        boolean isPortrait = AndroidUtils.isPortrait(getContext());
        // In portrait the inputs scroll together with the schedule as the list header; in
        // landscape they are part of the fragment layout itself.
        if (isPortrait) {
            inputView = LayoutInflater.from(context).inflate(R.layout.view_loan_inputs_results, null);
            listView.addHeaderView(inputView);
        } else {
            inputView = view;
        }

        FirebaseCrashlytics.getInstance().setCustomKey("LoanFragment, onCreate, isPortrait", isPortrait);

        // The adapter starts with an empty list, and itemCount must be kept equal to
        // tableData.size() whenever the list changes.
        LoanTableAdapter tableAdapter = new LoanTableAdapter();
        tableAdapter.inflater = null;
        new Handler();
        tableAdapter.context = context.getApplicationContext();
        tableAdapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tableAdapter.itemCount = (tableAdapter.tableData = new ArrayList<>()).size();
        tableAdapter.notifyDataSetChanged();
        adapter = tableAdapter;
        listView.setAdapter(tableAdapter);
        listView.setOnItemClickListener(new HistoryItemClickListener(this));

        // Slot order: repayment type, interest-only period, principal, period, rate, period unit,
        // interest-only unit. These defaults remain in use when there are no preferences or x_2.H1
        // returns false.
        String[] prefValues = new String[] {"LEVEL_PAYMENT", "", "", "", "", "m", "m"};   // Init Default

        if (appContext != null && x_2.H1(appContext)) {
            SharedPreferences prefs = appContext.getSharedPreferences(
                    c0_2.a(appContext), Context.MODE_PRIVATE);

            prefValues[0] = prefs.getString("last_loan_repay_type", prefValues[0]);
            prefValues[1] = prefs.getString("last_loan_grace_period", prefValues[1]);
            prefValues[2] = prefs.getString("last_loan_principal", prefValues[2]);
            prefValues[3] = prefs.getString("last_loan_period", prefValues[3]);
            prefValues[4] = prefs.getString("last_loan_int_rate", prefValues[4]);
            prefValues[5] = prefs.getString("last_loan_period_unit", prefValues[5]);
            prefValues[6] = prefs.getString("last_loan_grace_period_unit", prefValues[6]);
        }

        // Any stored value other than "m" selects years, so a stored "y" becomes 1.
        periodUnit = prefValues[5].equals("m") ? 0 : 1;
        interestOnlyUnit = prefValues[6].equals("m") ? 0 : 1;

        if (inputView.findViewById(R.id.repay_type_title_layout) != null) {
            inputView.findViewById(R.id.repay_type_title_layout).setOnClickListener(this);
        }

        // The stored type string is parsed into a type code, and EnumHelper.ordinal turns that
        // code back into a spinner position.
        int repayType = LoanUtils.parseRepayType(prefValues[0]);
        repayTypeSpinner = inputView.findViewById(R.id.repay_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(hostContext,
                R.array.loan_repay_type_array, R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        repayTypeSpinner.setAdapter(adapter);
        repayTypeSpinner.setSelection(EnumHelper.ordinal(repayType));
        repayTypeSpinner.setOnItemSelectedListener(this);

        principalEdit = inputView.findViewById(R.id.principal_edittext);
        principalEdit.setFocusOnly();
        principalEdit.setFormatType(NumberFormatType.CURRENCY);
        principalEdit.setTextWithFormat(prefValues[2]);
        // Each field gets its own digit limits: principal (12, 2), period and interest-only period
        // (4, 1), rate (4, 3).
        principalEdit.setDigitLimit(12, 2);
        principalEdit.setHint(x_2.d0(0, DEFAULT_FLAG, false));
        principalEdit.setOnTouchListener(this);
        principalEdit.addTextChangedListener(new IndexedTextWatcher(this, 0));

        periodEdit = inputView.findViewById(R.id.period_edittext);
        periodEdit.setFocusOnly();
        periodEdit.setFormatType(NumberFormatType.NUMBER);
        periodEdit.setTextWithFormat(prefValues[3]);
        periodEdit.setDigitLimit(4, 1);
        periodEdit.setHint("0");
        periodEdit.setOnTouchListener(this);
        periodEdit.addTextChangedListener(new IndexedTextWatcher(this, 1));

        // One months/years list serves as the data source for both unit spinners, so position 0
        // means months and position 1 means years in each.
        ArrayList<CharSequence> tableStringArray = new ArrayList<>();
        tableStringArray.add(getText(R.string.months));
        tableStringArray.add(getText(R.string.years));

        periodUnitSpinner = view.findViewById(R.id.period_unit_spinner);
        ArrayAdapter<CharSequence> unitAdapter = new ArrayAdapter<>(getHostActivity(),
                R.layout.simple_spinner_center_item, tableStringArray);
        // Specify the layout to use when the list of choices appears
        unitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        // Apply the adapter to the spinner
        periodUnitSpinner.setAdapter(unitAdapter);
        periodUnitSpinner.setSelection(periodUnit);
        periodUnitSpinner.setOnItemSelectedListener(this);

        rateEdit = inputView.findViewById(R.id.int_rate_edittext);
        rateEdit.setFocusOnly();
        rateEdit.setFormatType(NumberFormatType.PERCENT);
        // Unlike the other fields, the rate is restored with the zero-stripping setter.
        rateEdit.setTextWithFormatStripZeros(prefValues[4]);
        rateEdit.setDigitLimit(4, 3);
        rateEdit.setHint("0%");
        rateEdit.setOnTouchListener(this);
        rateEdit.addTextChangedListener(new IndexedTextWatcher(this, 2));

        inputView.findViewById(R.id.interest_only_period_title_layout).setOnClickListener(this);

        interestOnlyPeriodEdit = inputView.findViewById(R.id.interest_only_period_edittext);
        interestOnlyPeriodEdit.setFocusOnly();
        interestOnlyPeriodEdit.setFormatType(NumberFormatType.NUMBER);
        interestOnlyPeriodEdit.setTextWithFormat(prefValues[1]);
        interestOnlyPeriodEdit.setDigitLimit(4, 1);
        interestOnlyPeriodEdit.setHint("0");
        interestOnlyPeriodEdit.setOnTouchListener(this);
        interestOnlyPeriodEdit.addTextChangedListener(new IndexedTextWatcher(this, 3));

        interestOnlyUnitSpinner = view.findViewById(R.id.interest_only_period_unit_spinner);
        ArrayAdapter<CharSequence> igUnitAdapter = new ArrayAdapter<>(getHostActivity(),
                R.layout.simple_spinner_center_item, tableStringArray);
        // Specify the layout to use when the list of choices appears
        igUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        // Apply the adapter to the spinner
        interestOnlyUnitSpinner.setAdapter(igUnitAdapter);
        interestOnlyUnitSpinner.setSelection(interestOnlyUnit);
        interestOnlyUnitSpinner.setOnItemSelectedListener(this);

        monthlyPaymentView = inputView.findViewById(R.id.monthly_payment_textview);
        monthlyPaymentView.setFormatType(NumberFormatType.CURRENCY);
        totalPaymentView = inputView.findViewById(R.id.total_payment_textview);
        totalPaymentView.setFormatType(NumberFormatType.CURRENCY);
        monthlyInterestView = inputView.findViewById(R.id.monthly_interest_textview);
        monthlyInterestView.setFormatType(NumberFormatType.CURRENCY);
        totalInterestView = inputView.findViewById(R.id.total_interest_textview);
        totalInterestView.setFormatType(NumberFormatType.CURRENCY);
        resultLayout = inputView.findViewById(R.id.result_layout);

        view.findViewById(R.id.result_share_imageview).setOnClickListener(this);
        view.findViewById(R.id.table_share_imageview).setOnClickListener(this);

        postKeypadUpdate();

        keypadView = view.findViewById(R.id.keypad_view);
        // Keypad events are delivered through a CalcKeypadListener created with index 2.
        keypadView.setOnKeypadListener(new CalcKeypadListener(this, 2));

        keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        keypadBackView.setOnClickListener(this);

        // If the last visible state was the result, or the flag was never set to true, the figures
        // behave differently: with no stored true flag the four figures show 0.0; with the flag
        // true the calculation is repeated from the restored inputs without writing history.
        if (appContext == null || !PrefUtil.getBoolean(appContext, 0, "last_loan_keypad_state", false)) {
            int decimalPoint = x_2.A0();
            monthlyPaymentView.setTextWithFormat(String.valueOf(0.0), decimalPoint);
            totalPaymentView.setTextWithFormat(String.valueOf(0.0), decimalPoint);
            monthlyInterestView.setTextWithFormat(String.valueOf(0.0), decimalPoint);
            totalInterestView.setTextWithFormat(String.valueOf(0.0), decimalPoint);
        } else {
            calcLoan(false, false);
        }

        // Portrait gives the keypad half of getKeypadHeight() at full screen width. Landscape
        // gives it half the screen width at the full keypad height.
        if (AndroidUtils.isPortrait(getContext())) {
            try {
                // The cast assumes a RelativeLayout parent; if it is any other type, the
                // ClassCastException is caught and the keypad keeps its layout size.
                RelativeLayout.LayoutParams keypadLayoutParams = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                keypadLayoutParams.height = (int) (getKeypadHeight() * 0.5);
                keypadView.setLayoutParams(keypadLayoutParams);

                // init keypad button size
                keypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), keypadLayoutParams.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2.0f), getKeypadHeight());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    // saveHistory: whether the result is stored in the loan history
    public void calcLoan(boolean animIn, boolean saveHistory) {
        Logger.debug("calcLoan: " + animIn + ", " + saveHistory, "LoanFragment");
        // When the focused field's evaluate() returns true, the calculation stops here; only the
        // focused field is checked.
        if (principalEdit.isFocused() && principalEdit.evaluate()) {
            return;
        }
        if (periodEdit.isFocused() && periodEdit.evaluate()) {
            return;
        }
        if (rateEdit.isFocused() && rateEdit.evaluate()) {
            return;
        }
        if (interestOnlyPeriodEdit.isFocused() && interestOnlyPeriodEdit.evaluate()) {
            return;
        }
        final int decimalPoint = x_2.A0();
        // A principal that yields 0 after x_2.c2, including an empty field read as 0, refocuses
        // the field with a message and stops.
        double principal = x_2.c2(principalEdit.getDoubleOrDefault(0), decimalPoint);
        if (principal == 0) {
            principalEdit.requestFocus();
            Toast.makeText(hostContext, R.string.alert_loan_principal_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // Years are converted to months, e.g. 3 years becomes 36; a zero term is rejected.
        double months = periodEdit.getDoubleOrDefault(0);
        if (periodUnit == 1) {
            months *= 12;
        }
        if (months == 0) {
            periodEdit.requestFocus();
            Toast.makeText(hostContext, R.string.alert_period, Toast.LENGTH_SHORT).show();
            return;
        }
        // The rate is entered as a percentage, e.g. 6 becomes 0.06; a zero rate is rejected.
        double annualInt = rateEdit.getDoubleOrDefault(0) / 100;
        if (annualInt == 0) {
            rateEdit.requestFocus();
            Toast.makeText(hostContext, R.string.alert_interest_rate, Toast.LENGTH_SHORT).show();
            return;
        }
        double graceMonths = interestOnlyPeriodEdit.getDoubleOrDefault(0);
        if (interestOnlyUnit == 1) {
            graceMonths *= 12;
        }
        // The interest-only period, also converted to months, must be shorter than the whole term,
        // which leaves realMonths above zero for the repayment formulas.
        if (graceMonths >= months) {
            interestOnlyPeriodEdit.requestFocus();
            Toast.makeText(hostContext, R.string.alert_interest_only_period, Toast.LENGTH_SHORT).show();
            return;
        }

        int repayType = EnumHelper.values(3)[repayTypeSpinner.getSelectedItemPosition()];

        Logger.debug("calcLoan, before calc", "LoanFragment");

        double dPayment = 0;
        double totalPayment = 0;
        double totalInterest = 0;

        // Only the months after the interest-only period amortize the principal, e.g. 36 - 6 = 30.
        double realMonths = months - graceMonths;

        // The four parallel arrays hold one slot per month and are rounded up for a fractional
        // term, e.g. 12 gives 12 slots and 12.5 gives 13. Entries that are never written stay at
        // 0.
        double[] arrPayment = new double[(int) Math.ceil(months)];
        double[] arrInterestPart = new double[(int) Math.ceil(months)];
        double[] arrPrincipalPart = new double[(int) Math.ceil(months)];
        double[] arrBalance = new double[(int) Math.ceil(months)];

        double monthlyInt = annualInt / 12;
        // During the interest-only period each payment is exactly one month of interest on the
        // full principal; e.g. 1000 at 12% a year is 0.01 × 1000 = 10. The principal part stays 0
        // and the balance stays 1000.
        double interestOnlyPmt = principal * monthlyInt;
        interestOnlyPmt = x_2.c2(interestOnlyPmt, decimalPoint);
        // the repayment loops continue from the month after the interest-only period
        int i = 0;
        if (graceMonths > 0) {
            for (; i < graceMonths; i++) {
                arrPayment[i] = interestOnlyPmt;
                arrInterestPart[i] = interestOnlyPmt;
                arrBalance[i] = principal;
                totalPayment += arrPayment[i];
                totalInterest += arrInterestPart[i];
            }
        }

        if (repayType == 1) { // Equal payment
            // Standard annuity formula: payment = r·P·(1+r)^n / ((1+r)^n − 1). E.g. P = 1000, r =
            // 0.01 and n = 12 give 1.01^12 ≈ 1.126825, so the payment is about 10 × 1.126825 /
            // 0.126825 ≈ 88.85.
            double denominator = Math.pow((monthlyInt + 1), realMonths);
            dPayment = monthlyInt * principal * denominator / (denominator - 1);
            dPayment = x_2.c2(dPayment, decimalPoint);
            for (; i < months; i++) {
                arrPayment[i] = dPayment;
                // The first amortizing month bases its interest on the original principal; each
                // later month uses the previous balance, e.g. 1000 × 0.01 = 10 interest, 78.85
                // principal, 921.15 balance.
                if (i == graceMonths) {
                    arrInterestPart[i] = x_2.c2(principal * monthlyInt, decimalPoint);
                    arrPrincipalPart[i] = arrPayment[i] - arrInterestPart[i];
                    arrBalance[i] = principal - arrPrincipalPart[i];
                } else {
                    arrInterestPart[i] = arrBalance[i - 1] * monthlyInt;
                    arrInterestPart[i] = x_2.c2(arrInterestPart[i], decimalPoint);
                    arrPrincipalPart[i] = arrPayment[i] - arrInterestPart[i];
                    arrBalance[i] = arrBalance[i - 1] - arrPrincipalPart[i];
                }
                // When i reaches months - 1, the leftover balance from per-month rounding is moved
                // into that month's principal and payment, so the schedule closes at exactly 0.
                if (i == months - 1 && arrBalance[i] != 0) {
                    arrPrincipalPart[i] += arrBalance[i];
                    arrPayment[i] += arrBalance[i];
                    arrBalance[i] = 0;
                }
                totalPayment += arrPayment[i];
                totalInterest += arrInterestPart[i];
            }

        } else if (repayType == 2) { // Equal principal
            // The principal is split evenly over the amortizing months, e.g. 1200 / 12 = 100.
            // Interest shrinks with the balance, so the first payment is 100 + 12 = 112 at 1% a
            // month and later payments decrease.
            double pmtPrincipalPart = principal / realMonths;
            pmtPrincipalPart = x_2.c2(pmtPrincipalPart, decimalPoint);
            for (; i < months; i++) {
                arrPrincipalPart[i] = pmtPrincipalPart;
                if (i == graceMonths) {
                    arrInterestPart[i] = x_2.c2(principal * monthlyInt, decimalPoint);
                    arrBalance[i] = principal - arrPrincipalPart[i];
                } else {
                    arrInterestPart[i] = arrBalance[i - 1] * monthlyInt;
                    arrInterestPart[i] = x_2.c2(arrInterestPart[i], decimalPoint);
                    arrBalance[i] = arrBalance[i - 1] - arrPrincipalPart[i];
                }
                arrPayment[i] = arrPrincipalPart[i] + arrInterestPart[i];
                if (i == months - 1 && arrBalance[i] != 0) {
                    arrPrincipalPart[i] += arrBalance[i];
                    arrPayment[i] += arrBalance[i];
                    arrBalance[i] = 0;
                }
                totalPayment += arrPayment[i];
                totalInterest += arrInterestPart[i];
            }
        } else if (repayType == 3) { // Ballon payment
            // A balloon loan pays only interest until the final month, which pays the whole
            // principal plus that month's interest; e.g. 1000 at 1% over 12 months gives 11
            // payments of 10, then 1010, with a total of 1130 and total interest of 120.
            for (; i < months - 1; i++) {
                arrPayment[i] = interestOnlyPmt;
                arrInterestPart[i] = interestOnlyPmt;
                arrBalance[i] = principal;
                totalPayment += arrPayment[i];
                totalInterest += arrInterestPart[i];
            }
            arrPayment[i] = principal + interestOnlyPmt;
            arrPrincipalPart[i] = principal;
            arrInterestPart[i] = interestOnlyPmt;
            arrBalance[i] = 0;
            totalPayment += arrPayment[i];
            totalInterest += arrInterestPart[i];
        }

        // These are averages over every month including the interest-only ones, not the amortizing
        // payment itself, e.g. 1130 / 12 ≈ 94.17 for the balloon example.
        double monthlyPayment = totalPayment / months;
        monthlyPayment = x_2.c2(monthlyPayment, decimalPoint);

        double monthlyInterest = totalInterest / months;
        monthlyInterest = x_2.c2(monthlyInterest, decimalPoint);

        Logger.debug("calcLoan, after calc", "LoanFragment");

        // The schedule keeps the four arrays for the table; showTable runs either at once or once
        // the keypad's slide-out animation has ended.
        LoanSchedule schedule = new LoanSchedule(this, arrPayment, arrPrincipalPart, arrInterestPart, arrBalance);
        if (animIn) {
            Animation inAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_out);
            inAnim.setAnimationListener(new ResultAnimationListener(this, schedule));
            keypadView.startAnimation(inAnim);
        } else {
            keypadView.setVisibility(View.GONE);
            keypadBackView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
            schedule.showTable();
        }

        if (appContext != null) {
            // Recording that the result is showing lets onViewCreated recalculate instead of
            // showing zeros.
            PrefUtil.putBoolean(appContext, 0, "last_loan_keypad_state", true);
        }

        monthlyPaymentView.setTextWithFormat(String.valueOf(monthlyPayment), decimalPoint);
        totalPaymentView.setTextWithFormat(String.valueOf(totalPayment), decimalPoint);
        monthlyInterestView.setTextWithFormat(String.valueOf(monthlyInterest), decimalPoint);
        totalInterestView.setTextWithFormat(String.valueOf(totalInterest), decimalPoint);


        // for share
        String repayTypeStr = hostContext.getResources().getStringArray(R.array.loan_repay_type_array)[EnumHelper.ordinal(repayType)];

        String result = "";

        result += repayTypeStr + "\n";

        String strPrincipal = hostContext.getString(R.string.loan_principal) + ": " + x_2.d0(principal, decimalPoint, false);
        result += strPrincipal + "\n";

        String strMonths = hostContext.getString(R.string.loan_period) + ": ";
        // The period is shown in the unit the user chose, with the month count cut to an integer;
        // e.g. 36 months in years mode shows 3.
        if (periodUnit == 0) {
            strMonths += (int) months +  " " + hostContext.getString(R.string.months);
        } else {
            strMonths +=  (int) (months / 12) + " " + hostContext.getString(R.string.years);
        }
        result += strMonths + "\n";

        StringBuilder rateBuilder = new StringBuilder().append(hostContext.getString(R.string.annual_int_rate)).append(": ");
        // The rate is converted back to a percentage and formatted to 3 decimals with a "%" suffix
        // by LoanUtils.appendFormatted.
        String interestRate = LoanUtils.appendFormatted(annualInt * 100, 3, rateBuilder, "%");
        result += interestRate;

        String resultShareText = "";
        String monthlyPmt = hostContext.getString(R.string.loan_monthly_payment) + ": ";
        monthlyPmt += x_2.d0(monthlyPayment, decimalPoint, true);
        resultShareText += monthlyPmt + "\n";

        String totalPmt = hostContext.getString(R.string.loan_total_payment) + ": ";
        totalPmt += x_2.d0(totalPayment, decimalPoint, true);
        resultShareText += totalPmt + "\n";

        String monthlyIntText = hostContext.getString(R.string.loan_monthly_interest) + ": ";
        monthlyIntText += x_2.d0(monthlyInterest, decimalPoint, true);
        resultShareText += monthlyIntText + "\n";

        String totalInt = hostContext.getString(R.string.loan_total_interest) + ": ";
        totalInt += x_2.d0(totalInterest, decimalPoint, true);
        resultShareText += totalInt + "\n";

        // The input summary and the result figures are separated by blank lines.
        shareText = result + "\n\n" + resultShareText + "\nhttp://link.example/loan";

        // 기록 테이블에 저장
        if (saveHistory) {
            // The units are stored as "m"/"y", the same strings onViewCreated parses when it
            // restores inputs.
            String periodUnitToSave = (periodUnit == 0) ? "m" : "y";
            String igUnitToSave = (interestOnlyUnit == 0) ? "m" : "y";

            HistoryTableCache histTableCache = HistoryTableCache.getLoanHistory(appContext);
            LoanHistoryTable.LoanHistoryRow row = new LoanHistoryTable.LoanHistoryRow();

            row.id = -1;
            row.repayType = repayType;

            // Period and interest-only period are saved already converted to months, while their
            // units record what the user selected.
            row.gracePeriod = x_2.k0(graceMonths);
            row.principal = x_2.k0(principal);
            row.period = x_2.k0(months);
            row.interestRate = x_2.l0(annualInt * 100, 3);
            row.monthlyPayment = x_2.k0(monthlyPayment);
            row.totalPayment = x_2.k0(totalPayment);
            row.monthlyInterest = x_2.k0(monthlyInterest);
            row.totalInterest = x_2.k0(totalInterest);

            row.gracePeriodUnit = igUnitToSave;
            row.periodUnit = periodUnitToSave;

            DbHelper dbHelper = DbHelper.getInstance(appContext);
            if (row.id == -1) {
                // New rows take the largest cached id plus one, and the date comes from
                // DateFormatter's string form.
                row.id = histTableCache.getMaxId(appContext) + 1;
                new DateFormatter();
                row.date = new DateFormatter().toString();
            }
            long insertedId;
            // The open, insert and close steps are serialized on the DbHelper instance;
            // SQLiteDatabase.insert returns -1 when the insert fails.
            synchronized (dbHelper) {
                insertedId = DbHelper.open().insert("LoanHistory", null, HistoryTableCache.toContentValues(row));
                DbHelper.close();
            }
            // On success, the row is put at the front of the cache so the history list shows the
            // newest entry first; on failure the cache is left unchanged.
            if (insertedId != -1L) {
                histTableCache.rows.add(0, row);
                histTableCache.rows.indexOf(row);
            }

            // The confirmation message is shown only when x_2.F1 returns false.
            if (!x_2.F1(appContext)) {
                Toast.makeText(hostContext, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();
            }

            // The history panel is refreshed so the new row appears without reopening the screen.
            if (historyFragment != null) {
                historyFragment.refresh();
            }
        }
    }

    /**
     * Undoes what calcLoan shows: slides the keypad back in, hides the results and the back icon,
     * and empties the table.
     */
    public void hideKeypad() {
        keypadBackView.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);
        Animation inAnim = AnimationUtils.loadAnimation(appContext, R.anim.keypad_slide_in);
        inAnim.setAnimationListener(new VisibilityAnimationListener(this, View.VISIBLE));
        keypadView.startAnimation(inAnim);
        resultLayout.setVisibility(View.GONE);
        // Clearing tableData and syncing itemCount keeps the adapter's count consistent with its
        // list before notifying the view.
        LoanTableAdapter tableAdapter = adapter;
        if (tableAdapter != null) {
            ArrayList tableData = tableAdapter.tableData;
            if (tableData != null) {
                tableData.clear();
            }
            tableAdapter.itemCount = tableAdapter.tableData.size();
            tableAdapter.notifyDataSetChanged();
        }
        // Storing false makes the next onViewCreated show zeroed figures instead of recalculating.
        if (appContext != null) {
            PrefUtil.putBoolean(appContext, 0, "last_loan_keypad_state", false);
        }
    }
}
