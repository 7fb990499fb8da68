/*
 * Computes and shows a monthly loan amortisation schedule from principal, period, annual rate and
 * an optional grace period, for three repayment styles. Values are typed into four MultiEditText
 * fields through an on-screen keypad, with three spinners for type and units; calculate validates
 * them, fills four per-month arrays, hands them to the list adapter, writes summary totals and a
 * share text, and can save a history row. The keypad and the result area take turns on screen:
 * calculate hides the keypad and shows results, and showKeypad does the reverse and empties the
 * schedule. A preference records which side was last shown, so onViewCreated can recompute on
 * return, and each field and spinner change is passed to AppPrefs.setLastLoanInputs. Call order
 * matters: onAttach stores the activity, onCreateView takes the application context, and
 * onViewCreated binds every view before onResume or any listener uses them.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.ConversionListAdapter;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.StorageDirectory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Acts as the click, touch, value-change and spinner listener for its own views, so each callback
 * switches on the view or parent id.
 */
public class LoanFragment extends BaseFragment implements
        View.OnClickListener,
        View.OnTouchListener,
        MultiEditText.OnValueChangedListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Constant order must match the entries of R.array.loan_repay_types. Spinner positions become
     * constants through values()[position], constants become labels through ordinal(), and history
     * rows are restored through ordinal().
     */
    public enum RepayType {
        LEVEL_PAYMENT,
        LEVEL_PRINCIPAL,
        BALLOON
    }

    /**
     * Set in onAttach before super runs; getHostActivity falls back to getActivity() while this is
     * still null.
     */
    private Activity activity;
    /**
     * Application context taken in onCreateView; used for preferences, animations and the history
     * table.
     */
    private Context context;

    /**
     * In portrait this is an inflated header added to the list, so the inputs scroll with the
     * schedule; in landscape it is the fragment's own view. Most input and result views are looked
     * up under it.
     */
    private View rootView;

    private Spinner repayTypeSpinner;

    private MultiEditText principalEdit, periodEdit, rateEdit;
    private Spinner periodUnitSpinner;
    /**
     * 0 for months, 1 for years; mirrors the period spinner and decides whether calculate
     * multiplies the entered period by 12.
     */
    private int periodUnitIndex;

    private MultiEditText graceEdit;
    private Spinner graceUnitSpinner;
    /**
     * Same 0/1 meaning as periodUnitIndex, applied to the grace period.
     */
    private int graceUnitIndex;

    private NumberFormatTextView monthlyPaymentResultView;
    private NumberFormatTextView totalPaymentResultView;
    private NumberFormatTextView monthlyInterestResultView;
    private NumberFormatTextView totalInterestResultView;

    /**
     * Shown by calculate and hidden by showKeypad, so it is visible only while the keypad is not.
     */
    ViewGroup resultLayout;
    /**
     * Holds the last computed schedule; buildCsvContent reads its rows, so an export reflects the
     * last calculation until showKeypad resets it.
     */
    ConversionListAdapter historyAdapter;

    /**
     * Plain-text summary rebuilt by every calculate run that gets past validation; the share
     * button sends whatever was built last.
     */
    private String shareText;

    /**
     * Created in onViewCreated and passed to MainActivity.replaceFragment; calculate calls its
     * updateViews after a history row is saved.
     */
    private LoanFragment2 resultListener;

    /**
     * Visible while editing; whether it is shown also decides if spinner changes recalculate and
     * if a tap on a field opens it.
     */
    KeypadCurrencyView keypadView;
    /**
     * Shown in place of the keypad after calculate; tapping it calls showKeypad.
     */
    View keypadButton;

    /**
     * Created with the fragment, so posted work runs on that thread's looper; updateClearButton
     * uses it to defer its check.
     */
    private Handler handler = new Handler();

    /**
     * Maps the stored unit strings to spinner positions: "m" gives 0, any other string gives 1
     * (years).
     */
    private int periodUnitToIndex(String periodUnit) {
        if (periodUnit.equals("m"))
            return 0;
        return 1;
    }

    /**
     * Validates the inputs, builds the schedule into four parallel arrays (payment, principal
     * part, interest part, balance after payment), then shows it with the totals. showAnimation
     * slides the keypad away and fills the list when the animation ends; isSaved adds a history
     * row. A failed check focuses the offending field, shows a toast and returns before any view
     * or preference changes.
     */
    private void calculate(boolean showAnimation, boolean isSaved) {

        // When the focused field's own calculate() returns true, this call stops here and no
        // schedule is computed.
        if (principalEdit.isFocused()) {
            if (principalEdit.calculate()) {
                return;
            }
        }
        if (periodEdit.isFocused()) {
            if (periodEdit.calculate()) {
                return;
            }
        }
        if (rateEdit.isFocused()) {
            if (rateEdit.calculate()) {
                return;
            }
        }
        if (graceEdit.isFocused()) {
            if (graceEdit.calculate()) {
                return;
            }
        }

        // Decimal places for currency; every money value below is rounded half-up to this many
        // places, e.g. 2 turns 1066.186 into 1066.19.
        int precision = NumberFormatter.getCurrencyPosition();
        double principal = NumberFormatter.roundHalfUp(principalEdit.getDouble(), precision);
        if (principal == 0) {
            principalEdit.requestFocus();
            Toast.makeText(activity, R.string.loan_edit_toast_zero_principal, Toast.LENGTH_SHORT).show();
            return;
        }

        // Everything below counts in months: 2 entered with the year unit becomes 24.
        double months = periodEdit.getDouble();
        if (periodUnitIndex == 1) {
            months *= 12;
        }
        if (months == 0) {
            periodEdit.requestFocus();
            Toast.makeText(activity, R.string.loan_edit_toast_zero_period, Toast.LENGTH_SHORT).show();
            return;
        }

        // Annual percent as a fraction: 12 becomes 0.12.
        double rate = rateEdit.getDouble() / 100;
        if (rate == 0) {
            rateEdit.requestFocus();
            Toast.makeText(activity, R.string.loan_edit_toast_zero_rate, Toast.LENGTH_SHORT).show();
            return;
        }

        double grace = graceEdit.getDouble();
        if (graceUnitIndex == 1) {
            grace *= 12;
        }
        // Grace must leave time to repay in: 12 months with 12 months of grace is rejected, which
        // also keeps effPeriod above zero for the divisions below.
        if (grace >= months) {
            graceEdit.requestFocus();
            Toast.makeText(activity, R.string.loan_edit_toast_invalid_grace_period, Toast.LENGTH_SHORT).show();
            return;
        }

        // Relies on the spinner order matching the RepayType order.
        int repaytype = repayTypeSpinner.getSelectedItemPosition();
        RepayType repayType = RepayType.values()[repaytype];

        // Months in which principal is repaid, e.g. 12 - 3 = 9.
        double effPeriod = months - grace;

        // Array length is the truncated month count; each index is one month.
        final int totalCount = (int) months;
        double[] repayments = new double[totalCount];
        double[] principalAmounts = new double[totalCount];
        double[] interests = new double[totalCount];
        double[] remainingBalances = new double[totalCount];

        // Monthly rate, e.g. 0.12 / 12 = 0.01.
        double r = rate / 12;
        double totalRepayment = 0;
        double totalInterest = 0;

        // Grace period

        double grInt = principal * r;
        // Interest-only payment on the full principal, e.g. 12000 * 0.01 = 120.00; used for grace
        // months and for every balloon month.
        double interest = NumberFormatter.roundHalfUp(grInt, precision);

        // First index of the repayment phase; stays 0 without grace.
        int beginRepayIndex = 0;
        if (grace > 0) {
            // Grace months pay interest only and leave the balance at the full principal.
            for (int i = 0; i < grace; i++) {
                repayments[i] = interest;
                principalAmounts[i] = 0;
                interests[i] = interest;
                remainingBalances[i] = principal;

                totalRepayment += repayments[i];
                totalInterest += interests[i];
            }
            // Rounded up so a fractional grace still ends on a whole month index.
            beginRepayIndex = (int) Math.ceil(grace);
        }


        // Annuity payment over effPeriod months, P*r*(1+r)^n / ((1+r)^n - 1) with grInt standing
        // for P*r. For 12000 at 1% over 12 months pow is about 1.126825 and the payment 1066.19;
        // the first month has interest 120.00, principal 946.19 and balance 11053.81.
        if (repayType == RepayType.LEVEL_PAYMENT) { // equal total installments
            double pow = Math.pow(1 + r, effPeriod);
            double value = grInt * pow / (pow - 1);
            value = NumberFormatter.roundHalfUp(value, precision);
            for (int i = beginRepayIndex; i < months; i++) {
                repayments[i] = value;

                // First installment after the grace period.
                if (i == grace) {
                    // First repayment month (month 0 when there is no grace) charges interest on
                    // the full principal and has no earlier balance to read, which is why it is
                    // split from the general case.
                    interests[i] = NumberFormatter.roundHalfUp(grInt, precision);
                    principalAmounts[i] = value - interests[i];
                    remainingBalances[i] = principal - principalAmounts[i];
                } else {
                    // Later months charge interest on the previous month's balance, so each
                    // iteration depends on the one before it.
                    interests[i] = NumberFormatter.roundHalfUp(remainingBalances[i - 1] * r, precision);
                    principalAmounts[i] = value - interests[i];
                    remainingBalances[i] = remainingBalances[i - 1] - principalAmounts[i];
                }

                // Last installment.
                if (i == months - 1 && remainingBalances[i] != 0) {
                    // Rounding the fixed payment leaves a small residue, positive or negative,
                    // after the last month; it is folded into that month's principal and payment
                    // so the final balance is exactly zero.
                    principalAmounts[i] += remainingBalances[i];
                    repayments[i] += remainingBalances[i];
                    remainingBalances[i] = 0;
                }

                totalRepayment += repayments[i];
                totalInterest += interests[i];
            }

        } else if (repayType == RepayType.LEVEL_PRINCIPAL) { // equal principal installments
            // Equal principal share each month, e.g. 12000 / 12 = 1000.00; interest falls with the
            // balance, so at 1% the first payment is 1120.00 and the second 1110.00.
            double value = principal / effPeriod;
            value = NumberFormatter.roundHalfUp(value, precision);
            for (int i = beginRepayIndex; i < months; i++) {
                principalAmounts[i] = value;

                // First installment after the grace period.
                if (i == grace) {
                    interests[i] = NumberFormatter.roundHalfUp(grInt, precision);
                    remainingBalances[i] = principal - principalAmounts[i];
                } else {
                    interests[i] = NumberFormatter.roundHalfUp(remainingBalances[i - 1] * r, precision);
                    remainingBalances[i] = remainingBalances[i - 1] - principalAmounts[i];
                }

                // Payment is formed after the interest so it follows the shrinking balance.
                repayments[i] = (principalAmounts[i] + interests[i]);

                // Last installment.
                if (i == months - 1 && remainingBalances[i] != 0) {
                    // With 12000 over 9 repayment months the share rounds to 1333.33, leaving 0.03
                    // after the ninth; the last principal becomes 1333.36 and the balance 0.
                    principalAmounts[i] += remainingBalances[i];
                    repayments[i] += remainingBalances[i];
                    remainingBalances[i] = 0;
                }

                totalRepayment += repayments[i];
                totalInterest += interests[i];
            }

        } else if (repayType == RepayType.BALLOON) { // interest only, principal repaid at the end
            // Every month before the last pays only the interest; the loop stops one short so the
            // last month carries the whole principal, e.g. 120.00 for eleven months, then
            // 12120.00.
            int i = beginRepayIndex;
            for (; i < months - 1; i++) {
                repayments[i] = interest;
                principalAmounts[i] = 0;
                interests[i] = interest;
                remainingBalances[i] = principal;

                totalRepayment += repayments[i];
                totalInterest += interests[i];
            }

            // Last installment.
            repayments[i] = principal + interest;
            principalAmounts[i] = principal;
            interests[i] = interest;
            remainingBalances[i] = 0;

            totalRepayment += repayments[i];
            totalInterest += interests[i];
        }

        // Final references captured by the anonymous ResultAction below.
        final double[] f_repayments = repayments;
        final double[] f_principalAmounts = principalAmounts;
        final double[] f_interests = interests;
        final double[] f_remainingBalances = remainingBalances;
        // Filling the list is wrapped so the animated path can run it after the keypad animation
        // instead of at once.
        ResultAction resultAction = new ResultAction() {
            @Override
            public void execute() {
                historyAdapter.setData(
                        f_repayments,
                        f_principalAmounts,
                        f_interests,
                        f_remainingBalances
                );
            }
        };

        // The animated path hands the list update to AnimationEndHandler with this fragment; the
        // plain path switches the views and fills the list immediately.
        if (showAnimation) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
            anim.setAnimationListener(new AnimationEndHandler(this, resultAction));
            keypadView.startAnimation(anim);
        } else {
            keypadView.setVisibility(View.GONE);
            keypadButton.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
            resultAction.execute();
        }

        // Recorded as true after a successful run; showKeypad writes false to
        // 'last_loan_keypad_state', which onViewCreated reads to decide whether to recompute.
        AppPrefs.setLastLoanKeypadState(context, true);

        // Averages cover all months including grace, e.g. level principal on 12000 over 12 months
        // at 1% totals 12780.00 in payments and 780.00 in interest, so 1065.00 and 65.00 a month.
        double monthlyRepayment = NumberFormatter.roundHalfUp(totalRepayment / months, precision);
        double monthlyInterest = NumberFormatter.roundHalfUp(totalInterest / months, precision);

        monthlyPaymentResultView.setTextWithFormat(String.valueOf(monthlyRepayment), precision);
        totalPaymentResultView.setTextWithFormat(String.valueOf(totalRepayment), precision);
        monthlyInterestResultView.setTextWithFormat(String.valueOf(monthlyInterest), precision);
        totalInterestResultView.setTextWithFormat(String.valueOf(totalInterest), precision);

        // Label picked by ordinal, so this also depends on the array order matching RepayType.
        String[] repayTypeArray = activity.getResources().getStringArray(R.array.loan_repay_types);
        String strRepayType = repayTypeArray[repayType.ordinal()];

        String principalStr = new StringBuilder()
                .append(activity.getString(R.string.loan_edit_label_principal))
                .append(": ")
                .append(NumberFormatter.formatNumber(principal, precision))
                .toString();

        String periodStr = activity.getString(R.string.loan_edit_label_period);
        periodStr += ": ";
        String unitStr;
        if (periodUnitIndex == 0) {
            periodStr += totalCount;
            periodStr += " ";
            unitStr = activity.getString(R.string.unit_month);
            periodStr += unitStr;
        } else {
            // Casts months before dividing, so 24 months prints as 2 years.
            periodStr += (int) months / 12;
            periodStr += " ";
            unitStr = activity.getString(R.string.unit_year);
            periodStr += unitStr;
        }
        String rateStr = new StringBuilder()
                .append(activity.getString(R.string.loan_edit_label_rate))
                .append(": ")
                .append(NumberFormatter.formatNumber(rate * 100, 3))
                .append("%")
                .toString();

        shareText = "";
        shareText += strRepayType + "\n";
        shareText += principalStr + "\n";
        shareText += periodStr + "\n";
        shareText += rateStr + "\n";
        shareText += "\n";

        shareText += activity.getString(R.string.loan_result_summary_label_monthly_repayment);
        shareText += ": ";
        shareText += NumberFormatter.formatNumber(monthlyRepayment, precision, true);
        shareText += "\n";

        shareText += activity.getString(R.string.loan_result_summary_total_loan);
        shareText += ": ";
        shareText += NumberFormatter.formatNumber(totalRepayment, precision, true);
        shareText += "\n";

        shareText += activity.getString(R.string.loan_result_summary_label_monthly_interest);
        shareText += ": ";
        shareText += NumberFormatter.formatNumber(monthlyInterest, precision, true);
        shareText += "\n";

        shareText += activity.getString(R.string.loan_result_summary_total_interest);
        shareText += ": ";
        shareText += NumberFormatter.formatNumber(totalInterest, precision, true);
        shareText += "\n";

        shareText += "\n";
        shareText += "http://app.example/share";

        // Saved values are formatted text; period and grace are stored in months whatever unit was
        // chosen, with the units kept alongside so restoreFromHistory can convert back.
        if (isSaved) {
            String periodUnit = (periodUnitIndex == 0 ? "m" : "y");
            String gracePeriodUnit = (graceUnitIndex == 0 ? "m" : "y");

            final LoanHistoryTable table = LoanHistoryTable.getInstance(context);
            final LoanHistoryTable.LoanHistoryRow row = new LoanHistoryTable.LoanHistoryRow();
            row.id = -1;
            row.savingsType = repayType;
            row.gracePeriod = NumberFormatter.formatGrouped(grace);
            row.principal = NumberFormatter.formatGrouped(principal);
            row.period = NumberFormatter.formatGrouped(months);
            row.intRate = NumberFormatter.formatGrouped(rate * 100, 3);
            row.monthlyPayment = NumberFormatter.formatGrouped(monthlyRepayment);
            row.totalPayment = NumberFormatter.formatGrouped(totalRepayment);
            row.monthlyInterest = NumberFormatter.formatGrouped(monthlyInterest);
            row.totalInterest = NumberFormatter.formatGrouped(totalInterest);
            row.gracePeriodUnit = gracePeriodUnit;
            row.periodUnit = periodUnit;
            table.insert(context, row);

            Toast.makeText(activity, R.string.loan_toast_saved, Toast.LENGTH_SHORT).show();
            // Lets the fragment created in onViewCreated refresh after the new row is stored.
            if (resultListener != null) {
                resultListener.updateViews();
            }
        }
    }

    /**
     * Recomputes without animation and saves a history row each time this is called.
     */
    @Override
    public void onPageShown() {
        calculate(false, true);
    }

    /**
     * Loads a saved row into the inputs without recalculating; the keypad is shown first, which
     * also empties the current schedule. An id with no row does nothing.
     */
    public void restoreFromHistory(int id) {

        final LoanHistoryTable table = LoanHistoryTable.getInstance(context);
        LoanHistoryTable.LoanHistoryRow row = table.findById(id);
        if (row == null) {
            return;
        }

        showKeypad();

        // Unit indices are set here as well as through the spinners below, since calculate reads
        // these fields rather than the spinners.
        periodUnitIndex = (row.periodUnit.equals("m") ? 0 : 1);
        graceUnitIndex = (row.gracePeriodUnit.equals("m") ? 0 : 1);
        // Stored periods are in months; for the year unit they are divided back, e.g. "24" with
        // "y" restores as "2". parseIntOr is given 0 as its fallback.
        final String period = (periodUnitIndex == 1 ? String.valueOf(NumberFormatter.parseIntOr(row.period, 0) / 12) : row.period);
        final String grace = (graceUnitIndex == 1 ? String.valueOf(NumberFormatter.parseIntOr(row.gracePeriod, 0) / 12) : row.gracePeriod);

        // Restores the type by ordinal, relying on the enum and spinner orders matching.
        repayTypeSpinner.setSelection(row.savingsType.ordinal());
        principalEdit.setTextWithFormat(row.principal);
        periodUnitSpinner.setSelection(periodUnitToIndex(row.periodUnit));
        periodEdit.setTextWithFormatStripZeros(period);
        rateEdit.setTextWithFormatStripZeros(row.intRate, 3);
        graceUnitSpinner.setSelection(periodUnitToIndex(row.gracePeriodUnit));
        graceEdit.setTextWithFormat(grace);
    }

    @Override
    public void onInputChanged(View view, int state, String value) {
        // Nothing to do here.
    }

    @Override
    public Activity getHostActivity() {
        return activity == null ? getActivity() : activity;
    }

    /**
     * Reports false regardless of keypad or field state.
     */
    public boolean isEditing() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_help_repayment:
                String message = "";
                message += "[" + getString(R.string.loan_edit_type_level_payment) + "] - ";
                message += getString(R.string.loan_type_level_payment_detail) + "\n\n";
                message += "[" + getString(R.string.loan_edit_type_level_principal) + "] - ";
                message += getString(R.string.loan_type_level_principal_detail) + "\n\n";
                message += "[" + getString(R.string.loan_edit_type_balloon) + "] - ";
                message += getString(R.string.loan_type_balloon_detail);
                DialogUtils.showMessageDialog(getHostActivity(), getString(R.string.loan_type_dialog_title), message, getString(android.R.string.ok), true);
                break;
            case R.id.btn_help_grace:
                DialogUtils.showMessageDialog(getHostActivity(), getString(R.string.loan_edit_label_grace), getString(R.string.loan_grace_detail), getString(android.R.string.ok), true);
                break;
            case R.id.more_btn:
                showExportChoice();
                break;
            case R.id.share_btn:
                // Sends shareText, which is set only once calculate has got past validation.
                DialogUtils.shareText(activity, activity.getString(R.string.label_share), shareText);
                break;
            case R.id.show_keypad_btn_layout:
                showKeypad();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_loan_edit, container, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == null)
            return;

        switch (parent.getId()) {
            case R.id.type_spinner: {
                // Position maps straight to a RepayType constant, so the spinner entries must stay
                // in enum order.
                RepayType repayType = RepayType.values()[position];
                AppPrefs.setLastLoanInputs(context, repayType, null, null, null, null, null, null);

                updateClearButton();
                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }
                break;
            }
            case R.id.period_unit_spinner: {
                // Stored before recalculating because calculate reads periodUnitIndex, not the
                // spinner.
                periodUnitIndex = position;
                // Positions other than 1 keep the month unit.
                String periodUnit = "m"; // defaults to 'month'.
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        periodUnit = "y";
                        break;
                    default:
                        break;
                }
                AppPrefs.setLastLoanInputs(context, null, null, null, null, null, periodUnit, null);

                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }
                break;
            }
            case R.id.grace_period_unit_spinner: {
                // Same handling as the period unit, for the grace period.
                graceUnitIndex = position;
                String gracePeriodUnit = "m"; // defaults to 'month'.
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        gracePeriodUnit = "y";
                        break;
                    default:
                        break;
                }
                AppPrefs.setLastLoanInputs(context, null, null, null, null, null, null, gracePeriodUnit);

                if (keypadView != null && !keypadView.isShown()) {
                    calculate(false, false);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // Do nothing.
    }

    @Override
    public void onResume() {
        // Focus the first empty input field.
        if (principalEdit.getValue().length() == 0) {
            principalEdit.requestFocus();
        } else if (periodEdit.getValue().length() == 0) {
            periodEdit.requestFocus();
        } else if (rateEdit.getValue().length() == 0) {
            rateEdit.requestFocus();
        } else {
            principalEdit.requestFocus();
        }

        updateClearButton();
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Show the keypad when an input field is tapped.
                switch (view.getId()) {
                    case R.id.principal_edit:
                    case R.id.period_edit:
                    case R.id.rate_edit:
                    case R.id.grace_period_edit:
                        updateClearButton();
                        if (keypadView != null && !keypadView.isShown()) {
                            showKeypad();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_loan);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        Activity activity = getHostActivity();
        ((MainActivity) activity).setDrawerListener((DrawerLayout.DrawerListener) null);

        resultListener = new LoanFragment2();
        ((MainActivity) activity).replaceFragment(resultListener);

        ListView listView = (ListView) view.findViewById(R.id.list);
        // Portrait puts the inputs in a list header; landscape keeps them in the fragment's own
        // view.
        if (AndroidUtils.isPortrait()) {
            LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.fragment_loan_edit_header, null);
            listView.addHeaderView(rootView);
        } else {
            rootView = view;
        }

        historyAdapter = new ConversionListAdapter(activity);
        listView.setAdapter(historyAdapter);
        // Tapping any schedule row opens the export choice.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Show list choice dialog to export.
                showExportChoice();
            }
        });

        // Defaults used when keeping the last input is off or no context is available.
        String repayType = RepayType.LEVEL_PAYMENT.name();
        String gracePeriod = "";
        String principal = "";
        String period = "";
        String rate = "";
        String periodUnit = "m"; // defaults to 'month'.
        String gracePeriodUnit = "m"; // defaults to 'month'.

        final Context applicationContext = context;
        if (applicationContext != null) {
            if (AppPrefs.isKeepLastInput(applicationContext)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                repayType = prefs.getString("last_loan_repay_type", repayType);
                // Each '@' in a stored value is turned back into '.' before the text reaches the
                // fields.
                gracePeriod = prefs.getString("last_loan_grace_period", gracePeriod).replace("@", ".");
                principal = prefs.getString("last_loan_principal", principal).replace("@", ".");
                period = prefs.getString("last_loan_period", period).replace("@", ".");
                rate = prefs.getString("last_loan_int_rate", rate).replace("@", ".");
                periodUnit = prefs.getString("last_loan_period_unit", periodUnit);
                gracePeriodUnit = prefs.getString("last_loan_grace_period_unit", gracePeriodUnit);
            }
        }
        periodUnitIndex = periodUnitToIndex(periodUnit);
        graceUnitIndex = periodUnitToIndex(gracePeriodUnit);

        rootView.findViewById(R.id.btn_help_repayment).setOnClickListener(this);

        // valueOf throws IllegalArgumentException when the stored name matches no constant.
        RepayType selectedRepayType = RepayType.valueOf(repayType);

        repayTypeSpinner = (Spinner) rootView.findViewById(R.id.type_spinner);
        ArrayAdapter<CharSequence> repayTypesAdapter = ArrayAdapter.createFromResource(this.activity, R.array.loan_repay_types,
                R.layout.loan_edit_type_spinner_item);
        repayTypesAdapter.setDropDownViewResource(R.layout.loan_edit_type_spinner_dropdown_item);
        repayTypeSpinner.setAdapter(repayTypesAdapter);
        repayTypeSpinner.setSelection(selectedRepayType.ordinal());
        repayTypeSpinner.setOnItemSelectedListener(this);

        // Principal
        principalEdit = (MultiEditText) rootView.findViewById(R.id.principal_edit);
        principalEdit.setFocusOnly();
        principalEdit.setFormatType(MultiEditText.FormatType.CURRENCY);
        principalEdit.setTextWithFormat(principal);
        principalEdit.setDigitLimit(12, 2);
        principalEdit.setHint(NumberFormatter.formatNumber(0, 0));
        principalEdit.setOnTouchListener(this);
        // Each text change passes the new value to AppPrefs in the principal slot; the other three
        // watchers do the same for their own slot.
        principalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                AppPrefs.setLastLoanInputs(context, null, null, principalEdit.getValue(), null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Period
        periodEdit = (MultiEditText) rootView.findViewById(R.id.period_edit);
        periodEdit.setFocusOnly();
        periodEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        periodEdit.setTextWithFormat(period);
        periodEdit.setDigitLimit(4, 1);
        periodEdit.setHint("0");
        periodEdit.setOnTouchListener(this);
        periodEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                AppPrefs.setLastLoanInputs(context, null, null, null, periodEdit.getValue(), null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // One unit list backs both unit spinners, so in each position 0 is months and 1 is years.
        ArrayList<CharSequence> list = new ArrayList<>();
        list.add(getText(R.string.unit_month));
        list.add(getText(R.string.unit_year));

        periodUnitSpinner = (Spinner) view.findViewById(R.id.period_unit_spinner);
        ArrayAdapter<CharSequence> periodUnitsAdapter = new ArrayAdapter<>(getHostActivity(),
                R.layout.loan_edit_unit_spinner_item, list);
        periodUnitsAdapter.setDropDownViewResource(R.layout.loan_edit_unit_spinner_dropdown_item);
        periodUnitSpinner.setAdapter(periodUnitsAdapter);
        periodUnitSpinner.setSelection(periodUnitIndex);
        periodUnitSpinner.setOnItemSelectedListener(this);

        // Rate
        rateEdit = (MultiEditText) rootView.findViewById(R.id.rate_edit);
        rateEdit.setFocusOnly();
        rateEdit.setFormatType(MultiEditText.FormatType.PERCENT);
        rateEdit.setTextWithFormatStripZeros(rate);
        rateEdit.setDigitLimit(4, 3);
        rateEdit.setHint("0%");
        rateEdit.setOnTouchListener(this);
        rateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                AppPrefs.setLastLoanInputs(context, null, null, null, null, rateEdit.getValue(), null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rootView.findViewById(R.id.btn_help_grace).setOnClickListener(this);

        // Grace Period
        graceEdit = (MultiEditText) rootView.findViewById(R.id.grace_period_edit);
        graceEdit.setFocusOnly();
        graceEdit.setFormatType(MultiEditText.FormatType.NUMBER);
        graceEdit.setTextWithFormat(gracePeriod);
        graceEdit.setDigitLimit(4, 1);
        graceEdit.setHint("0");
        graceEdit.setOnTouchListener(this);
        graceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                AppPrefs.setLastLoanInputs(context, null, graceEdit.getValue(), null, null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        graceUnitSpinner = (Spinner) view.findViewById(R.id.grace_period_unit_spinner);
        ArrayAdapter<CharSequence> gracePeriodUnitsAdapter = new ArrayAdapter<>(getHostActivity(),
                R.layout.loan_edit_unit_spinner_item, list);
        gracePeriodUnitsAdapter.setDropDownViewResource(R.layout.loan_edit_unit_spinner_dropdown_item);
        graceUnitSpinner.setAdapter(gracePeriodUnitsAdapter);
        graceUnitSpinner.setSelection(graceUnitIndex);
        graceUnitSpinner.setOnItemSelectedListener(this);

        // Result
        monthlyPaymentResultView = (NumberFormatTextView) rootView.findViewById(R.id.monthly_repayment_result_view);
        monthlyPaymentResultView.setFormatType(MultiEditText.FormatType.CURRENCY);
        totalPaymentResultView = (NumberFormatTextView) rootView.findViewById(R.id.total_repayment_result_view);
        totalPaymentResultView.setFormatType(MultiEditText.FormatType.CURRENCY);
        monthlyInterestResultView = (NumberFormatTextView) rootView.findViewById(R.id.monthly_interest_result_view);
        monthlyInterestResultView.setFormatType(MultiEditText.FormatType.CURRENCY);
        totalInterestResultView = (NumberFormatTextView) rootView.findViewById(R.id.total_interest_result_view);
        totalInterestResultView.setFormatType(MultiEditText.FormatType.CURRENCY);

        resultLayout = (ViewGroup) rootView.findViewById(R.id.result_layout);

        // Button
        view.findViewById(R.id.share_btn).setOnClickListener(this);
        view.findViewById(R.id.more_btn).setOnClickListener(this);

        updateClearButton();

        keypadView = (KeypadCurrencyView) view.findViewById(R.id.keypad_view);
        // Routes keypad keys: CLEAR with clear state 0 empties all four fields; DEL is left
        // unhandled while the right drawer is open; RESULT calculates with animation and saves
        // when auto-archive is on; any other key goes to the focused field.
        keypadView.setOnKeypadListener(new KeyHandler() {
            @Override
            public boolean handleKey(CalcKey key) {
                // State 0 comes from updateClearButton when the focused field is empty or no field
                // is focused, so CLEAR on an empty field wipes every input.
                if (key == CalcKey.CLEAR && keypadView.getClearState() == 0) {
                    principalEdit.clear();
                    periodEdit.clear();
                    rateEdit.clear();
                    graceEdit.clear();
                    return true;
                } else if (key == CalcKey.DEL && ((MainActivity) LoanFragment.this.activity).isRightDrawerOpen()) {
                    // Returning false reports the key as not handled.
                    return false;
                } else if (key == CalcKey.RESULT) {
                    calculate(true, AppPrefs.isAutoArchiveOn(context));
                    return true;
                }

                if (graceEdit.isFocused()) {
                    // Grace and period accept whole numbers only, so the dot key is swallowed for
                    // them.
                    if (key == CalcKey.DOT) {
                        return true;
                    }
                    graceEdit.setKey(key, LoanFragment.this);
                }
                if (principalEdit.isFocused()) {
                    principalEdit.setKey(key, LoanFragment.this);
                }
                if (periodEdit.isFocused()) {
                    if (key == CalcKey.DOT) {
                        return true;
                    }
                    periodEdit.setKey(key, LoanFragment.this);
                }
                if (rateEdit.isFocused()) {
                    rateEdit.setKey(key, LoanFragment.this);
                }

                // Refreshed after every key so the clear state follows the focused field's new
                // length.
                updateClearButton();
                return true;
            }
        });

        keypadButton = view.findViewById(R.id.show_keypad_btn_layout);
        keypadButton.setOnClickListener(this);

        // 'last_loan_keypad_state' is true after a successful calculate and false after
        // showKeypad; true means results were last on screen and are recomputed here without
        // saving.
        boolean isLastLoanKeypadShown = false;
        if (applicationContext != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            isLastLoanKeypadShown = pref.getBoolean("last_loan_keypad_state", false);
        }

        if (isLastLoanKeypadShown) {
            calculate(false, false);
        } else {
            // With the keypad last shown, the summary views start at zero instead of being
            // computed.
            int precision = NumberFormatter.getCurrencyPosition();

            monthlyPaymentResultView.setTextWithFormat(String.valueOf(0.0), precision);
            totalPaymentResultView.setTextWithFormat(String.valueOf(0.0), precision);
            monthlyInterestResultView.setTextWithFormat(String.valueOf(0.0), precision);
            totalInterestResultView.setTextWithFormat(String.valueOf(0.0), precision);
        }

        // Portrait gives the keypad full width and half the content height; landscape gives it
        // half the screen width and the full content height. A ClassCastException from the layout
        // params is logged and the size left unchanged.
        if (AndroidUtils.isPortrait()) {
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                int contentHeight = getContentHeight();
                lp.height = (int) (contentHeight * 0.5);
                keypadView.setLayoutParams(lp);
                keypadView.resizeViews((int) AndroidUtils.getScreenWidth(), lp.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypadView.resizeViews((int) (AndroidUtils.getScreenWidth() / 2), getContentHeight());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds a header row plus one line per adapter row: index, payment, principal, interest and
     * balance. Type 0 gives bare fields for on-screen text; any other type quotes the four amounts
     * and starts with a U+FEFF byte order mark. Quoting keeps a comma inside a formatted amount
     * from splitting the field.
     */
    private String buildCsvContent(int type) {

        String data;

        StringBuilder sb = new StringBuilder();
        if (type == 0) {
            data = "%d,%s,%s,%s,%s";
        } else {
            data = "%d,\"%s\",\"%s\",\"%s\",\"%s\"";
            sb.append('\ufeff');
        }

        sb.append(getString(R.string.loan_result_table_number) + "," + getString(R.string.loan_result_table_repayment)
                + "," + getString(R.string.loan_result_table_principal) + ","
                + getString(R.string.loan_result_table_interest) + "," + getString(R.string.loan_result_table_balance));
        sb.append("\n");

        int currencyPos = NumberFormatter.getCurrencyPosition();

        for (ConversionListAdapter.ConversionRow row : historyAdapter.getRows()) {

            sb.append(String.format(data,
                    row.index, NumberFormatter.formatNumber(row.first, currencyPos, true),
                    NumberFormatter.formatNumber(row.second, currencyPos, true),
                    NumberFormatter.formatNumber(row.third, currencyPos, true),
                    NumberFormatter.formatNumber(row.fourth, currencyPos, true)));
            sb.append("\n");
        }
        return sb.toString();

    }

    /**
     * Asks for a file name (default loan_amort_ plus today's date), then writes the type 1 CSV on
     * a background thread and, on success, opens a share chooser for the file from the UI thread.
     */
    private void shareCsvFile() {

        DateTime dateTime = new DateTime();
        String fileName = "loan_amort_" + dateTime.format("yyyy_MM_dd");

        DialogUtils.showTextInputDialog(activity, getString(R.string.input_filename),
                null, fileName, null, 256, getString(android.R.string.ok), getString(android.R.string.cancel), true,
                new DialogUtils.TextInputCallback() {
                    @Override
                    public void onTextEntered(final String input) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                StorageDirectory dir = new StorageDirectory(context, 5);

                                DateTime dateTime = new DateTime();
                                // File path is the directory path, the entered name as given, and
                                // .csv.
                                final String filePath = dir.getPath() + "/" + input + ".csv";
                                final String content = buildCsvContent(1);
                                File outputFile = new File(filePath);
                                FileOutputStream outputStream = null;
                                BufferedWriter bufWriter = null;
                                boolean isSuccess = false;

                                // After a failed write the inner finally closes both streams;
                                // after a successful write they are closed in the block below, and
                                // only a clean close marks success.
                                try {
                                    outputStream = new FileOutputStream(outputFile);
                                    boolean isWritten = false;
                                    try {
                                        bufWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                                        bufWriter.write(content);
                                        isWritten = true;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (!isWritten) {
                                            try {
                                                if (bufWriter != null) {
                                                    bufWriter.close();
                                                }
                                                outputStream.close();
                                            } catch (IOException ignore) {
                                            }
                                        }
                                    }

                                    if (isWritten) {
                                        try {
                                            bufWriter.close();
                                            outputStream.close();
                                            isSuccess = true;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                if (isSuccess) {
                                    File f = new  File(filePath);
                                    Uri uri;
                                    try {
                                        // FileProvider throws IllegalArgumentException when the
                                        // file lies outside its configured paths; the plain file
                                        // URI is used in that case.
                                        uri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                                "com.bellatia.calc.fileprovider", f);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                        uri = Uri.fromFile(f);
                                    }
                                    final Uri finalUri = uri;

                                    // The chooser is started on the UI thread and skipped once the
                                    // activity is finishing.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (finalUri != null && !activity.isFinishing()) {
                                                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                                sendIntent.setType("text/csv");
                                                sendIntent.putExtra(Intent.EXTRA_STREAM, finalUri);
                                                activity.startActivity(Intent.createChooser(sendIntent, getString(R.string.loan_export_dialog_title)));
                                            }
                                        }
                                    });
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Offers two exports: item 0 shows the CSV as text, any other choice saves and shares a CSV
     * file.
     */
    private void showExportChoice() {
        CharSequence[] items;
        items = new CharSequence[2];
        items[0] = getString(R.string.loan_export_dialog_show_text_title);
        items[1] = getString(R.string.loan_export_dialog_title);

        DialogUtils.showListDialog(activity, getString(R.string.loan_export_dialog_choice_title),
                null, items, true, new DialogUtils.ListCallback() {
                    @Override
                    public void onItemSelected(int which) {
                        if (which == 0) { // Show CSV text
                            showCsvText();
                        } else { // Save to CSV file
                            shareCsvFile();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Builds the unquoted CSV off the UI thread, then hands it to DialogUtils.shareText on the UI
     * thread.
     */
    private void showCsvText() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = buildCsvContent(0);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.shareText(activity, getString(R.string.loan_export_dialog_show_text_title), content);
                    }
                });
            }
        }).start();
    }

    /**
     * Switches back to editing: hides the show-keypad bar, slides the keypad in, hides results,
     * empties the schedule and writes false to 'last_loan_keypad_state', so onViewCreated will not
     * recompute on return.
     */
    private void showKeypad() {
        keypadButton.setVisibility(View.INVISIBLE);
        keypadView.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.enter_from_top);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keypadView.startAnimation(anim);
        // Hidden at once as well as when the animation ends, so the result area is gone while the
        // keypad slides in.
        resultLayout.setVisibility(View.GONE);

        if (historyAdapter != null)
            historyAdapter.reset();

        Context applicationContext = context;
        if (applicationContext != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
            editor.putBoolean("last_loan_keypad_state", false);
            editor.apply();
        }
    }

    /**
     * Posted to the handler so it runs after the current touch or key event has moved focus. State
     * is 1 only when the focused field has text, 0 otherwise, and the keypad's CLEAR handling
     * reads it; the null checks cover calls made before the fields are bound.
     */
    private void updateClearButton() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int clearState = 0;
                if (principalEdit != null && principalEdit.isFocused()) {
                    clearState = principalEdit.length() == 0 ? 0 : 1;
                }
                if (periodEdit != null && periodEdit.isFocused()) {
                    clearState = periodEdit.length() == 0 ? 0 : 1;
                }
                if (rateEdit != null && rateEdit.isFocused()) {
                    clearState = rateEdit.length() == 0 ? 0 : 1;
                }
                if (graceEdit != null && graceEdit.isFocused()) {
                    clearState = graceEdit.length() == 0 ? 0 : 1;
                }

                if (keypadView != null) {
                    keypadView.setClearButtonState(clearState);
                }
            }
        });
    }

    /**
     * Deferred step that calculate runs either at once or after the keypad animation.
     */
    public interface ResultAction {
        void execute();
    }
}
