/*
 * Interest calculator screen: it reads deposit, period, rate and tax inputs, solves for one
 * unknown (maturity amount, required deposit, rate or period) for installment or lump-sum savings
 * under simple or compound interest, and shows the results in place of a custom keypad. Keys from
 * the keypad are routed by mKeypadListener to whichever MultiEditText has focus, and the RESULT
 * key runs calculate, which validates the inputs, computes the totals, fills the result views,
 * builds shareText and may write a row through saveHistoryRow. Spinner, checkbox and text changes
 * each persist their single value through AppPrefs and, while the result panel is on screen, rerun
 * calculate without saving history. onViewCreated must run before any of this: it restores saved
 * inputs, finds and wires every view and listener, and creates the companion InterestFragment2
 * that is refreshed after each history insert.
 */
package com.bellatia.calc.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.bellatia.calc.ui.view.KeypadView;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.JCheckBox;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;

import java.util.ArrayList;

/**
 * Registers itself as the click, touch, value-change and spinner-selection listener for its own
 * views; each callback dispatches on the view id, so one method serves several widgets.
 */
public class InterestFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        MultiEditText.OnValueChangedListener, AdapterView.OnItemSelectedListener {

    /**
     * Ordinals match positions in savings_type_array and savingsTypeSpinner; values()[position]
     * turns a spinner position back into a constant, so this order must stay in step with that
     * resource.
     */
    public enum SavingsType {
        INSTALLMENT_SAVINGS, REGULAR_SAVINGS,
    }

    /**
     * Ordinals index compound_type_array and compoundTypeSpinner. SIMPLE and YEARLY both get one
     * compounding period per year in calculate, but SIMPLE takes the simple-interest formulas
     * instead of the compound ones.
     */
    public enum CompoundType {
        SIMPLE, MONTHLY, QUARTERLY, HALFYEARLY, YEARLY
    }

    /**
     * DEPOSIT computes the maturity from a known deposit, FUTURE_VALUE solves the deposit needed
     * for a target amount, CALC_INTEREST solves the rate and CALC_PERIOD the period. Ordinals
     * follow the calc type spinner arrays.
     */
    public enum CalcType {
        DEPOSIT, FUTURE_VALUE, CALC_INTEREST, CALC_PERIOD,
    }

    /**
     * Set in onAttach; getHostActivity falls back to getActivity() while this is still null.
     */
    private Activity activity;
    /**
     * Application context taken in onCreateView; used for preferences, the history table, toasts'
     * resources and animations.
     */
    private Context appContext;
    /**
     * Bound to the looper of the thread that constructs the fragment; updateClearButton posts its
     * work here so it runs after the current event has been handled.
     */
    private Handler handler = new Handler();

    private TextView savingsTypeLabel;
    private TextView typeLabel;
    private NumberFormatTextView futureValueView;
    private NumberFormatTextView principalTotalView;
    private NumberFormatTextView totalInterestView;
    private TextView depositLabel;
    private TextView rateLabel;
    private TextView taxRateLabel;
    private NumberFormatTextView taxAmountView;
    private NumberFormatTextView netInterestView;
    private NumberFormatTextView netTotalView;
    private TextView periodLabel;
    private MultiEditText periodInput;
    private MultiEditText rateInput;
    private MultiEditText taxRateInput;
    private MultiEditText principalInput;
    private MultiEditText additionalInput;
    private MultiEditText monthlyDepositInput;
    private NumberFormatTextView rateResultView;
    private ViewGroup taxInputLayout;
    private Spinner taxSpinner;
    private Spinner savingsTypeSpinner;
    private Spinner compoundTypeSpinner;
    private Spinner periodUnitSpinner;
    private Spinner calcTypeSpinner;

    private JCheckBox initialOptionCheck;
    private JCheckBox ignoreFirstMonthCheck;
    private ViewGroup depositLayout;
    private ViewGroup depositOptionLayout;

    /**
     * Mirrors ignoreFirstMonthCheck; calculate applies it only to installment savings in DEPOSIT
     * mode, where it drops one month of deposits.
     */
    private boolean ignoreFirstMonth;
    /**
     * Calc type last chosen on the spinner; updateFieldStates and updateCalcTypeAdapter read it,
     * while calculate reads the spinner position directly.
     */
    private CalcType calcType;
    /**
     * 0 when the period is entered in months, 1 when in years; calculate multiplies a year value
     * by 12 so all math runs in months.
     */
    private int periodUnitIndex;

    /**
     * Companion fragment created in onViewCreated; saveHistoryRow asks it to refresh after each
     * insert.
     */
    private InterestFragment2 resultListener;

    /**
     * Mirrors initialOptionCheck; when false, calculate ignores additionalInput and
     * installment-deposit history stores the initial deposit as 0.
     */
    private boolean showAdditionalAmount;

    /**
     * Built at the end of each successful calculate and sent by the share button; null until a
     * calculation has completed.
     */
    private String shareText;

    /**
     * When the keypad is not shown the result panel is on screen, and the listeners use that as
     * the signal to recalculate live.
     */
    KeypadCurrencyView keypad;
    View keypadToggle;
    ViewGroup resultLayout;
    private ViewGroup calcOptionLayout;
    private ViewGroup compoundRateLayout;

    /**
     * Returns true when the key is consumed. CLEAR with clear state 0 wipes every input; CLEAR in
     * any other state and all ordinary keys fall through to the focused input. DEL returns false
     * while the right drawer is open, and RESULT runs calculate.
     */
    private KeyHandler mKeypadListener = keypadKey -> {
        if (keypadKey == CalcKey.CLEAR) {
            // updateClearButton sets state 0 when the focused input is empty, so CLEAR on an empty
            // field clears the whole form instead of one field.
            if (keypad.getClearButtonState() == 0) {
                principalInput.clear();
                additionalInput.clear();
                monthlyDepositInput.clear();
                periodInput.clear();
                rateInput.clear();
                // The free tax field is only configured outside the spinner case, so it is cleared
                // only there.
                if (!isKorean()) {
                    taxRateInput.clear();
                }

                return true;
            }
        } else if (keypadKey == CalcKey.DEL) {
            // Leaves DEL unhandled here while the right drawer of the host is open.
            if (((MainActivity) activity).isRightDrawerOpen()) {
                return false;
            }

        } else if (keypadKey == CalcKey.RESULT) {
            // Animated switch to results; a history row is saved only when auto-archive is on.
            calculate(true, AppPrefs.isAutoArchiveOn(appContext));
            return true;
        }

        // Each key goes to the input that holds focus; since only one view in a window has focus,
        // at most one setKey call runs.
        if (principalInput.isFocused()) {
            principalInput.setKey(keypadKey, this);
        }
        if (additionalInput.isFocused()) {
            additionalInput.setKey(keypadKey, this);
        }
        if (monthlyDepositInput.isFocused()) {
            monthlyDepositInput.setKey(keypadKey, this);
        }
        if (periodInput.isFocused()) {
            periodInput.setKey(keypadKey, this);
        }
        if (rateInput.isFocused()) {
            rateInput.setKey(keypadKey, this);
        }
        if (!isKorean()) {
            if (taxRateInput.isFocused()) {
                taxRateInput.setKey(keypadKey, this);
            }
        }
        // Refresh the clear key after the key may have changed the length of the focused field.
        updateClearButton();

        return true;
    };

    /**
     * Converts each number to a grouped string through NumberFormatter and inserts one row into
     * the history table. rate and taxRate arrive as percents and keep 3 decimals; period arrives
     * in months whatever periodUnit says. After the insert it shows a toast and refreshes
     * resultListener so its view can show the new entry.
     */
    @SuppressLint("setTextI18n")
    private void saveHistoryRow(SavingsType savingsType, CompoundType compoundType, CalcType calcType,
                               double monthlyDeposit, double period, double rate, double taxRate, boolean ignoreFirstMonth,
                               double initialDeposit, double finalDeposit, double principalTotal, double interest,
                               double tax, double netInterest, double netTotal, double compoundRate, String periodUnit) {
        InterestHistoryTable table = InterestHistoryTable.getInstance(appContext);
        InterestHistoryTable.InterestHistoryRow history = new InterestHistoryTable.InterestHistoryRow();
        // New rows are built with rowId -1 before insertRow stores them.
        history.rowId = -1;
        history.savingsType = savingsType;
        history.interestType = compoundType;
        history.calcType = calcType;
        // amount gets the first deposit argument and amount2 the initial deposit; calculate
        // decides which of its values fills each slot.
        history.amount = NumberFormatter.formatGrouped(monthlyDeposit);
        history.period = NumberFormatter.formatGrouped(period);
        history.intRate = NumberFormatter.formatGrouped(rate, 3);
        history.taxRate = NumberFormatter.formatGrouped(taxRate, 3);
        history.ignoreFirstMonth = ignoreFirstMonth;
        history.amount2 = NumberFormatter.formatGrouped(initialDeposit);
        history.expectedDeposit = NumberFormatter.formatGrouped(finalDeposit);
        history.totalPrincipal = NumberFormatter.formatGrouped(principalTotal);
        history.pretaxInterest = NumberFormatter.formatGrouped(interest);
        history.taxes = NumberFormatter.formatGrouped(tax);
        history.aftertaxInterest = NumberFormatter.formatGrouped(netInterest);
        history.totalSavings = NumberFormatter.formatGrouped(netTotal);
        history.apr = NumberFormatter.formatGrouped(compoundRate);
        history.periodUnit = periodUnit;
        table.insertRow(appContext, history);

        Toast.makeText(activity, R.string.message_history_saved, Toast.LENGTH_SHORT).show();

        if (resultListener != null) {
            resultListener.refreshView();
        }
    }

    /**
     * Validates the inputs, computes the result for the selected savings, compound and calc types,
     * then updates the result views, shareText and optionally history. animate chooses the sliding
     * keypad transition over an instant switch; needHistory adds a history row. Every validation
     * or invalid-result failure shows a toast and returns before any view or preference is
     * changed.
     */
    @SuppressLint("SetTextI18n")
    private void calculate(boolean animate, boolean needHistory) {
        // A focused input whose own calculate() returns true ends the call here, so the figures
        // below are only computed when that call returns false.
        if (principalInput.isFocused()) {
            if (principalInput.calculate()) {
                return;
            }
        }
        if (additionalInput.isFocused()) {
            if (additionalInput.calculate()) {
                return;
            }
        }
        if (monthlyDepositInput.isFocused()) {
            if (monthlyDepositInput.calculate()) {
                return;
            }
        }
        if (periodInput.isFocused()) {
            if (periodInput.calculate()) {
                return;
            }
        }
        if (rateInput.isFocused()) {
            if (rateInput.calculate()) {
                return;
            }
        }
        if (taxRateInput.isFocused()) {
            if (taxRateInput.calculate()) {
                return;
            }
        }

        double principal = 0;
        double initialDeposit = 0;
        double monthlyDeposit = 0;
        double rate = 0;
        double taxRate = 0;
        double interest = 0;
        double principalTotal = 0;
        double tax = 0;
        double netInterest = 0;
        double netTotal = 0;
        double compoundRate = 0;
        double period = 0;

        // Read from the spinner rather than the calcType field, so the selection on screen decides
        // the formulas.
        CalcType calcType = CalcType.values()[calcTypeSpinner.getSelectedItemPosition()];
        principal = principalInput.getDouble();
        // Principal, rate and period must be non-zero, except the one being solved for. Each
        // failure focuses its field and stops.
        if (principal == 0) {
            principalInput.requestFocus();
            Toast.makeText(activity, R.string.message_enter_principal, Toast.LENGTH_SHORT).show();
            return;
        }

        // Rate is entered as a percent: 3 becomes 0.03.
        rate = rateInput.getDouble() / 100.0;
        if (rate == 0 && calcType != CalcType.CALC_INTEREST) {
            rateInput.requestFocus();
            Toast.makeText(activity, R.string.message_enter_rate, Toast.LENGTH_SHORT).show();
            return;
        }

        period = periodInput.getDouble();
        // From here on period is in months: 2 years becomes 24.
        if (periodUnitIndex == 1) { // 년
            period *= 12.0;
        }

        // A zero period is accepted only when the period itself is being solved for.
        if (period == 0 && calcType != CalcType.CALC_PERIOD) {
            periodInput.requestFocus();
            Toast.makeText(activity, R.string.message_enter_period, Toast.LENGTH_SHORT).show();
            return;
        }

        SavingsType savingsType = SavingsType.values()[savingsTypeSpinner.getSelectedItemPosition()];
        CompoundType compoundType = CompoundType.values()[compoundTypeSpinner.getSelectedItemPosition()];

        // The extra initial deposit counts only in DEPOSIT mode with the option on and a value
        // entered; otherwise initialDeposit stays 0.
        if (showAdditionalAmount && calcType == CalcType.DEPOSIT && additionalInput.getValue().length() > 0) {
            initialDeposit = additionalInput.getDouble();
        }

        if (isKorean()) {
            // Spinner positions 0, 1 and 2 map to fixed rates 0.154, 0.095 and 0.014; any other
            // position means no tax. The free field is a percent and an empty field means 0.
            switch (taxSpinner.getSelectedItemPosition()) {
                case 0:
                    taxRate = 0.154;
                    break;
                case 1:
                    taxRate = 0.095;
                    break;
                case 2:
                    taxRate = 0.014;
                    break;
                default:
                    taxRate = 0.0;
                    break;
            }
        } else {
            if (taxRateInput.getValue().length() > 0) {
                taxRate = taxRateInput.getDouble() / 100.0;
            }
        }

        // Currency decimal setting from NumberFormatter, passed as the scale to every currency
        // rounding and formatting call below.
        int scale = NumberFormatter.getCurrencyPosition();
        double intTypeNum;

        // Compounding periods per year, k in the formulas below. SIMPLE gets 1 only so
        // compoundRate stays defined; the simple-interest branches never read it.
        switch (compoundType) {
            case SIMPLE:
                intTypeNum = 1;
                break;
            case MONTHLY:
                intTypeNum = 12;
                break;
            case QUARTERLY:
                intTypeNum = 4;
                break;
            case HALFYEARLY:
                intTypeNum = 2;
                break;
            case YEARLY:
                intTypeNum = 1;
                break;
            default:
                intTypeNum = 1;
                break;
        }

        // Solving for rate or period needs the known deposit from monthlyDepositInput; in those
        // modes principal holds the target amount.
        if (calcType == CalcType.CALC_PERIOD || calcType == CalcType.CALC_INTEREST) {
            if (monthlyDepositInput.getValue().length() == 0) {
                monthlyDepositInput.requestFocus();
                Toast.makeText(activity, R.string.message_enter_principal, Toast.LENGTH_SHORT).show();
                return;
            }
            monthlyDeposit = monthlyDepositInput.getDouble();
        }

        Resources res = activity.getResources();

        // Summary labels are picked from resource arrays by enum ordinal, so those arrays must
        // keep the enum order.
        String summary = res.getString(R.string.term_savings_type) + ": " + res.getStringArray(R.array.savings_type_array)[savingsType.ordinal()];
        String compoundTypeText = res.getStringArray(R.array.compound_type_array)[compoundType.ordinal()];
        // Installment savings label the calc type with the monthly variant of the array.
        int calcTypeResId = savingsType == SavingsType.INSTALLMENT_SAVINGS ? R.array.calc_type_monthly_array : R.array.calc_type_array;
        String calcTypeText = res.getString(R.string.term_calc_type) + ": " + res.getStringArray(calcTypeResId)[calcType.ordinal()];
        int taxResId;
        String taxText = activity.getString(R.string.term_tax_rate) + ": ";
        // Maps the chosen rate back to its tax_korea_array position, the reverse of the switch
        // above: 0.154 gives 0, 0.095 gives 1, 0.014 gives 2 and 0.0 gives 3.
        if (BDSystem.isKorean()) { // check if ko
            if (taxRate == 0.0) {
                taxResId = 3;
            } else if (taxRate == 0.014) {
                taxResId = 2;
            } else if (taxRate == 0.095) {
                taxResId = 1;
            } else {
                taxResId = 0;
            }
            taxText += res.getStringArray(R.array.tax_korea_array)[taxResId];
        } else {
            // Other languages show the rate times 100 with 3 decimals and a percent sign.
            taxText += NumberFormatter.formatGrouped(taxRate * 100.0, 3) + '%';
        }

        // Installment savings: monthlyDeposit is paid once a month for period months.
        if (savingsType == SavingsType.INSTALLMENT_SAVINGS) {
            // Simple interest: a deposit made j months before maturity earns rate·j/12, so n
            // deposits earn rate·n(n+1)/24 deposit units in total.
            if (compoundType == CompoundType.SIMPLE) {
                if (calcType == CalcType.DEPOSIT) {
                    // Known deposit: principal is the monthly amount itself.
                    monthlyDeposit = principal;
                } else if (calcType == CalcType.FUTURE_VALUE) {
                    // Target net total P = m·(n + (1−t)·r·n(n+1)/24), solved for m. With P
                    // 1,216,497, t 0.154, r 0.03 and n 12 the divisor is 12.16497, so m is
                    // 100,000.
                    monthlyDeposit = principal / ((1 - taxRate) * rate * ((period + 1) * period / 2) / 12 + period);
                    monthlyDeposit = NumberFormatter.roundHalfUp(monthlyDeposit, scale);
                } else if (calcType == CalcType.CALC_PERIOD) {
                    // Same identity solved for n: rr·n² + (rr+24)·n − 24·P/m = 0, taking the
                    // positive root. P/m 12.16497 and rr 0.02538 give 12.0; a negative result is
                    // rejected.
                    double rr = (1 - taxRate) * rate;
                    double b = -rr - 24.0;
                    double calcPeriod = (Math.sqrt(4.0 * rr * 24.0 * principal / monthlyDeposit + Math.pow(b, 2.0)) + b) / (rr * 2.0);
                    if (calcPeriod < 0) {
                        Toast.makeText(activity, R.string.message_calculation_invalid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    period = NumberFormatter.roundHalfUp(calcPeriod, 2);
                } else if (calcType == CalcType.CALC_INTEREST) {
                    // Same identity solved for r: (P/m − n)·24 / ((1−t)·n(n+1)). P/m 12.16497, n
                    // 12 and t 0.154 give 0.03. A target below the plain sum of deposits gives a
                    // negative rate and is rejected.
                    double calcRate = ((principal / monthlyDeposit) - period) * 24.0 / ((1 - taxRate) * ((period + 1) * period));
                    if (calcRate < 0) {
                        Toast.makeText(activity, R.string.message_calculation_invalid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Five decimals of the fraction, enough for the three decimals of the percent
                    // shown later.
                    rate = NumberFormatter.roundHalfUp(calcRate, 5);
                } else {
                    monthlyDeposit = 0;
                }

                // Ignoring the first month removes one deposit from both the principal and the
                // interest sum; the initial deposit still earns over the full period.
                double months;
                if (ignoreFirstMonth && calcType == CalcType.DEPOSIT) {
                    months = period - 1;
                } else {
                    months = period;
                }
                principalTotal = monthlyDeposit * months + initialDeposit;
                // Gross maturity value. With m 100,000, n 12, r 0.03 and no initial deposit:
                // (78·0.0025 + 12)·100,000 = 1,219,500, so interest is 19,500, tax at 0.154 is
                // 3,003 and the net total is 1,216,497.
                double totalInt = ((months + 1) * months / 2 * rate / 12 + months) * monthlyDeposit + ((period / 12 * rate) + 1.0) * initialDeposit;

                interest = totalInt - principalTotal;
                tax = (interest * taxRate);
                netInterest = interest - tax;
                netTotal = totalInt - tax;
            } else {
                // 복리
                double months;
                if (ignoreFirstMonth && calcType == CalcType.DEPOSIT) {
                    months = period - 1;
                } else {
                    months = period;
                }

                // sum of the compounding factors of every monthly deposit up to maturity
                double factorSum = 0;
                // Deposit i earns for months−i whole months, which are (months−i)·k/12 compounding
                // periods. Monthly at 3% over 12 months sums 1.0025^12 down to 1.0025^1.
                for (int i = 0; i < months; i++) {
                    double remaining = (int) (months - i);
                    factorSum += Math.pow(rate / intTypeNum + 1.0, remaining * intTypeNum / 12.0);
                }

                // Outside DEPOSIT the target principal is divided by factorSum directly, so here
                // the target is matched against the total before tax.
                if (calcType == CalcType.DEPOSIT) {
                    monthlyDeposit = principal;
                } else {
                    monthlyDeposit = principal / factorSum;
                }

                // The initial deposit compounds over the whole months of period, truncated,
                // without the ignored-month reduction.
                double fullPeriod = (int) period;
                double initialTotal = Math.pow(rate / intTypeNum + 1.0, fullPeriod * intTypeNum / 12.0) * initialDeposit;
                principalTotal = months * monthlyDeposit + initialDeposit;
                // Gross total: each deposit times its growth factor plus the grown initial
                // deposit.
                double totalInt = factorSum * monthlyDeposit + initialTotal;
                interest = totalInt - principalTotal;
                tax = (interest * taxRate);
                netTotal = totalInt - tax;
                netInterest = interest - tax;
            }
        } else {
            // Lump-sum savings: one deposit held for period months.
            double totalInt = 0;
            double factor;
            if (compoundType == CompoundType.SIMPLE) {
                // 단리
                if (calcType == CalcType.DEPOSIT) {
                    monthlyDeposit = principal;
                } else if (calcType == CalcType.FUTURE_VALUE) {
                    // Net total P = m·(1 + (1−t)·r·n/12) solved for m; 1,025,380 at 3%, 12 months
                    // and tax 0.154 gives 1,000,000.
                    double year = period / 12;
                    monthlyDeposit = principal / ((1 - taxRate) * (year * rate) + 1);
                    monthlyDeposit = NumberFormatter.roundHalfUp(monthlyDeposit, scale);
                } else if (calcType == CalcType.CALC_PERIOD) {
                    // n = (P/m − 1)/((1−t)·r)·12; P/m 1.02538 with rr 0.02538 gives 12 months. A
                    // target below the deposit gives a negative period and is rejected.
                    double rr = (1 - taxRate) * rate;
                    double rert = (principal / monthlyDeposit - 1);
                    double calcPeriod = (rert / rr) * 12;
                    if (calcPeriod < 0) {
                        Toast.makeText(activity, R.string.message_calculation_invalid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    period = NumberFormatter.roundHalfUp(calcPeriod, 2);
                } else if (calcType == CalcType.CALC_INTEREST) {
                    // r = (P/m − 1)/((1−t)·n/12); negative when the target is below the deposit.
                    double rert = (principal / monthlyDeposit - 1);
                    double calcRate = rert / ((1 - taxRate) * (period / 12));
                    if (calcRate < 0) {
                        Toast.makeText(activity, R.string.message_calculation_invalid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rate = NumberFormatter.roundHalfUp(calcRate, 5);
                } else {
                    monthlyDeposit = 0;
                }
                // Growth factor for simple interest: 12 months at 3% gives 1.03, so 1,000,000
                // grows to 1,030,000, with 30,000 interest and 4,620 tax at 0.154.
                factor = period / 12 * rate + 1;
            } else {
                // 복리
                if (calcType == CalcType.DEPOSIT) {
                    monthlyDeposit = principal;
                } else if (calcType == CalcType.FUTURE_VALUE) {
                    // Net total P = m·((1−t)·f + t) with f = (1+r/k)^(k·n/12), because only the
                    // interest part f·m − m is taxed; solved for m.
                    double r = rate / intTypeNum;
                    double t = intTypeNum * period / 12;
                    monthlyDeposit = principal / ((1 - taxRate) * (Math.pow(1.0 + r, t)) + taxRate);
                    monthlyDeposit = NumberFormatter.roundHalfUp(monthlyDeposit, scale);
                } else {
                    monthlyDeposit = 0;
                }
                // f = (1 + r/k)^(k·n/12): quarterly at 3% over 12 months is 1.0075^4.
                double r = rate / intTypeNum;
                double t = intTypeNum * period / 12;
                factor = Math.pow(1.0 + r, t);
            }
            totalInt = factor * monthlyDeposit;
            interest = totalInt - monthlyDeposit;
            tax = (interest * taxRate);
            netTotal = totalInt - tax;
            netInterest = interest - tax;
            // For a single deposit the principal total is just that deposit.
            principalTotal = monthlyDeposit;
        }

        // When animated, SwitchViewAnimationListener finishes the switch. Otherwise the keypad
        // is hidden and the results shown immediately.
        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.slide_out_top);
            anim.setAnimationListener(new SwitchViewAnimationListener(this));
            keypad.startAnimation(anim);
        } else {
            keypad.setVisibility(View.GONE);
            keypadToggle.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }

        // Records through AppPrefs that results are on screen; onViewCreated recalculates at
        // startup when the stored last_interest_keypad_state is true.
        AppPrefs.setLastInterestKeypadState(appContext, true);

        // Effective annual rate (1 + r/k)^k − 1 as a percent: monthly at 3% gives about 3.04. It
        // is shown only for compound types.
        compoundRate = Math.pow(1 + (rate / intTypeNum), 1.0 * intTypeNum);
        compoundRate -= 1;
        compoundRate *= 100;

        // Writes the solved value back into the field that was unknown; a solved period returns in
        // the unit on screen, so 24 months shows as 2 in year mode.
        if (calcType == CalcType.FUTURE_VALUE) {
            monthlyDepositInput.setDoubleWithFormatStripZeros(monthlyDeposit, scale);
        } else if (calcType == CalcType.CALC_PERIOD) {
            periodInput.setDoubleWithFormatStripZeros(periodUnitIndex == 1 ? period / 12.0 : period, 1);
        } else if (calcType == CalcType.CALC_INTEREST) {
            rateInput.setDoubleWithFormatStripZeros(rate * 100, 3);
        }
        // The views receive the raw doubles as strings and format them with the currency scale.
        futureValueView.setTextWithFormat(String.valueOf(monthlyDeposit), scale);
        principalTotalView.setTextWithFormat(String.valueOf(principalTotal), scale);
        totalInterestView.setTextWithFormat(String.valueOf(interest), scale);

        // The tax label repeats the spinner choice or the typed text; a spinner position outside 0
        // to 3 leaves only the word without brackets.
        String taxRateStr = null;
        if (isKorean()) {
            switch (taxSpinner.getSelectedItemPosition()) {
                case 0:
                    taxRateStr = "15.4%";
                    break;
                case 1:
                    taxRateStr = "9.5%";
                    break;
                case 2:
                    taxRateStr = "1.4%";
                    break;
                case 3:
                    taxRateStr = "0%";
                    break;
                default:
                    break;
            }
        } else {
            taxRateStr = taxRateInput.getValue() + '%';
        }
        taxRateLabel.setText(getString(R.string.tax) + (taxRateStr != null ? "(" + taxRateStr + ")" : ""));
        taxAmountView.setTextWithFormat(String.valueOf(tax), scale);
        netInterestView.setTextWithFormat(String.valueOf(netInterest), scale);
        netTotalView.setTextWithFormat(String.valueOf(netTotal), scale);
        if (compoundType == CompoundType.SIMPLE) {
            compoundRateLayout.setVisibility(View.GONE);
        } else {
            compoundRateLayout.setVisibility(View.VISIBLE);
            rateResultView.setDoubleWithFormatStripZeros(compoundRate, 3);
        }

        // Builds the result block of the share text: deposit lines only for installment savings,
        // then the totals, and the compound rate only for compound types.
        String resultHistory = "";
        if (savingsType == SavingsType.INSTALLMENT_SAVINGS) {
            if (calcType == CalcType.DEPOSIT) {
                // The initial-deposit line appears only when a positive initial deposit was
                // counted.
                if (initialDeposit > 0) {
                    resultHistory = activity.getString(R.string.term_initial_amount) + ": "
                            + NumberFormatter.formatNumber(initialDeposit, scale, true) + "\n";
                }
                // In DEPOSIT mode principal is the monthly deposit that was typed; the other modes
                // report the computed monthlyDeposit.
                resultHistory += activity.getString(R.string.hint_monthly_deposit) + ": "
                        + NumberFormatter.formatNumber(principal, scale, true) + "\n";
            } else {
                resultHistory = activity.getString(R.string.hint_monthly_deposit) + ": "
                        + NumberFormatter.formatNumber(monthlyDeposit, scale, true) + "\n";
            }
        }
        resultHistory += activity.getString(R.string.final_amount) + ": "
                + NumberFormatter.formatNumber(principalTotal, scale, true) + "\n";
        resultHistory += activity.getString(R.string.final_interest) + ": "
                + NumberFormatter.formatNumber(interest, scale, true) + "\n";
        resultHistory += activity.getString(R.string.tax) + ": "
                + NumberFormatter.formatNumber(tax, scale, true) + "\n";
        resultHistory += activity.getString(R.string.final_net_interest) + ": "
                + NumberFormatter.formatNumber(netInterest, scale, true) + "\n";
        resultHistory += activity.getString(R.string.final_net_total) + ": "
                + NumberFormatter.formatNumber(netTotal, scale, true) + "\n";
        if (compoundType != CompoundType.SIMPLE) {
            resultHistory += activity.getString(R.string.term_compounding_rate) + ": "
                    + NumberFormatter.formatGrouped(compoundRate, 3) + "%\n";
        }

        // period is in months here, so year mode divides it back by 12.
        String periodText = res.getString(R.string.hint_period) + ": ";
        if (periodUnitIndex == 0) {
            periodText += NumberFormatter.formatGrouped(period) + ' ' + activity.getString(R.string.term_month);
        } else {
            periodText += NumberFormatter.formatGrouped(period / 12.0) + ' ' + activity.getString(R.string.term_year);
        }
        String rateText = activity.getString(R.string.hint_interest_rate) + ": " + NumberFormatter.formatGrouped(rate * 100.0, 3) + '%';

        summary += "\n" + rateText + " (" + compoundTypeText + ")\n" + calcTypeText + "\n" + periodText + "\n" + taxText;

        if (savingsType == SavingsType.INSTALLMENT_SAVINGS && calcType == CalcType.DEPOSIT && ignoreFirstMonth) {
            summary += ", " + activity.getString(R.string.term_ignore_initial_amount);
        }

        // shareText is replaced only after a successful calculation; a failed validation leaves
        // the previous text in place.
        shareText = summary + "\n\n" + resultHistory
                + "\nhttp://calc.example/interest";

        if (needHistory) {
            // Installment DEPOSIT stores monthlyDeposit as the amount and stores the initial
            // deposit as 0 when the option is off; the other cases store the typed principal and
            // the computed monthlyDeposit as the expected deposit. The period goes in months, with
            // its display unit as m or y.
            if (savingsType == SavingsType.INSTALLMENT_SAVINGS && calcType == CalcType.DEPOSIT) {
                saveHistoryRow(savingsType, compoundType, calcType, monthlyDeposit, period, rate * 100, taxRate * 100, ignoreFirstMonth,
                        !showAdditionalAmount ? 0 : initialDeposit,
                        monthlyDeposit, principalTotal, interest, tax, netInterest, netTotal, compoundRate,
                        periodUnitIndex == 0 ? "m" : "y");
            } else {
                saveHistoryRow(savingsType, compoundType, calcType, principal, period, rate * 100, taxRate * 100, ignoreFirstMonth,
                        initialDeposit, monthlyDeposit, principalTotal, interest, tax, netInterest, netTotal, compoundRate,
                        periodUnitIndex == 0 ? "m" : "y");
            }
        }
    }

    /**
     * True when the system language code is "ko". It decides between the tax spinner and the
     * free tax input.
     */
    private boolean isKorean() {
        return BDSystem.isKorean();
    }

    /**
     * Makes the keypad visible and plays slide_out_bottom on it while the result panel fades out
     * over 300 ms; keypadToggle is made invisible and the stored keypad state is cleared.
     */
    private void hideKeypad() {
        keypadToggle.setVisibility(View.INVISIBLE);

        keypad.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.slide_out_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both listeners hide resultLayout, so it is gone whichever animation ends first.
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keypad.startAnimation(anim);

        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(300);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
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
        resultLayout.startAnimation(alphaAnim);

        // With this false, onViewCreated does not recalculate on the next start.
        AppPrefs.setLastInterestKeypadState(appContext, false);
    }

    // 만기시점 스피너 어댑터 갱신
    private void updateCalcTypeAdapter() {
        // Installment savings (position 0) get the monthly wording; simple and compound types each
        // have their own pair of arrays.
        int savingsTypePos = savingsTypeSpinner.getSelectedItemPosition();
        CompoundType compoundType = CompoundType.values()[compoundTypeSpinner.getSelectedItemPosition()];
        ArrayAdapter<CharSequence> periodTypeAdapter;
        if (compoundType == CompoundType.SIMPLE) {
            if (savingsTypePos == 0) {
                periodTypeAdapter = ArrayAdapter.createFromResource(activity,
                        R.array.calc_type_monthly_array, R.layout.spinner_light_item);
            } else {
                periodTypeAdapter = ArrayAdapter.createFromResource(activity,
                        R.array.calc_type_array, R.layout.spinner_light_item);
            }
            periodTypeAdapter.setDropDownViewResource(R.layout.spinner_light_dropdown_item);
            calcTypeSpinner.setAdapter(periodTypeAdapter);
            // Reapplies the current calcType on the new adapter.
            calcTypeSpinner.setSelection(calcType.ordinal());
        } else {
            if (savingsTypePos == 0) {
                periodTypeAdapter = ArrayAdapter.createFromResource(activity,
                        R.array.calc_type_compound_monthly_array, R.layout.spinner_light_item);
            } else {
                periodTypeAdapter = ArrayAdapter.createFromResource(activity,
                        R.array.calc_type_compound_array, R.layout.spinner_light_item);
            }
            periodTypeAdapter.setDropDownViewResource(R.layout.spinner_light_dropdown_item);
            calcTypeSpinner.setAdapter(periodTypeAdapter);
            // For compound types the calcType field keeps only DEPOSIT or FUTURE_VALUE;
            // CALC_INTEREST or CALC_PERIOD falls back to DEPOSIT before the selection is set.
            if (calcType.ordinal() > 1) {
                calcType = CalcType.DEPOSIT;
            }
            calcTypeSpinner.setSelection(calcType.ordinal());
        }
    }

    /**
     * Computes 1 when the focused input holds text and 0 otherwise, then passes it to the keypad.
     * The work runs later through handler, after the current event, and each field is null-checked
     * before use.
     */
    private void updateClearButton() {
        handler.post(() -> {
            int clearState = principalInput != null && principalInput.isFocused() && principalInput.length() != 0 ? 1 : 0;

            // Later checks overwrite earlier ones; since only one input holds focus, the focused
            // field decides the state.
            if (additionalInput != null && additionalInput.isFocused()) {
                clearState = additionalInput.length() == 0 ? 0 : 1;
            }
            if (monthlyDepositInput != null && monthlyDepositInput.isFocused()) {
                clearState = monthlyDepositInput.length() == 0 ? 0 : 1;
            }
            if (periodInput != null && periodInput.isFocused()) {
                clearState = periodInput.length() == 0 ? 0 : 1;
            }
            if (rateInput != null && rateInput.isFocused()) {
                clearState = rateInput.length() == 0 ? 0 : 1;
            }
            if (!isKorean()) {
                if (taxRateInput != null && taxRateInput.isFocused()) {
                    clearState = taxRateInput.length() == 0 ? 0 : 1;
                }
            }

            if (keypad != null) {
                keypad.setClearButtonState(clearState);
            }
        });
    }

    /**
     * Reflects savings type and calcType on the form: shows or hides the deposit blocks, resets
     * every label to plain text, then colours, bolds and disables the field being solved for and
     * appends " = ?" to its label.
     */
    @SuppressLint("SetTextI18n")
    private void updateFieldStates() {
        int savingsTypePos = savingsTypeSpinner.getSelectedItemPosition();
        SavingsType savingsTypeValue = SavingsType.values()[savingsTypePos];
        // The initial-deposit block is shown only for installment savings in DEPOSIT mode, and its
        // inner layout only when the option is checked.
        if (savingsTypeValue == SavingsType.INSTALLMENT_SAVINGS && calcType == CalcType.DEPOSIT) {
            depositLayout.setVisibility(View.VISIBLE);
            depositOptionLayout.setVisibility(initialOptionCheck.isChecked() ? View.VISIBLE : View.GONE);
        } else {
            depositLayout.setVisibility(View.GONE);
            depositOptionLayout.setVisibility(View.GONE);
        }

        getResources();
        int normalColor = ContextCompat.getColor(appContext, R.color.colorText_main_light);
        int highlightColor = ContextCompat.getColor(appContext, R.color.colorAccent_light);

        depositLabel.setTextColor(normalColor);
        depositLabel.setTypeface(null, Typeface.NORMAL);
        monthlyDepositInput.setTextColor(normalColor);
        rateLabel.setTextColor(normalColor);
        rateLabel.setTypeface(null, Typeface.NORMAL);
        rateInput.setTextColor(normalColor);
        periodLabel.setTextColor(normalColor);
        periodLabel.setTypeface(null, Typeface.NORMAL);
        periodInput.setTextColor(normalColor);

        if (savingsTypeValue == SavingsType.INSTALLMENT_SAVINGS) {
            depositLabel.setText(R.string.hint_monthly_deposit);
        } else {
            depositLabel.setText(R.string.hint_deposit);
        }
        rateLabel.setText(R.string.hint_interest_rate);
        periodLabel.setText(R.string.hint_period);

        // Solving modes show monthlyDepositInput as the known or computed deposit and hide the
        // initial-deposit checkbox; the solved field cannot be typed into.
        if (calcType != CalcType.DEPOSIT) {
            depositLayout.setVisibility(View.VISIBLE);
            initialOptionCheck.setVisibility(View.GONE);
            depositLabel.setVisibility(View.VISIBLE);
            if (calcType == CalcType.FUTURE_VALUE) {
                depositLabel.setTextColor(highlightColor);
                depositLabel.setTypeface(null, Typeface.BOLD);
                monthlyDepositInput.setTextColor(highlightColor);
                if (savingsTypeValue == SavingsType.INSTALLMENT_SAVINGS) {
                    depositLabel.setText(getString(R.string.hint_monthly_deposit) + " = ?");
                } else {
                    depositLabel.setText(getString(R.string.hint_deposit) + " = ?");
                }
            } else if (calcType == CalcType.CALC_INTEREST) {
                rateLabel.setTextColor(highlightColor);
                rateLabel.setTypeface(null, Typeface.BOLD);
                rateInput.setTextColor(highlightColor);
                rateLabel.setText(getString(R.string.hint_interest_rate) + " = ?");
            } else if (calcType == CalcType.CALC_PERIOD) {
                periodLabel.setTextColor(highlightColor);
                periodLabel.setTypeface(null, Typeface.BOLD);
                periodInput.setTextColor(highlightColor);
                periodLabel.setText(getString(R.string.hint_period) + " = ?");
            }
            monthlyDepositInput.setVisibility(View.VISIBLE);
            monthlyDepositInput.setEnabled(calcType != CalcType.FUTURE_VALUE);
            periodInput.setEnabled(calcType != CalcType.CALC_PERIOD);
            rateInput.setEnabled(calcType != CalcType.CALC_INTEREST);
            monthlyDepositInput.setBackgroundResource(calcType == CalcType.FUTURE_VALUE ? R.drawable.edittext_box_highlight : R.drawable.edittext_box);
            periodInput.setBackgroundResource(calcType == CalcType.CALC_PERIOD ? R.drawable.edittext_box_highlight : R.drawable.edittext_box);
            rateInput.setBackgroundResource(calcType == CalcType.CALC_INTEREST ? R.drawable.edittext_box_highlight : R.drawable.edittext_box);
        } else {
            // DEPOSIT mode hides monthlyDepositInput and re-enables every field; INVISIBLE keeps
            // the label's space in the layout.
            initialOptionCheck.setVisibility(View.VISIBLE);
            depositLabel.setVisibility(View.INVISIBLE);
            monthlyDepositInput.setVisibility(View.GONE);
            monthlyDepositInput.setEnabled(true);
            periodInput.setEnabled(true);
            rateInput.setEnabled(true);
            monthlyDepositInput.setBackgroundResource(R.drawable.edittext_box);
            periodInput.setBackgroundResource(R.drawable.edittext_box);
            rateInput.setBackgroundResource(R.drawable.edittext_box);
        }
        // 10 dp of right padding converted to pixels by the screen density, applied after the
        // background changes above.
        monthlyDepositInput.setPadding(0, 0, (int) (AndroidUtils.getDensity() * 10), 0);
        periodInput.setPadding(0, 0, (int) (AndroidUtils.getDensity() * 10), 0);
        rateInput.setPadding(0, 0, (int) (AndroidUtils.getDensity() * 10), 0);

        // The result option row is hidden in DEPOSIT mode.
        calcOptionLayout.setVisibility(calcType == CalcType.DEPOSIT ? View.GONE : View.VISIBLE);
        updateClearButton();
    }

    /**
     * Recalculates without animation and saves a history row each time the page is shown.
     */
    @Override
    public void onPageShown() {
        calculate(false, true);
    }

    /**
     * Restores a saved calculation into the form: brings the keypad back, sets the spinners and
     * calcType, refills the inputs from the stored strings, and picks the tax spinner position or
     * the free tax text. An unknown row id changes nothing.
     */
    public void loadHistoryRow(int rowId) {
        InterestHistoryTable table = InterestHistoryTable.getInstance(appContext);
        InterestHistoryTable.InterestHistoryRow history = table.findRow(rowId);

        if (history == null) {
            return;
        }

        hideKeypad();

        // calcType is set before updateCalcTypeAdapter because that method selects
        // calcType.ordinal() on the new adapter.
        calcType = history.calcType;
        savingsTypeSpinner.setSelection(history.savingsType.ordinal());
        compoundTypeSpinner.setSelection(history.interestType.ordinal());
        updateCalcTypeAdapter();
        principalInput.setTextWithFormat(history.amount);
        additionalInput.setTextWithFormat(history.amount2);
        // A positive stored initial deposit turns the initial-deposit option back on; otherwise it
        // is switched off.
        double additional = NumberFormatter.parseDoubleSafe(history.amount2);
        if (additional > 0) {
            showAdditionalAmount = true;
            initialOptionCheck.setChecked(true);
        } else {
            showAdditionalAmount = false;
            initialOptionCheck.setChecked(false);
        }
        // The period is stored in months; the year unit shows it divided by 12.
        periodInput.setTextWithFormatStripZeros(history.periodUnit.equals("m") ? history.period
                : NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(history.period) / 12d));
        rateInput.setTextWithFormatStripZeros(history.intRate, 3);
        if (isKorean()) {
            // Stored tax is a percent string; parseDoubleOr falls back to 15.4, which maps to
            // position 0 like any unmatched value.
            double tax = NumberFormatter.parseDoubleOr(history.taxRate, 15.4);
            int resId = 0;
            if (tax == 9.5) {
                resId = 1;
            } else if (tax == 1.4) {
                resId = 2;
            } else if (tax == 0.0) {
                resId = 3;
            }
            taxSpinner.setSelection(resId);
        } else {
            taxRateInput.setTextWithFormat(history.taxRate, 3);
        }
        ignoreFirstMonthCheck.setChecked(history.ignoreFirstMonth);
        // Set last; its selection callback updates periodUnitIndex.
        periodUnitSpinner.setSelection(history.periodUnit.equals("m") ? 0 : 1);
    }

    /**
     * Always false, so the back key is never consumed here.
     */
    public boolean shouldHandleBack() {
        return false;
    }

    /**
     * Keeps the activity for getHostActivity before the superclass runs.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View v) {
        // The share button passes shareText to DialogUtils.shareText under the cmd_share title;
        // keypad_toggle brings the keypad back.
        switch (v.getId()) {
            case R.id.result_share_btn:
                DialogUtils.shareText(activity, activity.getString(R.string.cmd_share),
                        shareText);
                break;
            case R.id.keypad_toggle:
                hideKeypad();
                break;
            default:
                break;
        }
    }

    /**
     * Sets appContext before onViewCreated, which reads preferences through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getHostActivity().getApplicationContext();
        View rootView = inflater.inflate(R.layout.fragment_interest, container,
                false);

        return rootView;
    }

    /**
     * Required by MultiEditText.OnValueChangedListener; the TextWatchers registered in
     * onViewCreated save the values instead.
     */
    @Override
    public void onInputChanged(View v, int len, String text) {
    }

    /**
     * Handles all five spinners. Each case saves only its own value through
     * AppPrefs.setLastInterestInputs, with null in every other slot, refreshes dependent views and
     * recalculates without history when the results are on screen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null) {
            return;
        }

        switch (parent.getId()) {
            case R.id.savings_type_spinner:
                // Result panel label: monthly deposit for installment savings (position 0),
                // deposit otherwise.
                savingsTypeLabel.setText(position == 0 ? R.string.hint_monthly_deposit : R.string.hint_deposit);
                SavingsType type = SavingsType.values()[position];
                AppPrefs.setLastInterestInputs(appContext, type, null, null,
                        null, null, null, null, null, null, null, null, null);
                updateCalcTypeAdapter();
                updateFieldStates();
                if (keypad != null && !keypad.isShown()) {
                    calculate(false, false);
                }
                break;
            case R.id.compound_type_spinner:
                CompoundType intType = CompoundType.values()[position];
                AppPrefs.setLastInterestInputs(appContext, null, intType, null,
                        null, null, null, null, null, null, null, null, null);
                updateCalcTypeAdapter();
                updateFieldStates();
                if (keypad != null && !keypad.isShown()) {
                    calculate(false, false);
                }
                break;
            case R.id.calc_type_spinner:
                calcType = CalcType.values()[position];
                AppPrefs.setLastInterestInputs(appContext, null, null, calcType,
                        null, null, null, null, null, null, null, null, null);
                if (SavingsType.values()[savingsTypeSpinner.getSelectedItemPosition()] == SavingsType.INSTALLMENT_SAVINGS) {
                    if (calcType == CalcType.DEPOSIT)
                        typeLabel.setText(R.string.hint_monthly_deposit);
                    else
                        typeLabel.setText(R.string.result_deposit);
                } else {
                    if (calcType == CalcType.DEPOSIT)
                        typeLabel.setText(R.string.hint_deposit);
                    else
                        typeLabel.setText(R.string.result_deposit);
                }
                updateFieldStates();
                // Focus returns to the principal field after each calc type change.
                principalInput.requestFocus();
                if (keypad != null && !keypad.isShown()) {
                    calculate(false, false);
                }
                break;
            case R.id.rate_unit_spinner:
                // Saved as m or y, the same codes used in history rows and read in onViewCreated.
                periodUnitIndex = position;
                String periodUnitValue = "m";
                if (position == 1) { // 년
                    periodUnitValue = "y";
                }
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, null, null, null, null, null, null, null, periodUnitValue);
                if (keypad != null && !keypad.isShown()) {
                    calculate(false, false);
                }
                break;
            case R.id.tax_spinner:
                // Saved as percent text so onViewCreated and loadHistoryRow can map it back to a
                // spinner position.
                String taxValue = "15.4";
                if (position == 0) {
                    taxValue = "15.4";
                } else if (position == 1) {
                    taxValue = "9.5";
                } else if (position == 2) {
                    taxValue = "1.4";
                } else if (position == 3) {
                    taxValue = "0";
                }
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, null, null, taxValue, null, null, null, null, null);
                if (keypad != null && !keypad.isShown()) {
                    calculate(false, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        // Focuses the first empty input in form order. additionalInput and monthlyDepositInput
        // count only when they are on screen. If none is empty, principalInput gets focus.
        if (principalInput.getValue().length() == 0) {
            principalInput.requestFocus();
        } else if (additionalInput.isShown() && additionalInput.getValue().length() == 0) {
            additionalInput.requestFocus();
        } else if (periodInput.getValue().length() == 0) {
            periodInput.requestFocus();
        } else if (rateInput.getValue().length() == 0) {
            rateInput.requestFocus();
        } else if (monthlyDepositInput.isShown() && monthlyDepositInput.getValue().length() == 0) {
            monthlyDepositInput.requestFocus();
        } else {
            principalInput.requestFocus();
        }
        updateClearButton();
        super.onResume();
    }

    /**
     * On finger-up over any input, refreshes the clear key and, when the keypad is not on screen,
     * calls hideKeypad to bring it back. Returns false so the input still handles the touch
     * itself.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        switch (v.getId()) {
            case R.id.periodInput:
            case R.id.rateInput:
            case R.id.principalInput:
            case R.id.additionalInput:
            case R.id.tax_rate_input:
            case R.id.monthly_deposit_input:
                updateClearButton();
                if (keypad != null && !keypad.isShown()) {
                    hideKeypad();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the whole form. Saved inputs are read first, defaulting to installment, simple,
     * DEPOSIT and months; then each spinner, checkbox and input is found, filled and given a
     * listener that saves its value. updateFieldStates runs only after every label and layout it
     * touches has been found.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // ActionBar
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            // The same title is used for every savings and compound type.
            actionBar.setTitle(R.string.term_simple_interest);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        ((MainActivity) getHostActivity()).setDrawerListener((DrawerLayout.DrawerListener) null);

        Activity hostActivity = getHostActivity();
        // The host places this companion fragment; it is kept as resultListener for history
        // refreshes.
        final InterestFragment2 fragment2 = new InterestFragment2();
        resultListener = fragment2;
        ((MainActivity) hostActivity).replaceFragment(fragment2);

        String savingsTypeStr = SavingsType.INSTALLMENT_SAVINGS.name();
        String intTypeStr = CompoundType.SIMPLE.name();
        String calcTypeStr = CalcType.DEPOSIT.name();
        String amountStr = "";
        String periodStr = "";
        String rateStr = "";
        String taxRateStr = "";
        String ignoreFirstMonthStr = "0";
        String initialDepositStr = "";
        String accumulateStr = "0";
        String monthlyDepositStr = "";
        String periodUnitStr = "m";
        // Stored values are read only when keep-last-input is on; otherwise the defaults above
        // stand. Stored numbers have each @ replaced by a dot before use.
        if (appContext != null && AppPrefs.isKeepLastInput(appContext)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
            savingsTypeStr = sp.getString("last_interest_savings_type", savingsTypeStr);
            intTypeStr = sp.getString("last_interest_interest_type", intTypeStr);
            calcTypeStr = sp.getString("last_interest_calc_type", calcTypeStr);
            amountStr = sp.getString("last_interest_amount", amountStr).replace("@", ".");
            periodStr = sp.getString("last_interest_period", periodStr).replace("@", ".");
            rateStr = sp.getString("last_interest_rate", rateStr).replace("@", ".");
            taxRateStr = sp.getString("last_interest_tax_rate", taxRateStr).replace("@", ".");
            ignoreFirstMonthStr = sp.getString("last_interest_ignore_first_month", ignoreFirstMonthStr);
            initialDepositStr = sp.getString("last_interest_amount2", initialDepositStr).replace("@", ".");
            accumulateStr = sp.getString("last_interest_initial_option_show", accumulateStr);
            monthlyDepositStr = sp.getString("last_interest_monthly_deposit", monthlyDepositStr).replace("@", ".");
            periodUnitStr = sp.getString("last_interest_period_unit", periodUnitStr);

            // With a ja language and no stored tax rate, the free tax field starts at 8.
            if (BDSystem.getLanguage2().contains("ja") && taxRateStr.length() == 0) { // 일본
                taxRateStr = "8";
            }
        }

        // Any stored unit other than m counts as years.
        periodUnitIndex = periodUnitStr.equals("m") ? 0 : 1;

        // 적금 종류
        SavingsType savingsType = SavingsType.valueOf(savingsTypeStr);
        savingsTypeSpinner = rootView.findViewById(R.id.savings_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.savings_type_array, R.layout.spinner_light_item);
        adapter.setDropDownViewResource(R.layout.spinner_light_dropdown_item);
        savingsTypeSpinner.setAdapter(adapter);
        savingsTypeSpinner.setSelection(savingsType.ordinal());
        savingsTypeSpinner.setOnItemSelectedListener(this);

        // 복리 종류
        compoundTypeSpinner = rootView.findViewById(R.id.compound_type_spinner);
        adapter = ArrayAdapter.createFromResource(activity, R.array.compound_type_array,
                R.layout.spinner_light_item);
        adapter.setDropDownViewResource(R.layout.spinner_light_dropdown_item);
        compoundTypeSpinner.setAdapter(adapter);
        // valueOf throws IllegalArgumentException when the stored name matches no constant.
        CompoundType intType = CompoundType.valueOf(intTypeStr);
        compoundTypeSpinner.setSelection(intType.ordinal());
        compoundTypeSpinner.setOnItemSelectedListener(this);

        // 만기 시점
        calcType = CalcType.valueOf(calcTypeStr);
        calcTypeSpinner = rootView.findViewById(R.id.calc_type_spinner);
        calcTypeSpinner.setOnItemSelectedListener(this);
        // Relies on calcType having been set just above.
        updateCalcTypeAdapter();

        depositLayout = rootView.findViewById(R.id.deposit_layout);
        depositOptionLayout = rootView.findViewById(R.id.deposit_option_layout);

        // 초기 원금
        initialOptionCheck = rootView.findViewById(R.id.initial_option_check);
        // Toggling the initial-deposit option saves it, shows or hides its input and recalculates
        // when the results are on screen.
        initialOptionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showAdditionalAmount = isChecked;
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, null, null, null, null, null, showAdditionalAmount, null, null);
                depositOptionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (keypad != null && !keypad.isShown()) {
                    calculate(false, false);
                }
            }
        });
        // Stored flags use "1" for true; anything else is false.
        showAdditionalAmount = accumulateStr.equals("1");
        initialOptionCheck.setChecked(showAdditionalAmount);

        ignoreFirstMonthCheck = rootView.findViewById(R.id.ignore_first_month_check);
        ignoreFirstMonthCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ignoreFirstMonth = isChecked;
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, null, null, null, isChecked, null, null, null, null);
                if (keypad != null && !keypad.isShown()) {
                    calculate(false, false);
                }
            }
        });
        ignoreFirstMonth = ignoreFirstMonthStr.equals("1");
        ignoreFirstMonthCheck.setChecked(ignoreFirstMonth);

        // deposit
        typeLabel = rootView.findViewById(R.id.savings_type_label);
        principalInput = rootView.findViewById(R.id.principalInput);
        // Each input saves its raw value on every text change through its onTextChanged.
        principalInput.setFocusOnly();
        principalInput.setFormatType(MultiEditText.FormatType.CURRENCY);
        principalInput.setTextWithFormat(amountStr);
        principalInput.setDigitLimit(12, 2);
        principalInput.setHint(NumberFormatter.formatNumber(0.0, 0));
        principalInput.setOnTouchListener(this);
        principalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        principalInput.getValue(), null, null, null, null, null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // initial deposit
        additionalInput = rootView.findViewById(R.id.additionalInput);
        additionalInput.setFocusOnly();
        additionalInput.setFormatType(MultiEditText.FormatType.CURRENCY);
        additionalInput.setTextWithFormat(initialDepositStr);
        additionalInput.setDigitLimit(12, 2);
        additionalInput.setHint(NumberFormatter.formatNumber(0.0, 0));
        additionalInput.setOnTouchListener(this);
        additionalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, null, null, null, null, additionalInput.getValue(), null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 월 적립금 / 적립금
        depositLabel = rootView.findViewById(R.id.depositLabel);
        monthlyDepositInput = rootView.findViewById(R.id.monthly_deposit_input);
        monthlyDepositInput.setFocusOnly();
        monthlyDepositInput.setFormatType(MultiEditText.FormatType.CURRENCY);
        monthlyDepositInput.setTextWithFormat(monthlyDepositStr);
        monthlyDepositInput.setDigitLimit(12, 2);
        monthlyDepositInput.setHint(NumberFormatter.formatNumber(0.0, 0));
        monthlyDepositInput.setOnTouchListener(this);
        monthlyDepositInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, null, null, null, null, null, null, monthlyDepositInput.getValue(), null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 기간
        periodLabel = rootView.findViewById(R.id.period_label);
        periodInput = rootView.findViewById(R.id.periodInput);
        periodInput.setFocusOnly();
        periodInput.setFormatType(MultiEditText.FormatType.NUMBER);
        periodInput.setTextWithFormatStripZeros(periodStr);
        periodInput.setDigitLimit(4, 1);
        periodInput.setHint("0");
        periodInput.setOnTouchListener(this);
        periodInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, periodInput.getValue(), null, null, null, null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // spinner : period unit
        ArrayList<CharSequence> periodList = new ArrayList<>();
        periodList.add(getText(R.string.term_month));
        periodList.add(getText(R.string.term_year));
        periodUnitSpinner = rootView.findViewById(R.id.rate_unit_spinner);
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<>(getHostActivity(), R.layout.spinner_item, periodList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        periodUnitSpinner.setAdapter(spinnerAdapter);
        periodUnitSpinner.setSelection(periodUnitIndex);
        periodUnitSpinner.setOnItemSelectedListener(this);

        // 금리
        rateLabel = rootView.findViewById(R.id.rate_label);
        rateInput = rootView.findViewById(R.id.rateInput);
        rateInput.setFocusOnly();
        rateInput.setFormatType(MultiEditText.FormatType.PERCENT);
        rateInput.setTextWithFormatStripZeros(rateStr);
        rateInput.setDigitLimit(4, 3);
        rateInput.setHint("0%");
        rateInput.setOnTouchListener(this);
        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                        null, null, rateInput.getValue(), null, null, null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 이자 과세율
        taxInputLayout = rootView.findViewById(R.id.tax_input_layout);
        taxRateInput = rootView.findViewById(R.id.tax_rate_input);
        taxSpinner = rootView.findViewById(R.id.tax_spinner);
        // With the spinner in use, taxRateInput is found but given no value, hint or listener in
        // this branch.
        if (isKorean()) {
            taxInputLayout.setVisibility(View.GONE);
            taxSpinner.setVisibility(View.VISIBLE);

            adapter = ArrayAdapter.createFromResource(activity, R.array.tax_korea_array, R.layout.spinner_light_item);
            adapter.setDropDownViewResource(R.layout.spinner_light_dropdown_item);
            taxSpinner.setAdapter(adapter);
            int resId = 0;
            // Stored percent text maps to a position: 9.5 gives 1, 1.4 gives 2, 0 gives 3, and
            // anything else, including an unreadable value, gives 0.
            double t = NumberFormatter.parseDoubleOr(taxRateStr, 15.4);
            if (t == 9.5) {
                resId = 1;
            } else if (t == 1.4) {
                resId = 2;
            } else if (t == 0.0) {
                resId = 3;
            }
            taxSpinner.setSelection(resId);
            taxSpinner.setOnItemSelectedListener(this);
        } else {
            taxInputLayout.setVisibility(View.VISIBLE);
            taxSpinner.setVisibility(View.GONE);

            taxRateInput = rootView.findViewById(R.id.tax_rate_input);
            taxRateInput.setFocusOnly();
            taxRateInput.setFormatType(MultiEditText.FormatType.PERCENT);
            taxRateInput.setTextWithFormat(taxRateStr);
            taxRateInput.setDigitLimit(4, 3);
            taxRateInput.setHint("0%");
            taxRateInput.setOnTouchListener(this);
            taxRateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    AppPrefs.setLastInterestInputs(appContext, (SavingsType) null, null, null,
                            null, null, null, taxRateInput.getValue(), null, null, null, null, null);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Overrides the "0%" hint set a few lines above.
            taxRateInput.setHint(getString(R.string.term_tax_rate) + "(%)");
        }

        // Result views format the raw double strings passed by calculate as currency, or as a
        // percent for the compound rate.
        savingsTypeLabel = rootView.findViewById(R.id.result_savings_type_label);
        futureValueView = rootView.findViewById(R.id.result_future_value);
        futureValueView.setFormatType(MultiEditText.FormatType.CURRENCY);
        principalTotalView = rootView.findViewById(R.id.result_principal_total);
        principalTotalView.setFormatType(MultiEditText.FormatType.CURRENCY);
        totalInterestView = rootView.findViewById(R.id.result_interest);
        totalInterestView.setFormatType(MultiEditText.FormatType.CURRENCY);
        taxRateLabel = rootView.findViewById(R.id.tax_rate_label);
        taxAmountView = rootView.findViewById(R.id.result_tax_amount);
        taxAmountView.setFormatType(MultiEditText.FormatType.CURRENCY);
        netInterestView = rootView.findViewById(R.id.result_net_interest);
        netInterestView.setFormatType(MultiEditText.FormatType.CURRENCY);
        netTotalView = rootView.findViewById(R.id.result_net_total);
        netTotalView.setFormatType(MultiEditText.FormatType.CURRENCY);
        rateResultView = rootView.findViewById(R.id.result_compound_rate);
        rateResultView.setFormatType(MultiEditText.FormatType.PERCENT);

        resultLayout = rootView.findViewById(R.id.result_layout);

        // Share
        View shareView = rootView.findViewById(R.id.result_share_btn);
        shareView.setOnClickListener(this);

        calcOptionLayout = rootView.findViewById(R.id.result_option_layout);
        compoundRateLayout = rootView.findViewById(R.id.result_compound_layout);

        // Runs only after every label, input and layout it touches has been found.
        updateFieldStates();

        // keypad
        keypad = rootView.findViewById(R.id.keypad);
        keypad.setOnKeypadListener(mKeypadListener);
        keypadToggle = rootView.findViewById(R.id.keypad_toggle);
        keypadToggle.setOnClickListener(this);
        // When results were on screen at the last run, recalculates without animation or history
        // so they show again.
        if (appContext != null && PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("last_interest_keypad_state", false)) {
            calculate(false, false);
        }

        // resize
        if (AndroidUtils.isPortrait()) {
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keypad.getLayoutParams();
                final double ratio = 0.44;
                lp.height = (int) (getContentHeight() * ratio);
                keypad.setLayoutParams(lp);
                keypad.resizeViews((int) AndroidUtils.getScreenWidth(), lp.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            keypad.resizeViews((int) (AndroidUtils.getScreenWidth() / 2), getContentHeight());
        }

        super.onViewCreated(rootView, savedInstanceState);
    }

    /**
     * Falls back to getActivity() until onAttach has stored the activity.
     */
    @Override
    public Activity getHostActivity() {
        return activity == null ? getActivity() : activity;
    }
}
