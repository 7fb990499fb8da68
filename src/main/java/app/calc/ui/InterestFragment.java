/*
 * Drives a savings-interest calculator screen. Spinners pick the savings kind, simple or
 * compounded interest, what to solve for and the period unit, and a custom keypad fills the
 * currency, period and percent fields. Closing the keypad runs calculateInterest, which checks the
 * inputs, converts the period to months and solves for the chosen unknown with closed-form or
 * summed formulas. It then writes the results and a share text, hides the keypad and stores a
 * history row through saveHistory. Spinner changes rerun the calculation without saving whenever
 * the keypad is hidden, while updateCalcTypeSpinner and updateFieldStates keep the offered calc
 * types and the highlighted target field in line with mCalcType. onViewCreated must run first: it
 * restores the last inputs from shared preferences, binds every view and listener, and sizes the
 * keypad.
 */
package app.calc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.preference.c0_2;

import app.backup.Logger;
import app.calc.db.HistoryTableCache;
import app.calc.history.EnumHelper;
import app.calc.prefs.PrefUtil;
import app.calc.ui.base.BaseFragment;
import app.data.DatabaseHelper;
import app.keypad.CalcInputListener;
import app.keypad.NumberFormatType;
import app.res.ColorResolver;
import app.time.TimeStamp;
import app.ui.AndroidUtils;
import app.util.IntEnums;
import app.widget.ActionBarHelper;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.InterestHistoryTable.InterestHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.view.KeypadCurrencyView;
import com.moloco.sdk.internal.publisher.m0_2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Serves as the listener for its own spinners, edit-field touches, the share and keypad-back
 * buttons, and keypad open and close events, so every UI callback of the screen lands in this one
 * object.
 */
public class InterestFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, CalcInputListener {

    private static final String TAG = "InterestFragment";

    public static final int DEFAULT_TYPE = 0;

    /**
     * Created on the thread that builds the fragment; FocusRunnable jobs are posted to it so focus
     * work runs after the current touch, resume or layout pass has finished.
     */
    public final Handler mHandler = new Handler();

    /**
     * Result panel that alternates with the keypad: calculateInterest makes it visible and
     * showKeypad fades it out and hides it.
     */
    public ViewGroup mResultLayout;

    /**
     * Spinners read by position: calculateInterest maps the savings, interest and calc type
     * positions through IntEnums tables, so each spinner list and its table must stay in the same
     * order.
     */
    public Spinner mSavingsTypeSpinner;
    public Spinner mInterestTypeSpinner;
    public Spinner mCalcTypeSpinner;
    public Spinner mPeriodUnitSpinner;
    public Spinner mTaxRateSpinner;
    /**
     * Free tax-rate field container, shown instead of mTaxRateSpinner outside a Korean-language
     * locale; onViewCreated picks one of the two.
     */
    public ViewGroup mTaxRateEditLayout;
    /**
     * Holds the expected-deposit result; updateFieldStates shows it for every calc type except 1.
     */
    public ViewGroup mExpectedDepositLayout;
    /**
     * Hidden for simple interest (interest type 1), where no annual yield is shown.
     */
    public ViewGroup mAprLayout;
    public ViewGroup mInitialOptionButtonLayout;
    public ViewGroup mInitialOptionLayout;
    public AppCompatCheckBox mInitialDepositOptionCheckBox;
    public AppCompatCheckBox mIgnoreFirstMonthCheckBox;

    /**
     * Expression-based input fields: their expression text is checked for emptiness and
     * getDoubleOrDefault supplies the numbers the formulas use.
     */
    public MultiEditText mDepositEdit;
    public MultiEditText mInitialDepositEdit;
    public MultiEditText mMonthlyDepositEdit;
    public MultiEditText mPeriodEdit;
    public MultiEditText mInterestRateEdit;
    public MultiEditText mTaxRateEdit;

    // labels
    public TextView mDepositTitleView;
    public TextView mMonthlyDepositTitleView;
    public TextView mPeriodTitleView;
    public TextView mInterestRateTitleView;
    public TextView mTaxesTitleView;

    // results
    public TextView mExpectedDepositTitleView;
    /**
     * Result views filled by calculateInterest from String.valueOf of each double together with
     * the currency decimal count.
     */
    public NumberFormatTextView mExpectedDepositView;
    public NumberFormatTextView mTotalPrincipalView;
    public NumberFormatTextView mPreTaxInterestView;
    public NumberFormatTextView mTaxesView;
    public NumberFormatTextView mAfterTaxInterestView;
    public NumberFormatTextView mTotalSavingsView;
    public NumberFormatTextView mAprView;

    /**
     * Custom keypad feeding the edit fields; whether it is shown decides if a spinner change
     * recalculates at once.
     */
    public KeypadCurrencyView mKeypadView;
    public View mKeypadBackView;

    /**
     * Built by each completed calculateInterest and sent by the share button in onClick; it stays
     * null until the first calculation.
     */
    public String mShareText;

    /**
     * Calc type constant currently chosen; set from preferences in onViewCreated, updated by the
     * calc-type spinner, and lowered to 1 by updateCalcTypeSpinner when compound interest is
     * selected and its ordinal is above 1.
     */
    public int mCalcType;
    public int mPeriodUnit = 0; // 0: month, 1 : year
    /**
     * Mirror of the initial-deposit checkbox; when false, calculateInterest ignores the
     * initial-deposit field even if it has text.
     */
    public boolean mInitialDepositOption;
    /**
     * When set for installment savings with calc type 1, one fewer monthly deposit is counted,
     * while an initial deposit still grows over the whole period.
     */
    public boolean mIgnoreFirstMonth;

    /**
     * Tests the default locale's language code for the substring ko; a true result switches the
     * tax input to the spinner of fixed rates and its labels.
     */
    public static boolean isKorean() {
        return Locale.getDefault().getLanguage().contains("ko");
    }

    /*
     * save to storage
     */
    public final void saveHistory(
            int savingsType, int interestType, int calcType,
            double deposit, double period, double interestRate, double taxrate,
            boolean ignoreFirstMonth,
            double initialDeposit, double monthlyDeposit,
            double totalPrincipal, double interest, double taxes,
            double afterTaxInterest, double totalSavings,
            double apr, String periodUnit) {

        // Builds one history row, inserts it into the InterestHistory table and puts it at the
        // front of the in-memory cache. Rates arrive already multiplied by 100, the period is in
        // months and periodUnit is m or y. Interest and tax rates go through x_2.l0 with 3 as
        // second argument, every other number through x_2.k0.
        HistoryTableCache historyCache = HistoryTableCache.getInstance(mAppContext);

        InterestHistoryRow row = new InterestHistoryRow();
        // The id starts at -1, so the block below always assigns one more than the cache's last id
        // and stamps the current time before the row is stored.
        row.id = -1;
        row.savingsType = savingsType;
        row.interestType = interestType;
        row.calcType = calcType;
        row.deposit = x_2.k0(deposit);
        row.period = x_2.k0(period);
        row.interestRate = x_2.l0(interestRate, 3);
        row.taxRate = x_2.l0(taxrate, 3);
        row.ignoreFirstMonth = ignoreFirstMonth;
        row.initialDeposit = x_2.k0(initialDeposit);
        row.monthlyDeposit = x_2.k0(monthlyDeposit);
        row.totalPrincipal = x_2.k0(totalPrincipal);
        row.interest = x_2.k0(interest);
        row.taxes = x_2.k0(taxes);
        row.afterTaxInterest = x_2.k0(afterTaxInterest);
        row.totalSavings = x_2.k0(totalSavings);
        row.apr = x_2.k0(apr);
        row.periodUnit = periodUnit;

        DatabaseHelper db = DatabaseHelper.getInstance(mAppContext);
        if (row.id == -1) {
            row.id = historyCache.getLastId(mAppContext) + 1;
            new TimeStamp();
            row.date = new TimeStamp().toString();
        }
        // the stored copy swaps deposit and initial deposit for installment savings by principal sum
        InterestHistoryRow storedRow = row.clone();
        if (row.savingsType == 1 && row.calcType == 1) {
            String savedDeposit = storedRow.deposit;
            storedRow.deposit = storedRow.initialDeposit;
            storedRow.initialDeposit = savedDeposit;
        }
        long insert;
        // Open, insert and close run while holding the DatabaseHelper instance's monitor, so other
        // code synchronized on the same instance cannot open or close it in between.
        synchronized (db) {
            insert = DatabaseHelper.open().insert("InterestHistory", null, HistoryTableCache.toContentValues(storedRow));
            DatabaseHelper.close();
        }
        // SQLiteDatabase.insert returns -1 on failure, so only a stored row enters the cache. It
        // goes in at index 0 so the newest entry comes first, and the cache keeps the unswapped
        // row, unlike the database copy.
        if (insert != -1L) {
            historyCache.rows.add(0, row);
            historyCache.rows.indexOf(row);
        }

        if (!x_2.F1(mAppContext)) {
            Toast.makeText(mContext, R.string.unitprice_confirm_store_msg, Toast.LENGTH_SHORT).show();
        }

        // Lets the listener that onViewCreated hands to showRightFragment refresh after the
        // insert; skipped while none is set.
        if (mHistoryListener != null) {
            mHistoryListener.refresh();
        }
    }

    /*
     * Calculate interest
     */
    public final void calculateInterest(boolean needAnimation, boolean isDirectEdit) {
        // Reads every input, solves for the unknown chosen by the calc-type spinner, shows the
        // results and saves history when isDirectEdit is true. needAnimation only decides whether
        // the keypad slides out or disappears at once. Invalid input shows a toast, focuses the
        // offending field and returns before any result view changes.
        Logger.d("calcInterest: " + needAnimation + ", " + isDirectEdit, TAG);

        // Only the field that has focus gets evaluate(); a true result ends the calculation before
        // any value is read.
        if (mDepositEdit.isFocused()) {
            if (mDepositEdit.evaluate()) {
                return;
            }
        } else if (mInitialDepositEdit.isFocused()) {
            if (mInitialDepositEdit.evaluate()) {
                return;
            }
        } else if (mMonthlyDepositEdit.isFocused()) {
            if (mMonthlyDepositEdit.evaluate()) {
                return;
            }
        } else if (mPeriodEdit.isFocused()) {
            if (mPeriodEdit.evaluate()) {
                return;
            }
        } else if (mInterestRateEdit.isFocused()) {
            if (mInterestRateEdit.evaluate()) {
                return;
            }
        } else if (mTaxRateEdit.isFocused()) {
            if (mTaxRateEdit.evaluate()) {
                return;
            }
        }

        double deposit;
        double monthlyDeposit = 0;
        double initialDeposit = 0;
        double taxrate = 0;
        double totalPrincipal = 0;
        double afterTaxInterest = 0;
        double totalSavings = 0;
        double interest = 0;
        double taxes = 0;
        double apr = 0;

        // The first field is the per-period amount for calc type 1 and the target total for the
        // others, as the title set in onItemSelected shows. Zero, including the 0 default, stops
        // the calculation.
        deposit = mDepositEdit.getDoubleOrDefault(0);
        if (deposit == 0) {
            mDepositEdit.requestFocus();
            Toast.makeText(mContext, R.string.alert_deposit_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // Entered as a percent and divided by 100 here, so 3.5 becomes 0.035; every formula below
        // works with this fraction.
        double interestRate = mInterestRateEdit.getDoubleOrDefault(0) / 100;
        if (interestRate == 0) {
            mInterestRateEdit.requestFocus();
            Toast.makeText(mContext, R.string.alert_interest_rate, Toast.LENGTH_SHORT).show();
            return;
        }

        // From here the period is held in months, so 2 years becomes 24; display and write-back
        // divide by 12 again for the year unit.
        double period = mPeriodEdit.getDoubleOrDefault(0);
        if (mPeriodUnit == 1) { // year
            period *= 12;
        }
        if (period == 0) {
            mPeriodEdit.requestFocus();
            Toast.makeText(mContext, R.string.alert_period, Toast.LENGTH_SHORT).show();
            return;
        }

        // Spinner positions become type constants here, and the branches below compare them with
        // 1, 2, 3 and 4.
        int savingsType = IntEnums.values(2)[mSavingsTypeSpinner.getSelectedItemPosition()];
        int interestType = IntEnums.values(5)[mInterestTypeSpinner.getSelectedItemPosition()];
        int calcType = IntEnums.values(4)[mCalcTypeSpinner.getSelectedItemPosition()];

        // The initial deposit counts only when the option is on and its field has text; otherwise
        // it stays 0 and drops out of every formula.
        if (mInitialDepositOption && mInitialDepositEdit.expression.length() > 0) {
            initialDeposit = mInitialDepositEdit.getDoubleOrDefault(0);
        }

        // With a Korean locale, spinner positions 0 to 3 give fixed rates of 15.4%, 9.5%, 1.4% and
        // 0%, held as fractions. Other locales take the free field as a percent divided by 100,
        // and an empty field means no tax.
        if (isKorean()) {
            int selectedPosition = mTaxRateSpinner.getSelectedItemPosition();
            if (selectedPosition == 0) {
                taxrate = 0.154;
            } else if (selectedPosition == 1) {
                taxrate = 0.095;
            } else if (selectedPosition == 2) {
                taxrate = 0.014;
            } else if (selectedPosition == 3) {
                taxrate = 0.0;
            }
        } else {
            if (mTaxRateEdit.expression.length() > 0) {
                taxrate = mTaxRateEdit.getDoubleOrDefault(0) / 100;
            }
        }

        // decimal is passed to x_2.c2 with solved amounts and to every currency formatter and text
        // builder below.
        int decimal = x_2.A0();
        int compoundedCountPerYear;
        // Compounding periods per year, k, chosen by the interest type's ordinal: 12 for ordinal
        // 1, 4 for 2, 2 for 3 and 1 otherwise. The simple-interest branches do not use k; only the
        // APR does, and its row is hidden for simple interest.
        switch (IntEnums.ordinal(interestType)) {
            case 1:
                compoundedCountPerYear = 12;
                break;
            case 2:
                compoundedCountPerYear = 4;
                break;
            case 3:
                compoundedCountPerYear = 2;
                break;
            default:
                compoundedCountPerYear = 1;
                break;
        }

        // Solving for the period (4) or the rate (3) needs the monthly-deposit field as a known
        // input, so an empty field stops here; for regular savings that field supplies the
        // principal.
        if (calcType == 4 || calcType == 3) {
            if (mMonthlyDepositEdit.expression.length() == 0) {
                mMonthlyDepositEdit.requestFocus();
                Toast.makeText(mContext, R.string.alert_deposit_amount, Toast.LENGTH_SHORT).show();
                return;
            }
            monthlyDeposit = mMonthlyDepositEdit.getDoubleOrDefault(0);
        }

        // display string values
        Resources r = mContext.getResources();
        // Labels are looked up by ordinal in resource arrays, so each array's order must match the
        // ordinals of its type constants.
        String savingsTypeString = r.getString(R.string.savings_type) + ": " + r.getStringArray(R.array.savings_type_array)[IntEnums.ordinal(savingsType)];
        String interestTypeString = r.getStringArray(R.array.interest_type_array)[IntEnums.ordinal(interestType)];

        String calcTypeString;
        String[] calcTypes;
        if (savingsType == 1) {
            calcTypes = r.getStringArray(R.array.calc_type_installment_array);
        } else {
            calcTypes = r.getStringArray(R.array.calc_type_regular_array);
        }
        calcTypeString = r.getString(R.string.calc_type) + ": " + calcTypes[IntEnums.ordinal(calcType)];

        // The period line shows the value in the unit the user picked, dividing the month count
        // back by 12 for years, so 24 months shows as 2 years.
        StringBuilder periodString = new StringBuilder(r.getString(R.string.period_month) + ": ");
        if (mPeriodUnit == 0) {
            periodString.append(x_2.k0(period)).append(" ").append(mContext.getString(R.string.months));
        } else {
            periodString.append(x_2.k0(period / 12)).append(" ").append(mContext.getString(R.string.years));
        }

        String interestRateString = EnumHelper.appendNumber(interestRate * 100, 3,
                new StringBuilder(mContext.getString(R.string.annual_int_rate) + ": "), "%");

        StringBuilder taxrateBuilder = new StringBuilder(mContext.getString(R.string.tax_rate) + ": ");
        String taxrateString;
        // Recovers the tax label from the fraction by exact comparison. This works because taxrate
        // holds the same literals assigned above; any other value, 0.154 included, gets label 0.
        if (Locale.getDefault().getLanguage().contains("ko")) {
            int type = 0;
            if (taxrate == 0.0) {
                type = 3;
            } else if (taxrate == 0.014) {
                type = 2;
            } else if (taxrate == 0.095) {
                type = 1;
            } else {
                type = 0;
            }
            taxrateString = taxrateBuilder.append(r.getStringArray(R.array.tax_type_array)[type]).toString();
        } else {
            taxrateString = EnumHelper.appendNumber(taxrate * 100, 3, taxrateBuilder, "%");
        }

        // The condition block lists savings type, rate with interest type, calc type, period and
        // tax on separate lines and becomes the head of mShareText.
        StringBuilder condition = new StringBuilder("");
        condition.append(savingsTypeString + "\n");
        condition.append(interestRateString);
        condition.append(" (");
        condition.append(interestTypeString)
                .append(")\n");
        condition.append(calcTypeString)
                .append("\n");
        condition.append(periodString)
                .append("\n");
        condition.append(taxrateString);
        // The ignore-first-month note is added only for installment savings with calc type 1, the
        // one case where that flag changes the totals.
        if (savingsType == 1 && calcType == 1 &&
                mIgnoreFirstMonth) {
            condition.append(", ")
                    .append(mContext.getString(R.string.ignore_first_month_deposit));
        }

        // calculate and show result
        if (savingsType == 1) {
            // Installment savings with compounding: each monthly deposit grows by (1 + r/k) raised
            // to k times its whole months to maturity over 12. With r = 12%, k = 12 and 12 months,
            // the first deposit grows by 1.01^12 ≈ 1.1268 and the last by 1.01.
            if (interestType != 1) {
                double months;
                // Ignoring the first month drops one deposit from the count, but initialAmount
                // below still compounds over the full period.
                if (mIgnoreFirstMonth && calcType == 1) {
                    months = period - 1;
                } else {
                    months = period;
                }
                // sum of the compound growth factors of every monthly deposit
                double growthSum = 0;
                // The int cast keeps whole months only, so for a fractional period such as 12.5
                // the last pass uses exponent 0 and adds a factor of 1.
                for (int month = 0; month < months; month++) {
                    growthSum += Math.pow(interestRate / compoundedCountPerYear + 1,
                            compoundedCountPerYear * (int) (months - month) / 12.0);
                }
                // Calc type 1 takes the first field as the monthly amount. The other types divide
                // the target by growthSum, so the grown deposits add up to exactly the target
                // before any initial deposit and tax.
                if (calcType == 1) {
                    monthlyDeposit = deposit;
                } else {
                    monthlyDeposit = deposit / growthSum;
                }
                double initialAmount = Math.pow(interestRate / compoundedCountPerYear + 1,
                        compoundedCountPerYear * (int) period / 12.0) * initialDeposit;
                // Interest is the grown total minus the principal; tax applies to the interest
                // only, and totalSavings is the grown total less that tax.
                totalPrincipal = months * monthlyDeposit + initialDeposit;
                double total = growthSum * monthlyDeposit + initialAmount;
                interest = total - totalPrincipal;
                taxes = interest * taxrate;
                afterTaxInterest = interest - taxes;
                totalSavings = total - taxes;
            } else {
                // Simple-interest installment: a deposit with j months left earns j × r/12, so n
                // deposits earn r/12 × n(n+1)/2 in all. Each solve branch inverts the after-tax
                // total D = m(n + (1 − t) r n(n+1)/24).
                if (calcType == 1) {
                    monthlyDeposit = deposit;
                } else if (calcType == 2) {
                    // Divides the target by the after-tax total per unit of monthly deposit. With
                    // 12 months, 12% and 15.4% tax the divisor is 0.846 × 0.12 × 78 / 12 + 12 =
                    // 12.65988, so a target of 1265.988 needs 100 a month.
                    monthlyDeposit = deposit / ((1 - taxrate) * interestRate * ((period + 1) * period / 2) / 12 + period);
                    monthlyDeposit = x_2.c2(monthlyDeposit, decimal);
                } else if (calcType == 4) { // 기간
                    // Solves a n² + (a + 24) n − 24 D/m = 0 for its positive root, with a the
                    // after-tax rate and b = −(a + 24). With D/m = 12.65988, 12% and 15.4% tax the
                    // root is 12 months; a negative root rejects the input.
                    double a = (1 - taxrate) * interestRate;
                    double b = -a - 24;
                    double p1 = (Math.sqrt(4 * a * 24 * deposit / monthlyDeposit + Math.pow(b, 2)) + b) / (a * 2);
                    if (p1 < 0) {
                        Toast.makeText(mContext, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    p1 = x_2.c2(p1, 2);
                    period = p1;
                } else if (calcType == 3) { // 이율
                    // Rearranges the same total for r: (D/m − n) × 24 / ((1 − t) n(n + 1)). For
                    // example, (12.65988 − 12) × 24 / (0.846 × 156) = 0.12, a fraction that is
                    // shown later times 100.
                    double p1 = (deposit / monthlyDeposit - period) * 24 / ((1 - taxrate) * ((period + 1) * period));
                    if (p1 < 0) {
                        Toast.makeText(mContext, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    p1 = x_2.c2(p1, 5);
                    interestRate = p1;
                } else {
                    monthlyDeposit = 0;
                }

                double months;
                if (mIgnoreFirstMonth && calcType == 1) {
                    months = period - 1;
                } else {
                    months = period;
                }
                totalPrincipal = monthlyDeposit * months + initialDeposit;
                // The deposits earn (n+1)n/2 × r/12 deposit-months of interest, and the initial
                // deposit earns simple interest over the full period. For 100 a month over 12
                // months at 12%: (78 × 0.01 + 12) × 100 = 1278, principal 1200, interest 78, tax
                // at 15.4% 12.012, total savings 1265.988.
                double total = ((months + 1) * months / 2 * interestRate / 12 + months) * monthlyDeposit
                        + (period / 12 * interestRate + 1) * initialDeposit;
                interest = total - totalPrincipal;
                taxes = interest * taxrate;
                afterTaxInterest = interest - taxes;
                totalSavings = total - taxes;
            }
        } else {
            // Regular one-off savings with simple interest grows the principal by 1 + r × n/12.
            // The solve branches invert the after-tax total D = P(1 + (1 − t) r n/12) and take P
            // from the monthly-deposit field for calc types 3 and 4.
            if (interestType == 1) {
                if (calcType == 1) {
                    totalPrincipal = deposit;
                } else if (calcType == 2) { // 원금 합계
                    // Example: 12% for 12 months with 15.4% tax gives the divisor 0.846 × 0.12 + 1
                    // = 1.10152, so a target of 1101.52 needs a principal of 1000.
                    totalPrincipal = deposit / ((1 - taxrate) * (period / 12 * interestRate) + 1);
                    totalPrincipal = x_2.c2(totalPrincipal, decimal);
                } else if (calcType == 4) { // 기간
                    // n = (D/P − 1) × 12 / ((1 − t) r); with D = 1101.52, P = 1000, 12% and 15.4%
                    // tax this is 0.10152 × 12 / 0.10152 = 12 months.
                    double p1 = (deposit / monthlyDeposit - 1) / ((1 - taxrate) * interestRate) * 12;
                    if (p1 < 0) {
                        Toast.makeText(mContext, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    p1 = x_2.c2(p1, 2);
                    period = p1;
                    totalPrincipal = monthlyDeposit;
                } else if (calcType == 3) { // 이율
                    // r = (D/P − 1) / ((1 − t) n/12); the same numbers give 0.10152 / 0.846 =
                    // 0.12.
                    double p1 = (deposit / monthlyDeposit - 1) / ((1 - taxrate) * (period / 12));
                    if (p1 < 0) {
                        Toast.makeText(mContext, R.string.error_invalid_op, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    p1 = x_2.c2(p1, 5);
                    interestRate = p1;
                    totalPrincipal = monthlyDeposit;
                } else {
                    totalPrincipal = 0;
                }

                double total = (period / 12 * interestRate + 1) * totalPrincipal;
                interest = total - totalPrincipal;
                taxes = interest * taxrate;
                afterTaxInterest = interest - taxes;
                totalSavings = total - taxes;
                // For a one-off deposit, the expected-deposit result shows the principal.
                monthlyDeposit = totalPrincipal;
            } else {
                // Compound regular savings: P grows by g = (1 + r/k)^(k n / 12), where n/12 keeps
                // any fraction, unlike the int cast in the installment loop.
                if (calcType == 1) {
                    totalPrincipal = deposit;
                } else if (calcType == 2) { // 원금 합계
                    // Only the gain g − 1 is taxed, so the after-tax total is P(t + (1 − t)g), and
                    // dividing the target by that factor gives P. At 12% monthly for 12 months g ≈
                    // 1.126825, and with 15.4% tax the factor is 0.154 + 0.846 × 1.126825 ≈
                    // 1.107294.
                    totalPrincipal = deposit / (taxrate + (1 - taxrate) * Math.pow(1 + interestRate / compoundedCountPerYear, compoundedCountPerYear * period / 12));
                    totalPrincipal = x_2.c2(totalPrincipal, decimal);
                } else {
                    totalPrincipal = 0;
                }
                double total = Math.pow(1 + interestRate / compoundedCountPerYear, compoundedCountPerYear * period / 12) * totalPrincipal;
                interest = total - totalPrincipal;
                taxes = interest * taxrate;
                afterTaxInterest = interest - taxes;
                totalSavings = total - taxes;
                monthlyDeposit = totalPrincipal;
            }
        }

        // show animation
        if (needAnimation) {
            // With animation, the keypad slides out and the views switch only when the slide ends;
            // without it they switch at once. Either way the keypad ends up gone and the back
            // button and results visible.
            Animation anim = AnimationUtils.loadAnimation(mAppContext, R.anim.keypad_slide_out);
            anim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mKeypadView.setVisibility(View.GONE);
                    mKeypadBackView.setVisibility(View.VISIBLE);
                    mResultLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mKeypadView.startAnimation(anim);
        } else {
            mKeypadView.setVisibility(View.GONE);
            mKeypadBackView.setVisibility(View.VISIBLE);
            mResultLayout.setVisibility(View.VISIBLE);
        }

        // Called with true here, after the results are shown, and with false in showKeypad.
        x_2.u2(mAppContext, true);

        // Annual yield from the nominal rate, (1 + r/k)^k − 1: 12% compounded monthly gives
        // 1.01^12 − 1 ≈ 12.683%. It uses the solved rate when calc type 3 has replaced it.
        apr = Math.pow(1 + interestRate / compoundedCountPerYear, compoundedCountPerYear) - 1;
        double aprPercent = apr * 100;
        // The solved unknown is written back into its own field: the amount with the currency
        // decimals, the period in the selected unit with one decimal, the rate as a percent.
        if (calcType == 2) {
            mMonthlyDepositEdit.setDoubleWithFormatStripZeros(monthlyDeposit, decimal);
        } else if (calcType == 4) {
            mPeriodEdit.setDoubleWithFormatStripZeros(mPeriodUnit == 1 ? period / 12 : period, 1);
        } else if (calcType == 3) {
            mInterestRateEdit.setDoubleWithFormatStripZeros(interestRate * 100, 3);
        }

        mExpectedDepositView.setTextWithFormat(String.valueOf(monthlyDeposit), decimal);
        mTotalPrincipalView.setTextWithFormat(String.valueOf(totalPrincipal), decimal);
        mPreTaxInterestView.setTextWithFormat(String.valueOf(interest), decimal);

        String taxrateSummary = null;
        // The tax title shows the rate applied: the fixed spinner label for a Korean locale, or
        // the free field's text with a percent sign.
        if (isKorean()) {
            switch (mTaxRateSpinner.getSelectedItemPosition()) {
                case 0:
                    taxrateSummary = "15.4%";
                    break;
                case 1:
                    taxrateSummary = "9.5%";
                    break;
                case 2:
                    taxrateSummary = "1.4%";
                    break;
                case 3:
                    taxrateSummary = "0%";
                    break;
            }
        } else {
            taxrateSummary = mTaxRateEdit.expression + "%";
        }
        mTaxesTitleView.setText(getString(R.string.tax) + (taxrateSummary != null ? "(" + taxrateSummary + ")" : ""));
        mTaxesView.setTextWithFormat(String.valueOf(taxes), decimal);
        mAfterTaxInterestView.setTextWithFormat(String.valueOf(afterTaxInterest), decimal);
        mTotalSavingsView.setTextWithFormat(String.valueOf(totalSavings), decimal);
        // Simple interest (type 1) hides the APR row here and leaves it out of the share text
        // below.
        if (interestType == 1) {
            mAprLayout.setVisibility(View.GONE);
        } else {
            mAprLayout.setVisibility(View.VISIBLE);
            mAprView.setDoubleWithFormatStripZeros(aprPercent, 3);
        }

        StringBuilder resultText = new StringBuilder("");

        // Installment results lead with the monthly deposit: the entered amount, after any initial
        // deposit, for calc type 1, or the solved amount otherwise. Regular savings have no such
        // line.
        if (savingsType == 1) {
            if (calcType == 1) {
                if (initialDeposit > 0) {
                    PrefUtil.appendString(mContext, R.string.initial_deposit, resultText, ": ");
                    PrefUtil.appendToString(resultText, x_2.d0(initialDeposit, decimal, true), "\n");
                }
                PrefUtil.appendString(mContext, R.string.monthly_deposit, resultText, ": ");
                PrefUtil.appendToString(resultText, x_2.d0(deposit, decimal, true), "\n");
            } else {
                PrefUtil.appendString(mContext, R.string.monthly_deposit, resultText, ": ");
                PrefUtil.appendToString(resultText, x_2.d0(monthlyDeposit, decimal, true), "\n");
            }
        }

        PrefUtil.appendString(mContext, R.string.total_principal, resultText, ": ");
        PrefUtil.appendToString(resultText, x_2.d0(totalPrincipal, decimal, true), "\n");
        PrefUtil.appendString(mContext, R.string.pre_tax_interest, resultText, ": ");
        PrefUtil.appendToString(resultText, x_2.d0(interest, decimal, true), "\n");
        PrefUtil.appendString(mContext, R.string.tax, resultText, ": ");
        PrefUtil.appendToString(resultText, x_2.d0(taxes, decimal, true), "\n");
        PrefUtil.appendString(mContext, R.string.after_tax_interest, resultText, ": ");
        PrefUtil.appendToString(resultText, x_2.d0(afterTaxInterest, decimal, true), "\n");
        PrefUtil.appendString(mContext, R.string.total_savings, resultText, ": ");
        PrefUtil.appendToString(resultText, x_2.d0(totalSavings, decimal, true), "\n");
        if (interestType != 1) {
            PrefUtil.appendString(mContext, R.string.apr, resultText, ": ");
            EnumHelper.appendNumber(aprPercent, 3, resultText, "%\n");
        }

        // The share text is the condition block, a blank line, the result lines and a fixed link
        // at the end.
        mShareText = resultText.insert(0, condition + "\n\n").append("\nhttp://app.example/share").toString();

        // In this class only onKeypadClosed passes isDirectEdit as true, so only that path saves
        // history. For installment with calc type 1, the monthly amount goes in as the deposit and
        // the initial deposit is zeroed unless its option is on. saveHistory then swaps the two in
        // its stored copy.
        if (isDirectEdit) {
            if (savingsType == 1 &&
                    calcType == 1) {
                saveHistory(savingsType, interestType, calcType,
                        monthlyDeposit, period, interestRate * 100, taxrate * 100,
                        mIgnoreFirstMonth,
                        mInitialDepositOption ? initialDeposit : 0, monthlyDeposit,
                        totalPrincipal, interest, taxes,
                        afterTaxInterest, totalSavings, aprPercent,
                        mPeriodUnit == 0 ? "m" : "y");
            } else {
                saveHistory(savingsType, interestType, calcType,
                        deposit, period, interestRate * 100, taxrate * 100,
                        mIgnoreFirstMonth,
                        initialDeposit, monthlyDeposit,
                        totalPrincipal, interest, taxes,
                        afterTaxInterest, totalSavings, aprPercent,
                        mPeriodUnit == 0 ? "m" : "y");
            }
        }
    }

    /**
     * The back arrow over the results reopens the keypad; the share icon passes the result title
     * and mShareText to m0_2.p0.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.keypad_back_imageview:
                showKeypad();
                break;
            case R.id.result_share_imageview:
                m0_2.p0(mContext, mContext.getString(R.string.result), mShareText);
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captures the application context here, because onViewCreated reads preferences and
        // resources through it.
        mAppContext = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_interest, container, false);
    }

    /**
     * Each spinner hands its new choice to x_2.t2 in its own argument slot: savings type first,
     * interest type second, calc type third, tax rate seventh and period unit last, with zeros and
     * nulls elsewhere. Dependent views are refreshed next, and the results are recomputed without
     * saving only while the keypad is hidden, which is while results are on screen.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View _view, int position, long id) {
        Objects.toString(parent);
        Objects.toString(_view);

        int type;
        String value;
        // A null parent is ignored, since every branch below needs its id.
        if (parent == null) {
            return;
        }
        int viewId = parent.getId();
        switch (viewId) {
            case R.id.calc_type_spinner: {
                // mCalcType is updated first because the title logic and updateFieldStates below
                // read it.
                type = mCalcType = IntEnums.values(4)[position];
                x_2.t2(mAppContext,
                        0, 0, type, null, null, null, null, null, null, null, null, null);

                // The deposit title names a monthly or regular deposit when calc type 1 uses the
                // field as an input amount, and target savings for every other calc type.
                int savingsType = IntEnums.values(2)[mSavingsTypeSpinner.getSelectedItemPosition()];
                if (savingsType == 1) {
                    if (mCalcType == 1) {
                        mDepositTitleView.setText(R.string.monthly_deposit);
                    } else {
                        mDepositTitleView.setText(R.string.target_savings);
                    }
                } else {
                    if (mCalcType == 1) {
                        mDepositTitleView.setText(R.string.regular_deposit);
                    } else {
                        mDepositTitleView.setText(R.string.target_savings);
                    }
                }

                updateFieldStates();
                mDepositEdit.requestFocus();
                if (mKeypadView != null && mKeypadView.isShown() == false)
                    calculateInterest(false, false);
                break;
            }
            case R.id.savings_type_spinner:
                if (position == 0) {
                    mExpectedDepositTitleView.setText(R.string.monthly_deposit);
                } else {
                    mExpectedDepositTitleView.setText(R.string.regular_deposit);
                }
                type = IntEnums.values(2)[position];
                x_2.t2(mAppContext,
                        type, 0, 0, null, null, null, null, null, null, null, null, null);

                // A savings type change swaps the calc-type list and can lower mCalcType, so
                // updateCalcTypeSpinner must run before updateFieldStates.
                updateCalcTypeSpinner();
                updateFieldStates();
                if (mKeypadView != null && mKeypadView.isShown() == false)
                    calculateInterest(false, false);
                break;
            case R.id.interest_type_spinner:
                type = IntEnums.values(5)[position];
                x_2.t2(mAppContext,
                        0, type, 0, null, null, null, null, null, null, null, null, null);
                // The interest type decides between the simple and compound calc-type lists, so
                // the same call order as above applies.
                updateCalcTypeSpinner();
                updateFieldStates();
                if (mKeypadView != null && mKeypadView.isShown() == false)
                    calculateInterest(false, false);
                break;
            case R.id.period_unit_spinner:
                // Only the unit changes and the period text keeps its number, so 12 entered as
                // months becomes 12 years, 144 months, on the next calculation.
                mPeriodUnit = position;
                value = (position == 1) ? "y" : "m";
                x_2.t2(mAppContext, 0, 0, 0, null, null, null, null, null, null, null, null, value);
                if (mKeypadView != null && mKeypadView.isShown() == false)
                    calculateInterest(false, false);
                break;
            case R.id.tax_rate_spinner:
                // Sends the rate as percent text in the position order calculateInterest uses
                // (15.4, 9.5, 1.4, 0); onViewCreated maps these values back to positions.
                if (position == 3) {
                    value = "0";
                } else if (position == 2) {
                    value = "1.4";
                } else if (position == 1) {
                    value = "9.5";
                } else {
                    value = "15.4";
                }
                x_2.t2(mAppContext, 0, 0, 0, null, null, null, value, null, null, null, null, null);
                if (mKeypadView != null && mKeypadView.isShown() == false)
                    calculateInterest(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onResume() {
        // Focuses the first empty input in the order deposit, initial deposit, period, rate,
        // monthly deposit, skipping optional fields that are not shown. When all are filled, focus
        // goes back to the deposit field; the posted FocusRunnable runs after this and after the
        // super call.
        if (mDepositEdit.expression.length() == 0) {
            mDepositEdit.requestFocus();
        } else if (mInitialDepositEdit.isShown() && mInitialDepositEdit.expression.length() == 0) {
            mInitialDepositEdit.requestFocus();
        } else if (mPeriodEdit.expression.length() == 0) {
            mPeriodEdit.requestFocus();
        } else if (mInterestRateEdit.expression.length() == 0) {
            mInterestRateEdit.requestFocus();
        } else if (mMonthlyDepositEdit.isShown() && mMonthlyDepositEdit.expression.length() == 0) {
            mMonthlyDepositEdit.requestFocus();
        } else {
            mDepositEdit.requestFocus();
        }
        mHandler.post(new FocusRunnable(this, 4));
        super.onResume();
    }

    /**
     * On finger up in any of the six input fields, posts a FocusRunnable and reopens the keypad if
     * it is hidden, so tapping a field while results are showing switches back to input.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.deposit_edittext:
                case R.id.initial_deposit_edittext:
                case R.id.period_edittext:
                case R.id.interest_rate_edittext:
                case R.id.monthly_deposit_edittext:
                case R.id.tax_rate_edittext:
                    mHandler.post(new FocusRunnable(this, 4));
                    if (mKeypadView != null && mKeypadView.isShown() == false) {
                        showKeypad();
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the field still handles the touch
        // itself.
        return false;
    }

    /**
     * Binds the whole screen: title, history listener, last inputs restored from preferences,
     * spinners, checkboxes, edit fields and result views, and keypad size. When the stored
     * last_interest_keypad_state flag is true, it also recalculates without saving.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        ActionBarHelper ab = ((AppCompatActivity) getActivity()).k();
        if (ab != null) {
            ab.setTitle(R.string.menu_interest);
            getActivity().invalidateOptionsMenu();
        }

        ((MainActivity) getHostActivity()).inAppHelper = null;

        mHistoryListener = new KeypadListenerAdapter();
        ((MainActivity) getHostActivity()).showRightFragment((KeypadListenerAdapter) mHistoryListener);

        // saved preference values
        String[] defaultValues = {"INSTALLMENT_SAVINGS", "SIMPLE", "DEPOSIT", "", "", "", "", "0", "", "0", "", "m"};
        // values aliases defaultValues, so stored strings overwrite the defaults in place. The
        // slots are 0 savings type, 1 interest type, 2 calc type, 3 amount, 4 period, 5 rate, 6
        // tax rate, 7 ignore-first-month flag, 8 initial deposit, 9 initial-option flag, 10
        // monthly deposit and 11 period unit; each keeps its default when its key is missing.
        String[] values = defaultValues;
        if (mAppContext != null && x_2.H1(mAppContext)) {
            SharedPreferences pref = mAppContext.getSharedPreferences(c0_2.a(mAppContext), Context.MODE_PRIVATE);
            values[0] = pref.getString("last_interest_savings_type", values[0]);
            values[1] = pref.getString("last_interest_interest_type", values[1]);
            values[2] = pref.getString("last_interest_calc_type", values[2]);
            values[3] = pref.getString("last_interest_amount", values[3]);
            values[4] = pref.getString("last_interest_period", values[4]);
            values[5] = pref.getString("last_interest_rate", values[5]);
            values[6] = pref.getString("last_interest_tax_rate", values[6]);
            values[7] = pref.getString("last_interest_ignore_first_month", values[7]);
            values[8] = pref.getString("last_interest_amount2", values[8]);
            values[9] = pref.getString("last_interest_initial_option_show", values[9]);
            values[10] = pref.getString("last_interest_monthly_deposit", values[10]);
            values[11] = pref.getString("last_interest_period_unit", values[11]);

            String lang = Locale.getDefault().getLanguage();
            // With a Japanese locale and no stored tax rate, the tax field starts at 8.
            if (lang.contains("ja")) {
                if (values[6].length() == 0) {
                    values[6] = "8";
                }
            }
        }
        // Any stored unit other than m counts as years.
        mPeriodUnit = 0;
        if (!values[11].equals("m")) {
            mPeriodUnit = 1;
        }

        // Types are restored from their stored names through EnumHelper, and each spinner is
        // selected by the ordinal of the result.
        int savingsType = EnumHelper.toSavingsType(values[0]);

        // init spinners
        mSavingsTypeSpinner = view.findViewById(R.id.savings_type_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(mContext, R.array.savings_type_array, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSavingsTypeSpinner.setAdapter(adapter);
        mSavingsTypeSpinner.setSelection(IntEnums.ordinal(savingsType));
        mSavingsTypeSpinner.setOnItemSelectedListener(this);

        mInterestTypeSpinner = view.findViewById(R.id.interest_type_spinner);
        adapter = ArrayAdapter
                .createFromResource(mContext, R.array.interest_type_array, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mInterestTypeSpinner.setAdapter(adapter);
        mInterestTypeSpinner.setSelection(IntEnums.ordinal(EnumHelper.toInterestType(values[1])));
        mInterestTypeSpinner.setOnItemSelectedListener(this);
        mCalcType = EnumHelper.toCalcType(values[2]);

        // updateCalcTypeSpinner fills this spinner's list. It needs the savings and interest
        // spinners already set up and mCalcType restored on the line above.
        mCalcTypeSpinner = view.findViewById(R.id.calc_type_spinner);
        mCalcTypeSpinner.setOnItemSelectedListener(this);
        updateCalcTypeSpinner();

        mInitialOptionButtonLayout = view.findViewById(R.id.initial_option_button_layout);
        mInitialOptionLayout = view.findViewById(R.id.initial_option_layout);
        mInitialDepositOptionCheckBox = view.findViewById(R.id.initial_deposit_option_checkbox);
        mInitialDepositOptionCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        // Flags are stored as the text 1; any other value means off.
        boolean show = values[9].equals("1");
        mInitialDepositOption = show;
        mInitialDepositOptionCheckBox.setChecked(mInitialDepositOption);

        mIgnoreFirstMonthCheckBox = view.findViewById(R.id.ignore_first_month_checkbox);
        mIgnoreFirstMonthCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        boolean ignoreFirstMonth = values[7].equals("1");
        mIgnoreFirstMonth = ignoreFirstMonth;
        mIgnoreFirstMonthCheckBox.setChecked(mIgnoreFirstMonth);

        // init edit texts
        mDepositTitleView = view.findViewById(R.id.deposit_title_textview);
        mDepositEdit = view.findViewById(R.id.deposit_edittext);
        mDepositEdit.setFocusOnly();
        mDepositEdit.setFormatType(NumberFormatType.CURRENCY);
        mDepositEdit.setTextWithFormat(values[3]);
        mDepositEdit.setDigitLimit(12, 2);
        mDepositEdit.setHint(x_2.d0(0, 0, false));
        mDepositEdit.setOnTouchListener(this);
        // Each field gets its own PreviewTextWatcher index, 0 to 5 across the six inputs. Currency
        // fields allow 12 digits with 2 decimals and show the formatted zero from x_2.d0 as their
        // hint.
        mDepositEdit.addTextChangedListener(new PreviewTextWatcher(this, 0));

        mInitialDepositEdit = view.findViewById(R.id.initial_deposit_edittext);
        mInitialDepositEdit.setFocusOnly();
        mInitialDepositEdit.setFormatType(NumberFormatType.CURRENCY);
        mInitialDepositEdit.setTextWithFormat(values[8]);
        mInitialDepositEdit.setDigitLimit(12, 2);
        mInitialDepositEdit.setHint(x_2.d0(0, 0, false));
        mInitialDepositEdit.setOnTouchListener(this);
        mInitialDepositEdit.addTextChangedListener(new PreviewTextWatcher(this, 1));

        mMonthlyDepositTitleView = view.findViewById(R.id.monthly_deposit_title_textview);
        mMonthlyDepositEdit = view.findViewById(R.id.monthly_deposit_edittext);
        mMonthlyDepositEdit.setFocusOnly();
        mMonthlyDepositEdit.setFormatType(NumberFormatType.CURRENCY);
        mMonthlyDepositEdit.setTextWithFormat(values[10]);
        mMonthlyDepositEdit.setDigitLimit(12, 2);
        mMonthlyDepositEdit.setHint(x_2.d0(0, 0, false));
        mMonthlyDepositEdit.setOnTouchListener(this);
        mMonthlyDepositEdit.addTextChangedListener(new PreviewTextWatcher(this, 2));

        mPeriodTitleView = view.findViewById(R.id.period_title_textview);
        mPeriodEdit = view.findViewById(R.id.period_edittext);
        mPeriodEdit.setFocusOnly();
        mPeriodEdit.setFormatType(NumberFormatType.NUMBER);
        mPeriodEdit.setTextWithFormatStripZeros(values[4]);
        // The period allows 4 digits and 1 decimal, the same single decimal used when a solved
        // period is written back.
        mPeriodEdit.setDigitLimit(4, 1);
        mPeriodEdit.setHint("0");
        mPeriodEdit.setOnTouchListener(this);
        mPeriodEdit.addTextChangedListener(new PreviewTextWatcher(this, 3));

        ArrayList<CharSequence> periodUnits = new ArrayList<>();
        periodUnits.add(getText(R.string.months));
        periodUnits.add(getText(R.string.years));
        mPeriodUnitSpinner = view.findViewById(R.id.period_unit_spinner);
        // Positions 0 and 1 are months and years, the same values held in mPeriodUnit.
        ArrayAdapter periodUnitAdapter = new ArrayAdapter(getHostActivity(),
                R.layout.simple_spinner_center_item, periodUnits);
        periodUnitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_center_item);
        mPeriodUnitSpinner.setAdapter(periodUnitAdapter);
        mPeriodUnitSpinner.setSelection(mPeriodUnit);
        mPeriodUnitSpinner.setOnItemSelectedListener(this);

        mInterestRateTitleView = view.findViewById(R.id.int_rate_title_textview);
        mInterestRateEdit = view.findViewById(R.id.interest_rate_edittext);
        mInterestRateEdit.setFocusOnly();
        mInterestRateEdit.setFormatType(NumberFormatType.PERCENT);
        mInterestRateEdit.setTextWithFormatStripZeros(values[5]);
        mInterestRateEdit.setDigitLimit(4, 3);
        mInterestRateEdit.setHint("0%");
        mInterestRateEdit.setOnTouchListener(this);
        mInterestRateEdit.addTextChangedListener(new PreviewTextWatcher(this, 4));

        mTaxRateEditLayout = view.findViewById(R.id.tax_rate_edittext_layout);
        mTaxRateEdit = view.findViewById(R.id.tax_rate_edittext);
        mTaxRateSpinner = view.findViewById(R.id.tax_rate_spinner);
        // A Korean locale gets the fixed-rate spinner with the free field hidden; other locales
        // get the reverse.
        if (isKorean()) {
            mTaxRateEditLayout.setVisibility(View.GONE);
            mTaxRateSpinner.setVisibility(View.VISIBLE);
            adapter = ArrayAdapter
                    .createFromResource(mContext, R.array.tax_type_array, R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mTaxRateSpinner.setAdapter(adapter);

            // The stored tax text goes through x_2.Q1 with 15.4 as second argument. A result of 0
            // selects position 3, 1.4 selects 2, 9.5 selects 1 and any other value 0, the reverse
            // of the values onItemSelected sends.
            double taxrate = x_2.Q1(values[6], 15.4);
            int taxrateIndex = 0;
            if (taxrate == 0) {
                taxrateIndex = 3;
            } else if (taxrate == 1.4) {
                taxrateIndex = 2;
            } else if (taxrate == 9.5) {
                taxrateIndex = 1;
            }
            mTaxRateSpinner.setSelection(taxrateIndex);
            mTaxRateSpinner.setOnItemSelectedListener(this);
        } else {
            mTaxRateEditLayout.setVisibility(View.VISIBLE);
            mTaxRateSpinner.setVisibility(View.GONE);

            mTaxRateEdit = view.findViewById(R.id.tax_rate_edittext);
            mTaxRateEdit.setFocusOnly();
            mTaxRateEdit.setFormatType(NumberFormatType.PERCENT);
            mTaxRateEdit.setTextWithFormat(values[6]);
            mTaxRateEdit.setDigitLimit(4, 3);
            mTaxRateEdit.setHint("0%");
            mTaxRateEdit.setOnTouchListener(this);
            mTaxRateEdit.addTextChangedListener(new PreviewTextWatcher(this, 5));
            mTaxRateEdit.setHint(getString(R.string.tax_rate) + "(%)");
        }

        mExpectedDepositTitleView = view.findViewById(R.id.expected_deposit_title_textview);
        mExpectedDepositView = view.findViewById(R.id.expected_deposit_textview);
        mExpectedDepositView.setFormatType(NumberFormatType.CURRENCY);
        mTotalPrincipalView = view.findViewById(R.id.total_principal_textview);
        mTotalPrincipalView.setFormatType(NumberFormatType.CURRENCY);
        mPreTaxInterestView = view.findViewById(R.id.pre_tax_interest_textview);
        mPreTaxInterestView.setFormatType(NumberFormatType.CURRENCY);
        mTaxesTitleView = view.findViewById(R.id.taxes_title_textview);
        mTaxesView = view.findViewById(R.id.taxes_textview);
        mTaxesView.setFormatType(NumberFormatType.CURRENCY);
        mAfterTaxInterestView = view.findViewById(R.id.after_tax_interest_textview);
        mAfterTaxInterestView.setFormatType(NumberFormatType.CURRENCY);
        mTotalSavingsView = view.findViewById(R.id.total_savings_textview);
        mTotalSavingsView.setFormatType(NumberFormatType.CURRENCY);
        mAprView = view.findViewById(R.id.apr_textview);
        mAprView.setFormatType(NumberFormatType.PERCENT);
        mResultLayout = view.findViewById(R.id.result_layout);

        View v = view.findViewById(R.id.result_share_imageview);
        v.setOnClickListener(this);

        mExpectedDepositLayout = view.findViewById(R.id.expected_deposit_layout);
        mAprLayout = view.findViewById(R.id.apr_layout);

        // Runs once the option layouts, title views and edits above exist, since it reads and
        // restyles all of them.
        updateFieldStates();
        mKeypadView = view.findViewById(R.id.keypad_view);
        mKeypadView.setOnKeypadListener(new HistoryActionHandler(this, 11));
        mKeypadBackView = view.findViewById(R.id.keypad_back_imageview);
        mKeypadBackView.setOnClickListener(this);

        // keypad state restore
        if (mAppContext != null && PrefUtil.getBoolean(mAppContext, 0, "last_interest_keypad_state", false) == true) {
            // Restores the result view without animation, and since isDirectEdit is false nothing
            // is saved again.
            calculateInterest(false, false);
        }

        // In portrait, the keypad takes 44% of the content height across the full screen width. In
        // landscape, its buttons are sized for half the width and the full content height. The
        // cast is caught because it succeeds only when the keypad sits in a RelativeLayout.
        if (AndroidUtils.isPortrait(getContext())) {
            RelativeLayout.LayoutParams params;
            try {
                params = (RelativeLayout.LayoutParams) mKeypadView.getLayoutParams();
                params.height = (int) (getContentHeight() * 0.44);
                mKeypadView.setLayoutParams(params);

                mKeypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), params.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            mKeypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2), getContentHeight());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reverses the result display: the back arrow is hidden and the keypad slides in, while the
     * results fade out over 300 ms and are set to GONE when the fade ends. The keypad background
     * is refreshed once its slide finishes.
     */
    public final void showKeypad() {
        mKeypadBackView.setVisibility(View.INVISIBLE);
        mKeypadView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(mAppContext, R.anim.keypad_slide_in);
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mKeypadView.updateBackground();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mKeypadView.startAnimation(anim);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                mResultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mResultLayout.startAnimation(fadeOut);

        x_2.u2(mAppContext, false);
    }

    @Override
    public final void onKeypadOpened() {
    }

    /**
     * Refreshes the keypad background after each input change; skipped while the keypad is not yet
     * bound.
     */
    @Override
    public final void onKeypadInputChanged() {
        if (mKeypadView != null) {
            mKeypadView.updateBackground();
        }
    }

    /**
     * Closing the keypad is the path that calculates with isDirectEdit true, so this is where a
     * history row gets saved.
     */
    @Override
    public final void onKeypadClosed() {
        calculateInterest(false, true);
    }

    /**
     * Rebuilds the calc-type list from the savings position and interest type and reselects
     * mCalcType. Simple interest (type 1) uses the plain installment or regular array. Compound
     * interest uses the compound arrays and first lowers mCalcType to 1 whenever its ordinal is
     * above 1.
     */
    public final void updateCalcTypeSpinner() {
        int savingsPosition = mSavingsTypeSpinner.getSelectedItemPosition();
        int interestType = IntEnums.values(5)[mInterestTypeSpinner.getSelectedItemPosition()];
        int id;
        if (interestType == 1) {
            id = savingsPosition == 0 ? R.array.calc_type_installment_array : R.array.calc_type_regular_array;
            ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(mContext, id, R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mCalcTypeSpinner.setAdapter(adapter);
            mCalcTypeSpinner.setSelection(IntEnums.ordinal(mCalcType));
        } else {
            id = savingsPosition == 0 ? R.array.calc_type_installment_compound_array : R.array.calc_type_regular_compound_array;
            ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(mContext, id, R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mCalcTypeSpinner.setAdapter(adapter);
            if (IntEnums.ordinal(mCalcType) > 1) {
                mCalcType = 1;
            }
            mCalcTypeSpinner.setSelection(IntEnums.ordinal(mCalcType));
        }
    }

    /**
     * Marks which field is solved. All titles and fields first return to white normal text. Calc
     * type 2, 3 or 4 then colors its target (monthly deposit, rate or period) yellow, bolds its
     * title, appends = ?, disables it and gives it the target background. Calc type 1 hides the
     * monthly-deposit field and enables all three.
     */
    public final void updateFieldStates() {
        int selectedSavingsType = mSavingsTypeSpinner.getSelectedItemPosition();
        int savingsType = IntEnums.values(2)[selectedSavingsType];
        // The initial-deposit option appears only for installment savings with calc type 1, and
        // its field only while the checkbox is checked. For other calc types the check further
        // down shows the button row again but hides the checkbox inside it.
        if (savingsType == 1 && mCalcType == 1) {
            mInitialOptionButtonLayout.setVisibility(View.VISIBLE);
            mInitialOptionLayout.setVisibility(mInitialDepositOptionCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        } else {
            mInitialOptionButtonLayout.setVisibility(View.GONE);
            mInitialOptionLayout.setVisibility(View.GONE);
        }

        getResources();
        // Colors are reset before any highlight, so switching the calc type leaves no highlight on
        // the previous target.
        int normalColor = ColorResolver.getColor(mAppContext, R.color.white);
        int highlightColor = ColorResolver.getColor(mAppContext, R.color.highlight_yellow);

        mMonthlyDepositTitleView.setTextColor(normalColor);
        mMonthlyDepositTitleView.setTypeface(null, Typeface.NORMAL);
        mMonthlyDepositEdit.setTextColor(normalColor);
        mInterestRateTitleView.setTextColor(normalColor);
        mInterestRateTitleView.setTypeface(null, Typeface.NORMAL);
        mInterestRateEdit.setTextColor(normalColor);
        mPeriodTitleView.setTextColor(normalColor);
        mPeriodTitleView.setTypeface(null, Typeface.NORMAL);
        mPeriodEdit.setTextColor(normalColor);

        if (savingsType == 1) {
            mMonthlyDepositTitleView.setText(R.string.monthly_deposit);
        } else {
            mMonthlyDepositTitleView.setText(R.string.regular_deposit);
        }
        mInterestRateTitleView.setText(R.string.annual_int_rate);
        mPeriodTitleView.setText(R.string.period_month);

        int calcType = this.mCalcType;
        if (calcType != 1) {
            mInitialOptionButtonLayout.setVisibility(View.VISIBLE);

            mInitialDepositOptionCheckBox.setVisibility(View.GONE);
            mMonthlyDepositTitleView.setVisibility(View.VISIBLE);

            if (calcType == 2) {
                mMonthlyDepositTitleView.setTextColor(highlightColor);
                mMonthlyDepositTitleView.setTypeface(null, Typeface.BOLD);
                mMonthlyDepositEdit.setTextColor(highlightColor);

                if (savingsType == 1) {
                    mMonthlyDepositTitleView.setText(getString(R.string.monthly_deposit) + " = ?");
                } else {
                    mMonthlyDepositTitleView.setText(getString(R.string.regular_deposit) + " = ?");
                }
            } else if (calcType == 3) {
                mInterestRateTitleView.setTextColor(highlightColor);
                mInterestRateTitleView.setTypeface(null, Typeface.BOLD);
                mInterestRateEdit.setTextColor(highlightColor);
                mInterestRateTitleView.setText(getString(R.string.annual_int_rate) + " = ?");
            } else if (calcType == 4) {
                mPeriodTitleView.setTextColor(highlightColor);
                mPeriodTitleView.setTypeface(null, Typeface.BOLD);
                mPeriodEdit.setTextColor(highlightColor);
                mPeriodTitleView.setText(getString(R.string.period_month) + " = ?");
            }

            mMonthlyDepositEdit.setVisibility(View.VISIBLE);
            mMonthlyDepositEdit.setEnabled(calcType != 2);
            mPeriodEdit.setEnabled(calcType != 4);
            mInterestRateEdit.setEnabled(calcType != 3);
            mMonthlyDepositEdit.setBackgroundResource(calcType == 2 ?
                    R.drawable.round_edittext_bg_target : R.drawable.round_edittext_bg);
            mPeriodEdit.setBackgroundResource(calcType == 4 ?
                    R.drawable.round_edittext_bg_target : R.drawable.round_edittext_bg);
            mInterestRateEdit.setBackgroundResource(calcType == 3 ?
                    R.drawable.round_edittext_bg_target : R.drawable.round_edittext_bg);
        } else {
            mInitialDepositOptionCheckBox.setVisibility(View.VISIBLE);
            mMonthlyDepositTitleView.setVisibility(View.INVISIBLE);
            mMonthlyDepositEdit.setVisibility(View.GONE);
            mMonthlyDepositEdit.setEnabled(true);
            mPeriodEdit.setEnabled(true);
            mInterestRateEdit.setEnabled(true);

            mMonthlyDepositEdit.setBackgroundResource(R.drawable.round_edittext_bg);
            mPeriodEdit.setBackgroundResource(R.drawable.round_edittext_bg);
            mInterestRateEdit.setBackgroundResource(R.drawable.round_edittext_bg);
        }

        // Right padding of 10 dp, converted to pixels with the screen density.
        float density = AndroidUtils.getDensity();
        mMonthlyDepositEdit.setPadding(0, 0, (int) (10 * density), 0);
        mPeriodEdit.setPadding(0, 0, (int) (10 * density), 0);
        mInterestRateEdit.setPadding(0, 0, (int) (10 * density), 0);

        // The expected-deposit row is shown for every calc type except 1, where the deposit is
        // already an input.
        mExpectedDepositLayout.setVisibility((calcType != 1) ? View.VISIBLE : View.GONE);

        mHandler.post(new FocusRunnable(this, 4));
    }

}
