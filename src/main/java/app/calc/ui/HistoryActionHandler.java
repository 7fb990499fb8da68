/*
 * Routes history-list actions and keypad presses to one of several calculator screens, chosen by
 * an integer mode. loadHistoryRow finds a saved row by id in the cached history table and copies
 * its values into the matching calculator fragment, which is the main activity's current content
 * fragment. deleteHistoryRow and refreshList act on the history fragment itself. handleKey sends
 * each key to whichever edit field has focus and starts a calculation when needed.
 * insertExpression adds text to the time calculator's formula, and saveCurrencyFormat writes the
 * custom currency prefix and postfix to shared preferences. Most methods switch on the mode set at
 * construction and cast the stored fragment to the class that mode expects.
 */
package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingUtils;
import com.bellatia.calc.R;
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.db.FuelHistoryTable;
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.db.PercentHistoryTable;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.TimeCalcEditText;
import com.bellatia.calc.ui.view.CurrencyFormatView;
import com.bellatia.calc.utils.Application;
import com.moloco.sdk.internal.publisher.ConfirmDialogs;

import a7.PrefUtil;
import app.calc.db.HistoryTableCache;
import app.calc.anim.DetailCache;
import app.calc.action.StateHolder;
import ld.BaseFragment;
import app.calc.prefs.StringUtils;
import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import app.calc.symbols.CalcSymbols;
import td.CurrencyListener;
import v.AlignmentMapper;

import java.util.ArrayList;

/**
 * One handler object serves many screens, so its behaviour depends entirely on the mode passed to
 * the constructor. The fragment's class must match that mode, or the casts in each method throw
 * ClassCastException. History-list modes (0, 5, 7, 9, 12, 13, 15, 17, 19, 21, 23) are used by
 * loadHistoryRow, deleteHistoryRow and refreshList. Calculator modes (4, 6, 8, 10, 11, 14, 16, 20)
 * are used by handleKey. Any other value falls to the VAT branch through each switch's default.
 */
public final class HistoryActionHandler implements KeyHandler, CurrencyListener {

    /**
     * Fixed screen selector read by the switch statements. An unlisted value is treated as the VAT
     * screen, not rejected.
     */
    public final int type;
    /**
     * Held as the general Fragment type and cast on every use, to a history fragment, a calculator
     * fragment, or SettingsFragment, depending on which method runs.
     */
    public final Fragment fragment;

    /**
     * Stores the pair without checking it. A fragment that does not match the mode fails only
     * later, at the first cast.
     */
    public HistoryActionHandler(Fragment fragment, int mode) {
        this.type = mode;
        this.fragment = fragment;
    }

    /**
     * Restores one saved history entry into its calculator screen. For most modes it looks the row
     * up by id in the cached table and pushes each stored field into the live calculator
     * fragment's spinners and edits. Shopping (mode 0) and unit price (mode 23) instead ask for
     * confirmation or replace the current sheet.
     */
    public final void loadHistoryRow(int historyId) {
        // Each case returns on its own. A mode with no case here, such as 1 or 19, is handled as a
        // VAT history fragment by the default branch.
        switch (this.type) {
            // Shopping history does not copy fields itself. It opens a confirmation dialog, and
            // the StateHolder carries the chosen id and action code 11 to whatever runs on
            // confirm.
            case 0: {
                ShoppingSumListener s02 = (ShoppingSumListener) this.fragment;
                ShoppingCallback shoppingCallback = s02.callback;
                // With no callback attached, the tap does nothing at all: no dialog appears and
                // the drawer lock is not refreshed.
                if (shoppingCallback != null) {
                    BaseFragment e1 = shoppingCallback.fragment;
                    // The dialog is shown on the host activity of the fragment stored in the
                    // callback, not on this handler's fragment.
                    ConfirmDialogs.showConfirmDialog(e1.getHostActivity(), R.string.menu_send_to_calc, new StateHolder(historyId, 11, e1));
                }
                return;
            }
            // Discount history. Values are loaded only when the activity is currently showing a
            // DiscountFragment. From any other screen the tap only refreshes the drawer lock.
            case 5: {
                DiscountStateCallback discountStateCallback = (DiscountStateCallback) this.fragment;
                MainActivity activity = (MainActivity) discountStateCallback.getMainActivity();
                // A detached history fragment has no activity, so the whole case is skipped,
                // including updateDrawerLock.
                if (activity != null) {
                    // The instanceof test already rejects null, so the explicit null check does
                    // not change the outcome.
                    if (activity.contentFragment != null && activity.contentFragment instanceof DiscountFragment) {
                        DiscountFragment discountFragment = (DiscountFragment) activity.contentFragment;
                        // The rows come from the in-memory cache for the discount table, read
                        // through the calculator fragment's context.
                        ArrayList<DiscountHistoryTable.DiscountHistoryRow> rows = (ArrayList<DiscountHistoryTable.DiscountHistoryRow>) HistoryTableCache.discountHistory(discountFragment.context).rows;
                        DiscountHistoryTable.DiscountHistoryRow row = null;
                        // Linear search by id that stops at the first match. If ids repeated, only
                        // the earliest row in list order would be used.
                        for (DiscountHistoryTable.DiscountHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        // If no cached row has this id, for example because it was deleted
                        // meanwhile, the screen is left untouched.
                        if (row != null) {
                            // Each rate unit is stored as a string. Exactly "p" maps to mode 0,
                            // and any other value, including a different case such as "P", maps to
                            // 1. These fields are set first so the unit spinners below can select
                            // from them.
                            discountFragment.discountRateMode = row.discountUnit.equals("p") ? 0 : 1;
                            discountFragment.extraRateType = row.extraUnit.equals("p") ? 0 : 1;
                            discountFragment.extra2RateType = row.extra2Unit.equals("p") ? 0 : 1;
                            discountFragment.extra3RateType = row.extra3Unit.equals("p") ? 0 : 1;

                            // The keypad is shown before the fields are filled, so the restored
                            // values appear with the keypad already up.
                            discountFragment.showKeypad();

                            //set calc type
                            discountFragment.calcTypeSpinner.setSelection(AlignmentMapper.toIndex(row.calcType));

                            //set base values
                            discountFragment.principalEdit.setTextWithFormat(row.principal);
                            // Stored strings go through setTextWithFormatStripZeros. The
                            // principal, above, uses setTextWithFormat instead, so it is formatted
                            // without that stripping.
                            discountFragment.taxRateEdit.setTextWithFormatStripZeros(row.taxRate);
                            discountFragment.discountEdit.setTextWithFormatStripZeros(row.discount);
                            discountFragment.extraEdit.setTextWithFormatStripZeros(row.extra);
                            discountFragment.extra2Edit.setTextWithFormatStripZeros(row.extra2);
                            discountFragment.extra3Edit.setTextWithFormatStripZeros(row.extra3);
                            discountFragment.discountUnitSpinner.setSelection(discountFragment.discountRateMode);
                            discountFragment.extraUnitSpinner.setSelection(discountFragment.extraRateType);
                            discountFragment.extra2UnitSpinner.setSelection(discountFragment.extra2RateType);
                            discountFragment.extra3UnitSpinner.setSelection(discountFragment.extra3RateType);
                            discountFragment.minusAmountEdit.setTextWithFormatStripZeros(row.minusAmount);
                            discountFragment.finalAmountEdit.setTextWithFormatStripZeros(row.finalAmount);

                            // The extra rate section is hidden only when both extra2 and extra3
                            // are stored as exactly "0". Any other text, such as "0.0" or an empty
                            // string, keeps it visible.
                            discountFragment.moreRateLayout.setVisibility(row.extra2.equals("0") && row.extra3.equals("0") ? View.GONE : View.VISIBLE);

                            // Set focus to the first edit.
                            discountFragment.principalEdit.requestFocus();
                        }
                    }
                    // Runs whenever the activity exists, whether or not a row was found or the
                    // right calculator was showing.
                    activity.updateDrawerLock();
                }
                return;
            }
            // Fuel history follows the same find-and-copy pattern. Which edits receive values
            // depends on the stored fuel type.
            case 7: {
                FuelHistoryFragment fuelHistoryFragment = (FuelHistoryFragment) this.fragment;
                MainActivity activity1 = (MainActivity) fuelHistoryFragment.getMainActivity();
                if (activity1 != null) {
                    if (activity1.contentFragment != null && activity1.contentFragment instanceof FuelFragment) {
                        FuelFragment fuelFragment = (FuelFragment) activity1.contentFragment;
                        ArrayList<FuelHistoryTable.FuelHistoryRow> rows = (ArrayList<FuelHistoryTable.FuelHistoryRow>) HistoryTableCache.fuelHistory(fuelFragment.context).rows;
                        FuelHistoryTable.FuelHistoryRow row = null;
                        for (FuelHistoryTable.FuelHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            fuelFragment.showKeypad();

                            // The fragment's own type fields are set before the spinners, so
                            // refreshFields below reads the restored types.
                            fuelFragment.fuelType = row.fuelType;
                            fuelFragment.unitType = row.unitType;
                            fuelFragment.typeSpinner.setSelection(AlignmentMapper.toIndex(fuelFragment.fuelType));
                            fuelFragment.unitSpinner.setSelection(AlignmentMapper.toIndex(row.unitType));
                            // refreshFields runs before any text is set, so the edits filled next
                            // are the ones that match the restored fuel type.
                            fuelFragment.refreshFields();
                            // Type 1 fills distance and fuel amount. Type 2 fills fuel amount,
                            // efficiency and price. Every other value fills distance and
                            // efficiency in the sixth and seventh edits. Stored fields not used by
                            // that type are ignored.
                            if (fuelFragment.fuelType == 1) {
                                fuelFragment.firstEdit.setTextWithFormatStripZeros(row.distance);
                                fuelFragment.secondEdit.setTextWithFormatStripZeros(row.fuelAmount);
                            } else if (fuelFragment.fuelType == 2) {
                                fuelFragment.fourthEdit.setTextWithFormatStripZeros(row.fuelAmount);
                                fuelFragment.fifthEdit.setTextWithFormatStripZeros(row.fuelEfficiency);
                                fuelFragment.thirdEdit.setTextWithFormatStripZeros(row.fuelPrice);
                            } else {
                                fuelFragment.sixthEdit.setTextWithFormatStripZeros(row.distance);
                                fuelFragment.seventhEdit.setTextWithFormatStripZeros(row.fuelEfficiency);
                            }

                            // Set focus to the first edit.
                            fuelFragment.firstEdit.requestFocus();
                        }
                    }
                    activity1.updateDrawerLock();
                }
                return;
            }
            // Health history. Measurements are stored in centimetres and kilograms and converted
            // for display when the fragment's unit index is not 0.
            case 9: {
                HealthHistoryFragment healthHistoryFragment = (HealthHistoryFragment) this.fragment;
                MainActivity activity2 = (MainActivity) healthHistoryFragment.getMainActivity();
                if (activity2 != null) {
                    if (activity2.contentFragment != null && activity2.contentFragment instanceof HealthFragment) {
                        HealthFragment healthFragment = (HealthFragment) activity2.contentFragment;
                        ArrayList<HealthHistoryTable.HealthHistoryRow> rows = (ArrayList<HealthHistoryTable.HealthHistoryRow>) HistoryTableCache.healthHistory(healthFragment.context).rows;
                        HealthHistoryTable.HealthHistoryRow row = null;
                        for (HealthHistoryTable.HealthHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            // refreshResult is called before any field is restored, while the
                            // edits still hold their previous contents.
                            healthFragment.refreshResult();

                            healthFragment.ageEdit.setTextWithFormat(row.age);

                            // Gender "M" in any case maps to index 0, and anything else to 1. The
                            // same index later decides whether the hip row is shown.
                            healthFragment.genderIndex = row.gender.equalsIgnoreCase("M") ? 0 : 1;
                            healthFragment.genderSpinner.setSelection(healthFragment.genderIndex);

                            // A stored height unit of "CM", in any case, selects spinner position
                            // 0, and anything else selects 1. Height is then always written to the
                            // centimetre edit, without conversion.
                            healthFragment.heightUnitSpinner.setSelection(!row.heightUnit.equalsIgnoreCase("CM") ? 1 : 0);
                            healthFragment.heightCmEdit.setDoubleWithFormatStripZeros(BillingUtils.parseDouble(row.height));

                            healthFragment.weightUnitSpinner.setSelection(!row.weightUnit.equalsIgnoreCase("KG") ? 1 : 0);
                            // The branch is chosen from the fragment's weightUnitIndex field, not
                            // from row.weightUnit directly. Index 0 shows the stored number as is.
                            if (healthFragment.weightUnitIndex == 0) {
                                healthFragment.weightEdit.setDoubleWithFormatStripZeros(BillingUtils.parseDouble(row.weight));
                            } else {
                                // For the other unit the stored value is scaled by 2.204623 and
                                // then passed to BillingUtils.round with 2. For example, a stored
                                // "70" gives 154.32361 before rounding.
                                double weightLb = BillingUtils.parseDouble(row.weight) * 2.204623;
                                weightLb = BillingUtils.round(weightLb, 2);
                                healthFragment.weightEdit.setDoubleWithFormatStripZeros(weightLb);
                            }

                            healthFragment.waistUnitSpinner.setSelection(!row.waistUnit.equalsIgnoreCase("CM") ? 1 : 0);
                            if (healthFragment.waistUnitIndex == 0) {
                                healthFragment.waistEdit.setDoubleWithFormatStripZeros(BillingUtils.parseDouble(row.waist));
                            } else {
                                // The stored value is divided by 100 and multiplied by 39.370079.
                                // For example, a stored "80" gives 0.8 × 39.370079 = 31.4960632,
                                // which is then passed to BillingUtils.round with 2. Neck and hip
                                // below use the same formula.
                                double waistIn = BillingUtils.parseDouble(row.waist) / 100.0 * 39.370079;
                                waistIn = BillingUtils.round(waistIn, 2);
                                healthFragment.waistEdit.setDoubleWithFormatStripZeros(waistIn);
                            }

                            healthFragment.neckUnitSpinner.setSelection(!row.neckUnit.equalsIgnoreCase("CM") ? 1 : 0);
                            if (healthFragment.neckUnitIndex == 0) {
                                healthFragment.neckEdit.setDoubleWithFormatStripZeros(BillingUtils.parseDouble(row.neck));
                            } else {
                                double neckIn = BillingUtils.parseDouble(row.neck) / 100.0 * 39.370079;
                                neckIn = BillingUtils.round(neckIn, 2);
                                healthFragment.neckEdit.setDoubleWithFormatStripZeros(neckIn);
                            }

                            // The hip row is visible only when genderIndex is not 0. Its value is
                            // still restored below even when the row is hidden.
                            healthFragment.hipLayout.setVisibility(healthFragment.genderIndex != 0 ? View.VISIBLE : View.GONE);

                            healthFragment.hipUnitSpinner.setSelection(!row.hipUnit.equalsIgnoreCase("CM") ? 1 : 0);
                            if (healthFragment.hipUnitIndex == 0) {
                                healthFragment.hipEdit.setDoubleWithFormatStripZeros(BillingUtils.parseDouble(row.hip));
                            } else {
                                double hipIn = BillingUtils.parseDouble(row.hip) / 100.0 * 39.370079;
                                hipIn = BillingUtils.round(hipIn, 2);
                                healthFragment.hipEdit.setDoubleWithFormatStripZeros(hipIn);
                            }
                        }
                    }
                    activity2.updateDrawerLock();
                }
                return;
            }
            // Interest history. Spinners are set before the edits, then the initial-deposit
            // option, the tax rate and the period unit are derived from the row.
            case 12: {
                InterestHistoryFragment interestHistoryFragment = (InterestHistoryFragment) this.fragment;
                MainActivity activity3 = (MainActivity) interestHistoryFragment.getMainActivity();
                if (activity3 != null) {
                    if (activity3.contentFragment != null && activity3.contentFragment instanceof InterestFragment) {
                        InterestFragment interestFragment3 = (InterestFragment) activity3.contentFragment;
                        ArrayList<InterestHistoryTable.InterestHistoryRow> rows = (ArrayList<InterestHistoryTable.InterestHistoryRow>) HistoryTableCache.interestHistory(interestFragment3.context).rows;
                        InterestHistoryTable.InterestHistoryRow row = null;
                        for (InterestHistoryTable.InterestHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            interestFragment3.showKeypad();

                            //set each spinner values
                            interestFragment3.savingsTypeSpinner.setSelection(AlignmentMapper.toIndex(row.savingsType));
                            interestFragment3.interestTypeSpinner.setSelection(AlignmentMapper.toIndex(row.interestType));
                            interestFragment3.calcTypeSpinner.setSelection(AlignmentMapper.toIndex(row.calcType));

                            //set base values
                            interestFragment3.depositEdit.setTextWithFormat(row.deposit);
                            interestFragment3.initialDepositEdit.setTextWithFormat(row.initialDeposit);
                            // The initial-deposit checkbox is derived from the value, not stored
                            // separately. Any parsed amount above zero turns it on, and zero,
                            // negative or unparsable text turns it off.
                            if (BillingUtils.parseDouble(row.initialDeposit) > 0) {
                                interestFragment3.initialDepositOption = true;
                                interestFragment3.initialDepositOptionCheckBox.setChecked(true);
                            } else {
                                interestFragment3.initialDepositOption = false;
                                interestFragment3.initialDepositOptionCheckBox.setChecked(false);
                            }
                            interestFragment3.periodEdit.setTextWithFormatStripZeros(row.period);
                            // The extra argument 3 is passed to the formatter for the interest
                            // rate. The loan rate below uses the same call with 3.
                            interestFragment3.interestRateEdit.setTextWithFormatStripZeros(row.interestRate, 3);

                            // In the Korean locale the tax rate is a spinner of fixed choices.
                            // Elsewhere it is a free edit.
                            if (InterestFragment.isKorean()) {
                                // Unparsable or missing text falls back to 15.4, which selects
                                // position 0 because it matches none of the tests below.
                                double taxRate = BillingUtils.parseDoubleOrDefault(row.taxRate, 15.4);
                                int spinnerPos = 0;
                                // Values must match exactly as doubles. 9.5 selects 1, 1.4 selects
                                // 2, 0 selects 3, and any other rate, such as 15.4 or 9.6, selects
                                // 0.
                                if (taxRate == 9.5) {
                                    spinnerPos = 1;
                                } else if (taxRate == 1.4) {
                                    spinnerPos = 2;
                                } else if (taxRate == 0) {
                                    spinnerPos = 3;
                                }
                                interestFragment3.taxRateSpinner.setSelection(spinnerPos);
                            } else {
                                interestFragment3.taxRateEdit.setTextWithFormat(row.taxRate, 3);
                            }

                            interestFragment3.ignoreFirstMonthCheckBox.setChecked(row.ignoreFirstMonth);
                            // A period unit of exactly "m" selects position 0, and any other
                            // string selects 1.
                            interestFragment3.periodUnitSpinner.setSelection(!row.periodUnit.equals("m") ? 1 : 0);
                        }
                    }
                    activity3.updateDrawerLock();
                }
                return;
            }
            // Loan history. The stored periods are treated as month counts and converted to whole
            // years when their unit is not "m".
            case 13: {
                LoanHistoryFragment loanHistoryFragment = (LoanHistoryFragment) this.fragment;
                MainActivity activity4 = (MainActivity) loanHistoryFragment.getMainActivity();
                if (activity4 != null) {
                    if (activity4.contentFragment != null && activity4.contentFragment instanceof LoanFragment) {
                        LoanFragment loanFragment1 = (LoanFragment) activity4.contentFragment;
                        ArrayList<LoanHistoryTable.LoanHistoryRow> rows = (ArrayList<LoanHistoryTable.LoanHistoryRow>) HistoryTableCache.loanHistory(loanFragment1.context).rows;
                        LoanHistoryTable.LoanHistoryRow row = null;
                        for (LoanHistoryTable.LoanHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            // The loan and percent screens call clearKeypad here, whereas the
                            // other screens call showKeypad.
                            loanFragment1.clearKeypad();

                            // Units follow the same rule as elsewhere: exactly "m" gives 0, and
                            // any other value gives 1 (years).
                            loanFragment1.periodUnit = row.periodUnit.equals("m") ? 0 : 1;
                            loanFragment1.interestOnlyUnit = row.interestOnlyPeriodUnit.equals("m") ? 0 : 1;
                            String loanPeriod = row.period;
                            // Only year units are converted. A month unit shows the stored text
                            // unchanged.
                            if (loanFragment1.periodUnit == 1) {
                                int months = 0;
                                try {
                                    months = Integer.parseInt(row.period);
                                } catch (Exception e) {}
                                // Integer division drops any remainder. "360" gives "30", and "18"
                                // gives "1". Text that does not parse as an int leaves months at
                                // 0, so "0" is shown.
                                int years = months / 12;
                                loanPeriod = String.valueOf(years);
                            }
                            String period2 = row.interestOnlyPeriod;
                            if (loanFragment1.interestOnlyUnit == 1) {
                                int months = 0;
                                try {
                                    months = Integer.parseInt(row.interestOnlyPeriod);
                                } catch (Exception e) {}
                                int years = months / 12;
                                period2 = String.valueOf(years);
                            }

                            //set each spinner values
                            loanFragment1.repayTypeSpinner.setSelection(AlignmentMapper.toIndex(row.repayType));

                            loanFragment1.principalEdit.setTextWithFormat(row.principal);
                            // The spinner is set from the row's string again, which yields the
                            // same 0 or 1 as the periodUnit field assigned above.
                            loanFragment1.periodUnitSpinner.setSelection(row.periodUnit.equals("m") ? 0 : 1);
                            loanFragment1.periodEdit.setTextWithFormatStripZeros(loanPeriod);
                            loanFragment1.rateEdit.setTextWithFormatStripZeros(row.rate, 3);
                            loanFragment1.interestOnlyUnitSpinner.setSelection(row.interestOnlyPeriodUnit.equals("m") ? 0 : 1);
                            loanFragment1.interestOnlyPeriodEdit.setTextWithFormat(period2);
                        }
                    }
                    activity4.updateDrawerLock();
                }
                return;
            }
            // Percent history restores the calculation type and both operands, then focuses the
            // first operand.
            case 15: {
                PercentHistoryFragment percentHistoryFragment = (PercentHistoryFragment) this.fragment;
                MainActivity activity5 = (MainActivity) percentHistoryFragment.getMainActivity();
                if (activity5 != null) {
                    if (activity5.contentFragment != null && activity5.contentFragment instanceof PercentFragment) {
                        PercentFragment percentFragment1 = (PercentFragment) activity5.contentFragment;
                        ArrayList<PercentHistoryTable.PercentHistoryRow> rows = (ArrayList<PercentHistoryTable.PercentHistoryRow>) HistoryTableCache.percentHistory(percentFragment1.context).rows;
                        PercentHistoryTable.PercentHistoryRow row = null;
                        for (PercentHistoryTable.PercentHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            percentFragment1.clearKeypad();

                            // The calculation type spinner is set before the values, so the edits
                            // are filled under the restored type.
                            percentFragment1.calcTypeSpinner.setSelection(AlignmentMapper.toIndex(row.calcType));
                            percentFragment1.aValueEdit.setTextWithFormat(row.aValue);
                            percentFragment1.bValueEdit.setTextWithFormatStripZeros(row.bValue);
                            percentFragment1.aValueEdit.requestFocus();
                        }
                    }
                    activity5.updateDrawerLock();
                }
                return;
            }
            // Salary history restores the salary type and the four amount and count fields, then
            // focuses the salary amount.
            case 17: {
                SalaryHistoryFragment salaryHistoryFragment = (SalaryHistoryFragment) this.fragment;
                MainActivity activity6 = (MainActivity) salaryHistoryFragment.getMainActivity();
                if (activity6 != null) {
                    if (activity6.contentFragment != null && activity6.contentFragment instanceof SalaryFragment) {
                        SalaryFragment salaryFragment1 = (SalaryFragment) activity6.contentFragment;
                        ArrayList<SalaryHistoryTable.SalaryHistoryRow> rows = (ArrayList<SalaryHistoryTable.SalaryHistoryRow>) HistoryTableCache.salaryHistory(salaryFragment1.context).rows;
                        SalaryHistoryTable.SalaryHistoryRow row = null;
                        for (SalaryHistoryTable.SalaryHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            salaryFragment1.showKeypad();

                            //set each spinner values
                            salaryFragment1.salaryTypeSpinner.setSelection(AlignmentMapper.toIndex(row.salaryType));

                            salaryFragment1.salaryAmountEdit.setTextWithFormat(row.salaryAmount);
                            salaryFragment1.dependentFamilyNoEdit.setTextWithFormat(row.dependentFamilyNo);
                            salaryFragment1.under20ChildrenNoEdit.setTextWithFormat(row.under20ChildrenNo);
                            salaryFragment1.nonTaxableAmountEdit.setTextWithFormat(row.nonTaxableAmount);
                            salaryFragment1.salaryAmountEdit.requestFocus();
                        }
                    }
                    activity6.updateDrawerLock();
                }
                return;
            }
            // Tip history restores the bill, tip percent, sales tax and head count, then focuses
            // the bill amount.
            case 21: {
                TipHistoryFragment tipHistoryFragment = (TipHistoryFragment) this.fragment;
                MainActivity activity7 = (MainActivity) tipHistoryFragment.getMainActivity();
                if (activity7 != null) {
                    if (activity7.contentFragment != null && activity7.contentFragment instanceof TipFragment) {
                        TipFragment tipFragment1 = (TipFragment) activity7.contentFragment;
                        ArrayList<TipHistoryTable.TipHistoryRow> rows = (ArrayList<TipHistoryTable.TipHistoryRow>) HistoryTableCache.tipHistory(tipFragment1.context).rows;
                        TipHistoryTable.TipHistoryRow row = null;
                        for (TipHistoryTable.TipHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            tipFragment1.showKeypad();

                            tipFragment1.billAmountEdit.setTextWithFormatStripZeros(row.billAmount);
                            tipFragment1.tipPercentEdit.setTextWithFormatStripZeros(row.tipPercent);
                            tipFragment1.salesTaxEdit.setTextWithFormatStripZeros(row.salesTax);
                            // The people count uses setTextWithFormat, without zero stripping,
                            // unlike the three amounts above it.
                            tipFragment1.numPeopleEdit.setTextWithFormat(row.numPeople);
                            tipFragment1.billAmountEdit.requestFocus();
                        }
                    }
                    activity7.updateDrawerLock();
                }
                return;
            }
            // Unit price works on a detail sheet instead of a single cached row. The current sheet
            // is either replaced silently or the user is asked what to do with it first.
            case 23: {
                UnitPriceHistoryFragment unitPriceHistoryFragment = (UnitPriceHistoryFragment) this.fragment;
                MainActivity activity8 = (MainActivity) unitPriceHistoryFragment.getMainActivity();
                if (activity8 != null) {
                    if (activity8.contentFragment != null && activity8.contentFragment instanceof UnitPriceFragment) {
                        UnitPriceFragment unitPriceFragment1 = (UnitPriceFragment) activity8.contentFragment;

                        boolean hasData = false;
                        // The sheet counts as having data if any row has a non-empty price,
                        // quantity or unit amount. A sheet with no rows counts as empty.
                        for (UnitPriceDetailTable.UnitPriceDetailRow row : (ArrayList<UnitPriceDetailTable.UnitPriceDetailRow>) unitPriceFragment1.rows) {
                            if (row.price.length() > 0 || row.quantity.length() > 0 || row.unitAmount.length() > 0) {
                                hasData = true;
                                break;
                            }
                        }

                        // An empty current sheet is discarded so that loading the chosen history
                        // entry leaves no blank entry behind.
                        if (!hasData) {
                            HistoryTableCache unitPriceHistoryTable = HistoryTableCache.unitPriceHistory(unitPriceFragment1.context);
                            DetailCache unitPriceDetailTable = DetailCache.unitPriceDetails(unitPriceFragment1.context);
                            // The id of the sheet now on screen comes from the history table. It
                            // is the entry deleted next, not the one being loaded.
                            int unitPriceHistoryId = unitPriceHistoryTable.getCurrentId(unitPriceFragment1.context);

                            // Detail rows for that id are removed before the history row itself.
                            unitPriceDetailTable.deleteByHistoryId(unitPriceHistoryId, unitPriceFragment1.context);
                            unitPriceHistoryTable.delete(unitPriceHistoryId, unitPriceFragment1.context);

                            // Loading happens only after both deletes, so the chosen entry
                            // replaces the discarded one.
                            unitPriceFragment1.loadHistory(historyId);
                        } else {
                            // With data present, a two-choice dialog (archive or delete) decides
                            // what happens to the current sheet. StateHolder carries the requested
                            // id with action code 12, and the load is left to that dialog's
                            // handler.
                            ConfirmDialogs.showChoiceDialog(unitPriceFragment1.activity,
                                    unitPriceFragment1.getString(R.string.menu_send_to_calc),
                                    unitPriceFragment1.getString(R.string.unitprice_ask_store_msg),
                                    unitPriceFragment1.getString(R.string.menu_archive),
                                    unitPriceFragment1.getString(R.string.menu_delete),
                                    false,
                                    new StateHolder(historyId, 12, unitPriceFragment1));
                        }
                    }
                    activity8.updateDrawerLock();
                }
                return;
            }
            // Default branch: any mode not matched above is treated as VAT history, so the
            // fragment must be a VatHistoryFragment.
            default: {
                VatHistoryFragment vatHistoryFragment = (VatHistoryFragment) this.fragment;
                MainActivity activity9 = (MainActivity) vatHistoryFragment.getMainActivity();
                if (activity9 != null) {
                    if (activity9.contentFragment != null && activity9.contentFragment instanceof VatFragment) {
                        VatFragment vatFragment = (VatFragment) activity9.contentFragment;
                        ArrayList<VatHistoryTable.VatHistoryRow> rows = (ArrayList<VatHistoryTable.VatHistoryRow>) HistoryTableCache.vatHistory(vatFragment.context).rows;
                        VatHistoryTable.VatHistoryRow row = null;
                        for (VatHistoryTable.VatHistoryRow rowTmp : rows) {
                            if (rowTmp.id == historyId) {
                                row = rowTmp;
                                break;
                            }
                        }
                        if (row != null) {
                            vatFragment.showKeypad();

                            vatFragment.vatRateEdit.setTextWithFormatStripZeros(row.vatRate);
                            vatFragment.grossEdit.setTextWithFormatStripZeros(row.gross);
                            vatFragment.netEdit.setTextWithFormatStripZeros(row.net);
                            vatFragment.vatEdit.setTextWithFormatStripZeros(row.vat);
                            // The unit and rounding spinners are set only if the fragment has
                            // them. When unitSpinner is null, both stored choices are ignored.
                            if (vatFragment.unitSpinner != null) {
                                vatFragment.unitSpinner.setSelection(AlignmentMapper.toIndex(row.unit));
                                vatFragment.roundSpinner.setSelection(AlignmentMapper.toIndex(row.round));
                            }
                        }
                    }
                    activity9.updateDrawerLock();
                }
                return;
            }
        }
    }

    /**
     * onShown and onHidden are required by one of the implemented interfaces and do nothing here.
     */
    @Override
    public final void onShown() {}

    @Override
    public final void onHidden() {}

    /**
     * Returns false only when DEL is pressed while the main activity's right drawer is open, in
     * every mode, so the key is reported as unhandled. All other paths return true, including keys
     * that no focused edit received.
     */
    @Override
    public final boolean handleKey(CalcKey key) {
        // Local aliases for the three keys with special handling: RESULT triggers the full
        // calculation, CLEAR resets the whole screen, and DEL is checked against the drawer.
        CalcKey key2 = CalcKey.RESULT;
        CalcKey key3 = CalcKey.CLEAR;
        CalcKey key4 = CalcKey.DEL;
        // This switch uses the calculator-screen modes, not the history modes used by
        // loadHistoryRow.
        switch (this.type) {
            // Discount screen. Several amount fields are linked, so typing into one recomputes
            // another from the principal.
            case 4:
                // CLEAR wipes every edit only when keypadView.state is 0. In any other state it
                // falls through and is forwarded to the focused edit like an ordinary key.
                if (key == key3) {
                    DiscountFragment discountFragment = (DiscountFragment) this.fragment;
                    // Only edits are cleared here. Spinner selections and rate units keep their
                    // current values.
                    if (discountFragment.keypadView.state == 0) {
                        discountFragment.principalEdit.clear();
                        discountFragment.taxRateEdit.clear();
                        discountFragment.discountEdit.clear();
                        discountFragment.extraEdit.clear();
                        discountFragment.extra2Edit.clear();
                        discountFragment.extra3Edit.clear();
                        discountFragment.minusAmountEdit.clear();
                        discountFragment.finalAmountEdit.clear();
                        return true;
                    }
                }
                // The casts run only when the key is DEL, because && short-circuits for every
                // other key.
                if (key == key4 && ((MainActivity) ((DiscountFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                // RESULT runs the full calculation. The second argument comes from the history
                // auto-save setting, which decides whether the result is stored.
                if (key == key2) {
                    DiscountFragment discountFragment1 = (DiscountFragment) this.fragment;
                    discountFragment1.calculate(true, BillingUtils.isHistoryAutoSave(discountFragment1.context));
                } else {
                    DiscountFragment discountFragment2 = (DiscountFragment) this.fragment;
                    // Each edit is tested on its own rather than with else-if. With one focused
                    // edit, only one block runs.
                    if (discountFragment2.principalEdit.isFocused()) {
                        discountFragment2.principalEdit.setKey(key, discountFragment2);
                        // In calculation type 2, editing the principal keeps the final amount in
                        // step: final = principal − minus amount. Empty fields count as 0.0.
                        if (discountFragment2.calcType == 2) {
                            int i10 = BillingUtils.getDecimalPlaces();
                            double d10 = discountFragment2.principalEdit.getDouble(0.0d);
                            double d11 = discountFragment2.minusAmountEdit.getDouble(0.0d);
                            discountFragment2.finalAmountEdit.getDouble(0.0d);
                            double d13 = d10 - d11;
                            // Example: principal 100 and minus amount 15 give 85, formatted with
                            // the app's decimal-place setting.
                            discountFragment2.finalAmountEdit.setTextWithFormat(BillingUtils.formatNumber(d13, i10));
                        }
                    }
                    if (discountFragment2.taxRateEdit.isFocused()) {
                        discountFragment2.taxRateEdit.setKey(key, discountFragment2);
                    }
                    if (discountFragment2.discountEdit.isFocused()) {
                        discountFragment2.discountEdit.setKey(key, discountFragment2);
                    }
                    if (discountFragment2.extraEdit.isFocused()) {
                        discountFragment2.extraEdit.setKey(key, discountFragment2);
                    }
                    if (discountFragment2.extra2Edit.isFocused()) {
                        discountFragment2.extra2Edit.setKey(key, discountFragment2);
                    }
                    if (discountFragment2.extra3Edit.isFocused()) {
                        discountFragment2.extra3Edit.setKey(key, discountFragment2);
                    }
                    // Typing into the minus amount updates the final amount the same way:
                    // principal 100 and minus 30 give a final of 70.
                    if (discountFragment2.minusAmountEdit.isFocused()) {
                        int i11 = BillingUtils.getDecimalPlaces();

                        discountFragment2.minusAmountEdit.setKey(key, discountFragment2);

                        double d14 = discountFragment2.principalEdit.getDouble(0.0d);
                        double d15 = discountFragment2.minusAmountEdit.getDouble(0.0d);
                        double d16 = d14 - d15;
                        discountFragment2.finalAmountEdit.setTextWithFormat(BillingUtils.formatNumber(d16, i11));
                    }
                    // The reverse link: typing the final amount sets minus = principal − final, so
                    // principal 100 and final 70 give minus 30.
                    if (discountFragment2.finalAmountEdit.isFocused()) {
                        int i12 = BillingUtils.getDecimalPlaces();

                        discountFragment2.finalAmountEdit.setKey(key, discountFragment2);

                        double d17 = discountFragment2.principalEdit.getDouble(0.0d);
                        double d18 = discountFragment2.finalAmountEdit.getDouble(0.0d);
                        double d19 = d17 - d18;
                        discountFragment2.minusAmountEdit.setTextWithFormat(BillingUtils.formatNumber(d19, i12));
                    }
                    // Posted to the fragment's handler so the focus runnable runs after this key
                    // event finishes. The second argument differs for each screen.
                    discountFragment2.handler.post(new FocusRunnable(discountFragment2, 1));
                }
                return true;
            // Fuel screen. Only the first three edits take key input or are cleared here.
            case 6:
                if (key == key3) {
                    FuelFragment fuelFragment = (FuelFragment) this.fragment;
                    if (fuelFragment.keypadView.state == 0) {
                        fuelFragment.firstEdit.clear();
                        fuelFragment.secondEdit.clear();
                        fuelFragment.thirdEdit.clear();
                        // Besides clearing the edits, CLEAR resets the saved fuel state to zero
                        // types and empty fields.
                        BillingUtils.saveFuelState(fuelFragment.context, 0, 0, "", "", "", "");
                        return true;
                    }
                }
                if (key == key4 && ((MainActivity) ((FuelFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                if (key == key2) {
                    FuelFragment fuelFragment1 = (FuelFragment) this.fragment;
                    fuelFragment1.calculate(true, BillingUtils.isHistoryAutoSave(fuelFragment1.context));
                } else {
                    FuelFragment fuelFragment2 = (FuelFragment) this.fragment;
                    if (fuelFragment2.firstEdit.isFocused()) {
                        fuelFragment2.firstEdit.setKey(key, fuelFragment2);
                    }
                    if (fuelFragment2.secondEdit.isFocused()) {
                        fuelFragment2.secondEdit.setKey(key, fuelFragment2);
                    }
                    if (fuelFragment2.thirdEdit.isFocused()) {
                        fuelFragment2.thirdEdit.setKey(key, fuelFragment2);
                    }
                    fuelFragment2.handler.post(new FocusRunnable(fuelFragment2, 2));
                }
                return true;
            // Health screen. Key input goes to whichever of the eight measurement edits has focus,
            // including both parts of the feet and inch height.
            case 8:
                if (key == key3) {
                    HealthFragment healthFragment = (HealthFragment) this.fragment;
                    if (healthFragment.keypadView.state == 0) {
                        healthFragment.ageEdit.clear();
                        healthFragment.heightCmEdit.clear();
                        healthFragment.heightFeetEdit.clear();
                        healthFragment.heightInchEdit.clear();
                        healthFragment.weightEdit.clear();
                        healthFragment.waistEdit.clear();
                        healthFragment.neckEdit.clear();
                        healthFragment.hipEdit.clear();
                        return true;
                    }
                }
                if (key == key4 && ((MainActivity) ((HealthFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                if (key == key2) {
                    HealthFragment healthFragment1 = (HealthFragment) this.fragment;
                    healthFragment1.calculate(true, BillingUtils.isHistoryAutoSave(healthFragment1.context));
                } else {
                    HealthFragment healthFragment2 = (HealthFragment) this.fragment;
                    if (healthFragment2.ageEdit.isFocused()) {
                        healthFragment2.ageEdit.setKey(key, healthFragment2);
                    }
                    if (healthFragment2.heightCmEdit.isFocused()) {
                        healthFragment2.heightCmEdit.setKey(key, healthFragment2);
                    }
                    if (healthFragment2.heightFeetEdit.isFocused()) {
                        healthFragment2.heightFeetEdit.setKey(key, healthFragment2);
                    }
                    if (healthFragment2.heightInchEdit.isFocused()) {
                        healthFragment2.heightInchEdit.setKey(key, healthFragment2);
                    }
                    if (healthFragment2.weightEdit.isFocused()) {
                        healthFragment2.weightEdit.setKey(key, healthFragment2);
                    }
                    if (healthFragment2.waistEdit.isFocused()) {
                        healthFragment2.waistEdit.setKey(key, healthFragment2);
                    }
                    if (healthFragment2.neckEdit.isFocused()) {
                        healthFragment2.neckEdit.setKey(key, healthFragment2);
                    }
                    if (healthFragment2.hipEdit.isFocused()) {
                        healthFragment2.hipEdit.setKey(key, healthFragment2);
                    }
                    healthFragment2.handler.post(new FocusRunnable(healthFragment2, 3));
                }
                return true;
            // Number base screen. The four edits form a ring navigated with UP and DOWN, and every
            // other key edits the focused base and converts from it.
            case 10:
                // No CLEAR or RESULT branch exists here. Those keys go to the focused edit's
                // setKey like any other.
                if (key != key4 || !((MainActivity) ((HexFragment) this.fragment).activity).isRightDrawerOpen()) {
                    HexFragment hexFragment = (HexFragment) this.fragment;
                    if (hexFragment.base10Edit.isFocused()) {
                        // DOWN moves through the bases in the order 10, 2, 8, 16 and back to 10.
                        // UP goes the other way.
                        if (key == CalcKey.UP) {
                            hexFragment.base16Edit.requestFocus();
                        } else if (key == CalcKey.DOWN) {
                            hexFragment.base2Edit.requestFocus();
                        } else {
                            hexFragment.base10Edit.setKey(key);
                            hexFragment.convertFromBase(10);
                        }
                    } else if (hexFragment.base2Edit.isFocused()) {
                        if (key == CalcKey.UP) {
                            hexFragment.base10Edit.requestFocus();
                        } else if (key == CalcKey.DOWN) {
                            hexFragment.base8Edit.requestFocus();
                        } else {
                            hexFragment.base2Edit.setKey(key);
                            hexFragment.convertFromBase(2);
                        }
                    } else if (hexFragment.base8Edit.isFocused()) {
                        if (key == CalcKey.UP) {
                            hexFragment.base2Edit.requestFocus();
                        } else if (key == CalcKey.DOWN) {
                            hexFragment.base16Edit.requestFocus();
                        } else {
                            hexFragment.base8Edit.setKey(key);
                            hexFragment.convertFromBase(8);
                        }
                    } else if (hexFragment.base16Edit.isFocused()) {
                        if (key == CalcKey.UP) {
                            hexFragment.base8Edit.requestFocus();
                        } else if (key == CalcKey.DOWN) {
                            hexFragment.base10Edit.requestFocus();
                        } else {
                            hexFragment.base16Edit.setKey(key);
                            hexFragment.convertFromBase(16);
                        }
                    }
                    // Returns true even when none of the four edits has focus and the key was
                    // dropped.
                    return true;
                }
                return false;
            // Interest screen. The tax rate edit is cleared and receives keys only outside the
            // Korean locale, where it is not a spinner.
            case 11:
                if (key == key3) {
                    InterestFragment interestFragment = (InterestFragment) this.fragment;
                    if (interestFragment.keypadView.state == 0) {
                        interestFragment.depositEdit.clear();
                        interestFragment.initialDepositEdit.clear();
                        interestFragment.amountEdit.clear();
                        interestFragment.periodEdit.clear();
                        interestFragment.interestRateEdit.clear();
                        // In the Korean locale the tax rate spinner keeps its selection through a
                        // CLEAR.
                        if (!InterestFragment.isKorean()) {
                            interestFragment.taxRateEdit.clear();
                        }
                        return true;
                    }
                }
                if (key == key4 && ((MainActivity) ((InterestFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                if (key == key2) {
                    InterestFragment interestFragment1 = (InterestFragment) this.fragment;
                    interestFragment1.calculate(true, BillingUtils.isHistoryAutoSave(interestFragment1.context));
                } else {
                    InterestFragment interestFragment2 = (InterestFragment) this.fragment;
                    if (interestFragment2.depositEdit.isFocused()) {
                        interestFragment2.depositEdit.setKey(key, interestFragment2);
                    }
                    if (interestFragment2.initialDepositEdit.isFocused()) {
                        interestFragment2.initialDepositEdit.setKey(key, interestFragment2);
                    }
                    if (interestFragment2.amountEdit.isFocused()) {
                        interestFragment2.amountEdit.setKey(key, interestFragment2);
                    }
                    if (interestFragment2.periodEdit.isFocused()) {
                        interestFragment2.periodEdit.setKey(key, interestFragment2);
                    }
                    if (interestFragment2.interestRateEdit.isFocused()) {
                        interestFragment2.interestRateEdit.setKey(key, interestFragment2);
                    }
                    // The locale test runs first, so the tax edit's focus is not checked for the
                    // Korean layout.
                    if (!InterestFragment.isKorean() && interestFragment2.taxRateEdit.isFocused()) {
                        interestFragment2.taxRateEdit.setKey(key, interestFragment2);
                    }
                    interestFragment2.handler.post(new FocusRunnable(interestFragment2, 4));
                }
                return true;
            // Percent screen. The result is recalculated live after every key, and RESULT
            // additionally hides the keypad.
            case 14:
                if (key == key3) {
                    PercentFragment percentFragment = (PercentFragment) this.fragment;
                    if (percentFragment.keypadView.state == 0) {
                        percentFragment.aValueEdit.clear();
                        percentFragment.bValueEdit.clear();
                        return true;
                    }
                }
                if (key == key4 && ((MainActivity) ((PercentFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                if (key == key2) {
                    PercentFragment percentFragment1 = (PercentFragment) this.fragment;
                    // The keypad slides out only when calculate returns true. Otherwise it stays
                    // visible.
                    if (percentFragment1.calculate(false, BillingUtils.isHistoryAutoSave(percentFragment1.context))) {
                        Animation anim = AnimationUtils.loadAnimation(percentFragment1.context, R.anim.keypad_slide_out);
                        anim.setAnimationListener(new ToggleAnimationListener(percentFragment1, 0));
                        percentFragment1.keypadView.startAnimation(anim);
                        Context context = percentFragment1.context;
                        if (context != null) {
                            // Records that the keypad was hidden on this screen. The write is
                            // skipped when the context is null.
                            PrefUtil.putBoolean(context, 0, "last_percent_keypad_state", true);
                        }
                    }
                } else {
                    PercentFragment percentFragment2 = (PercentFragment) this.fragment;
                    if (percentFragment2.aValueEdit.isFocused()) {
                        percentFragment2.aValueEdit.setKey(key, percentFragment2);
                        // Live update passes false as the second argument, so the history
                        // auto-save setting is not applied to these per-key calculations.
                        percentFragment2.calculate(true, false);
                    }
                    if (percentFragment2.bValueEdit.isFocused()) {
                        percentFragment2.bValueEdit.setKey(key, percentFragment2);
                        percentFragment2.calculate(true, false);
                    }
                    percentFragment2.handler.post(new FocusRunnable(percentFragment2, 5));
                }
                return true;
            // Salary screen. Each key is forwarded to the focused edit and then afterKeyInput
            // runs.
            case 16:
                if (key == key3) {
                    SalaryFragment fragment2 = (SalaryFragment) this.fragment;
                    if (fragment2.keypadView.state == 0) {
                        fragment2.salaryAmountEdit.clear();
                        // The dependent-family count resets to "1" instead of empty. The other
                        // three edits are cleared.
                        fragment2.dependentFamilyNoEdit.setTextWithFormat("1");
                        fragment2.under20ChildrenNoEdit.clear();
                        fragment2.nonTaxableAmountEdit.clear();
                        return true;
                    }
                }
                if (key == key4 && ((MainActivity) ((SalaryFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                if (key == key2) {
                    SalaryFragment fragment3 = (SalaryFragment) this.fragment;
                    fragment3.calculate(true, BillingUtils.isHistoryAutoSave(fragment3.context));
                } else {
                    SalaryFragment fragment4 = (SalaryFragment) this.fragment;
                    if (fragment4.salaryAmountEdit.isFocused()) {
                        fragment4.salaryAmountEdit.setKey(key, fragment4);
                    }
                    if (fragment4.dependentFamilyNoEdit.isFocused()) {
                        fragment4.dependentFamilyNoEdit.setKey(key, fragment4);
                    }
                    if (fragment4.under20ChildrenNoEdit.isFocused()) {
                        fragment4.under20ChildrenNoEdit.setKey(key, fragment4);
                    }
                    if (fragment4.nonTaxableAmountEdit.isFocused()) {
                        fragment4.nonTaxableAmountEdit.setKey(key, fragment4);
                    }
                    // afterKeyInput runs after every non-RESULT key, whether or not any edit had
                    // focus.
                    fragment4.afterKeyInput();
                }
                return true;
            // Tip screen. Same pattern as salary: forward the key, then call afterKeyInput.
            case 20:
                if (key == key3) {
                    TipFragment fragment5 = (TipFragment) this.fragment;
                    if (fragment5.keypadView.state == 0) {
                        fragment5.billAmountEdit.clear();
                        fragment5.tipPercentEdit.clear();
                        fragment5.salesTaxEdit.clear();
                        fragment5.numPeopleEdit.clear();
                        return true;
                    }
                }
                if (key == key4 && ((MainActivity) ((TipFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                if (key == key2) {
                    TipFragment fragment6 = (TipFragment) this.fragment;
                    fragment6.calculate(true, BillingUtils.isHistoryAutoSave(fragment6.context));
                } else {
                    TipFragment fragment7 = (TipFragment) this.fragment;
                    if (fragment7.billAmountEdit.isFocused()) {
                        fragment7.billAmountEdit.setKey(key, fragment7);
                    }
                    if (fragment7.tipPercentEdit.isFocused()) {
                        fragment7.tipPercentEdit.setKey(key, fragment7);
                    }
                    if (fragment7.salesTaxEdit.isFocused()) {
                        fragment7.salesTaxEdit.setKey(key, fragment7);
                    }
                    if (fragment7.numPeopleEdit.isFocused()) {
                        fragment7.numPeopleEdit.setKey(key, fragment7);
                    }
                    fragment7.afterKeyInput();
                }
                return true;
            // Default branch for any unmatched mode: the VAT screen.
            default:
                if (key == key3) {
                    VatFragment fragment8 = (VatFragment) this.fragment;
                    if (fragment8.keypadView.state == 0) {
                        fragment8.vatRateEdit.clear();
                        fragment8.grossEdit.clear();
                        fragment8.netEdit.clear();
                        fragment8.vatEdit.clear();
                        return true;
                    }
                }
                if (key == key4 && ((MainActivity) ((VatFragment) this.fragment).activity).isRightDrawerOpen()) return false;
                // On RESULT, the focused edit is reset before calculating with the auto-save
                // setting. Each edit is checked on its own.
                if (key == key2) {
                    VatFragment vatFragment = (VatFragment) this.fragment;
                    // reset is called on the focused field only. The other three fields are left
                    // as they are.
                    if (vatFragment.vatRateEdit.isFocused()) {
                        vatFragment.vatRateEdit.reset();
                    }
                    if (vatFragment.grossEdit.isFocused()) {
                        vatFragment.grossEdit.reset();
                    }
                    if (vatFragment.netEdit.isFocused()) {
                        vatFragment.netEdit.reset();
                    }
                    if (vatFragment.vatEdit.isFocused()) {
                        vatFragment.vatEdit.reset();
                    }
                    vatFragment.calculate(BillingUtils.isHistoryAutoSave(vatFragment.context));
                } else {
                    VatFragment vatFragment2 = (VatFragment) this.fragment;
                    // Each key to a focused edit is followed by calculate(false), so results
                    // update live without using the auto-save setting.
                    if (vatFragment2.vatRateEdit.isFocused()) {
                        vatFragment2.vatRateEdit.setKey(key, vatFragment2);
                        vatFragment2.calculate(false);
                    }
                    if (vatFragment2.grossEdit.isFocused()) {
                        vatFragment2.grossEdit.setKey(key, vatFragment2);
                        vatFragment2.calculate(false);
                    }
                    if (vatFragment2.netEdit.isFocused()) {
                        vatFragment2.netEdit.setKey(key, vatFragment2);
                        vatFragment2.calculate(false);
                    }
                    if (vatFragment2.vatEdit.isFocused()) {
                        vatFragment2.vatEdit.setKey(key, vatFragment2);
                        vatFragment2.calculate(false);
                    }
                    vatFragment2.afterKeyInput();
                }
                return true;
        }
    }

    /**
     * Adds an expression from time history into the time calculator's formula at the cursor,
     * changing ASCII operators to the symbols the formula uses, then recalculates.
     */
    public final void insertExpression(String expression) {
        TimeHistoryFragment historyFragment = (TimeHistoryFragment) this.fragment;
        // Requires the fragment to be a TimeHistoryFragment. A null activity returns at once.
        MainActivity activity = (MainActivity) historyFragment.getMainActivity();
        if (activity == null) {
            return;
        }
        // The formula is changed only while the time calculator is the content fragment.
        if (activity.contentFragment != null && activity.contentFragment instanceof TimeFragment) {
            TimeFragment timeFragment = (TimeFragment) activity.contentFragment;

            // Scans up to the first character that is not part of a plain number
            if (expression != null) {
                int length = expression.length();
                for (int i = 0; i < length; i++) {
                    char c = expression.charAt(i);
                    if ((c < '0' || c > '9') && c != CalcSymbols.groupingSeparator && c != CalcSymbols.decimalSeparator && c != '.') {
                        break;
                    }
                }
            }

            TimeCalcEditText editText = timeFragment.formulaEdit;

            // '-' becomes an en dash, '*' becomes the multiplication sign, and '/' becomes the
            // division sign, so "2*3-1" turns into "2×3–1".
            expression = expression.replace('-', '\u2013');
            expression = expression.replace('*', '\u00d7');
            expression = expression.replace('/', '\u00f7');

            Editable text = editText.getText();
            // The character before the cursor decides whether a joining operator is needed. '\0'
            // is treated as having nothing before the cursor.
            char symbol = editText.getPrevChar();

            CharSequence current = editText.getText();
            try {
                current.charAt(editText.getSelectionStart());
            } catch (IndexOutOfBoundsException e) {}

            // When the preceding character is a digit or other non-operator, a "+" is inserted at
            // the cursor before the expression so the two values are not run together. Each insert
            // uses the selection start read at the time of that call.
            if (symbol != '\0' && !TimeCalcEditText.isOperator(symbol)) {
                text.insert(editText.getSelectionStart(), "+");
                text.insert(editText.getSelectionStart(), expression);
            } else {
                text.insert(editText.getSelectionStart(), expression);
            }

            // Recalculates with false, right after the insertion.
            timeFragment.calculate(false);
        }
        // Runs whenever the activity exists, whether or not the time calculator was showing.
        activity.updateDrawerLock();
    }

    /**
     * Deletes one history entry by its id and then tells the history fragment. The parameter is
     * passed straight through as the id to each table's delete method.
     */
    public final void deleteHistoryRow(int position) {
        switch (this.type) {
            // Shopping entries also own detail rows. The history row is removed first, then its
            // details, and the list is refreshed after both.
            case 0: {
                ShoppingSumListener s0 = (ShoppingSumListener) this.fragment;
                HistoryTableCache.shoppingHistory(s0.context).delete(position, s0.context);
                DetailCache.shoppingDetails(s0.context).deleteByHistoryId(position, s0.context);
                s0.onItemDeleted();
                return;
            }
            // Mode 1 exists only here: the share history fragment.
            case 1: {
                ShareFragment s1 = (ShareFragment) this.fragment;
                HistoryTableCache.shareHistory(s1.context).delete(position, s1.context);
                s1.onItemDeleted();
                return;
            }
            case 5: {
                DiscountStateCallback discount = (DiscountStateCallback) this.fragment;
                HistoryTableCache.discountHistory(discount.context).delete(position, discount.context);
                discount.onItemDeleted();
                return;
            }
            case 7: {
                FuelHistoryFragment fuel = (FuelHistoryFragment) this.fragment;
                HistoryTableCache.fuelHistory(fuel.context).delete(position, fuel.context);
                fuel.onItemDeleted();
                return;
            }
            case 9: {
                HealthHistoryFragment health = (HealthHistoryFragment) this.fragment;
                HistoryTableCache.healthHistory(health.context).delete(position, health.context);
                health.onItemDeleted();
                return;
            }
            case 12: {
                InterestHistoryFragment interest = (InterestHistoryFragment) this.fragment;
                HistoryTableCache.interestHistory(interest.context).delete(position, interest.context);
                interest.onItemDeleted();
                return;
            }
            case 13: {
                LoanHistoryFragment loan = (LoanHistoryFragment) this.fragment;
                HistoryTableCache.loanHistory(loan.context).delete(position, loan.context);
                loan.onItemDeleted();
                return;
            }
            case 15: {
                PercentHistoryFragment percent = (PercentHistoryFragment) this.fragment;
                HistoryTableCache.percentHistory(percent.context).delete(position, percent.context);
                percent.onItemDeleted();
                return;
            }
            case 17: {
                SalaryHistoryFragment salary = (SalaryHistoryFragment) this.fragment;
                HistoryTableCache.salaryHistory(salary.context).delete(position, salary.context);
                salary.onItemDeleted();
                return;
            }
            // Mode 19, time history, appears here but not in loadHistoryRow or refreshList.
            case 19: {
                TimeHistoryFragment time = (TimeHistoryFragment) this.fragment;
                HistoryTableCache.timeHistory(time.context).delete(position, time.context);
                time.onItemDeleted();
                return;
            }
            case 21: {
                TipHistoryFragment tip = (TipHistoryFragment) this.fragment;
                HistoryTableCache.tipHistory(tip.context).delete(position, tip.context);
                tip.onItemDeleted();
                return;
            }
            // Unit price entries own detail rows too, removed after the history row as for
            // shopping.
            case 23: {
                UnitPriceHistoryFragment unitPriceHistoryFragment = (UnitPriceHistoryFragment) this.fragment;
                HistoryTableCache.unitPriceHistory(unitPriceHistoryFragment.context).delete(position, unitPriceHistoryFragment.context);
                DetailCache.unitPriceDetails(unitPriceHistoryFragment.context).deleteByHistoryId(position, unitPriceHistoryFragment.context);
                unitPriceHistoryFragment.onItemDeleted();
                return;
            }
            // Any unmatched mode deletes from the VAT history table.
            default: {
                VatHistoryFragment vat = (VatHistoryFragment) this.fragment;
                HistoryTableCache.vatHistory(vat.context).delete(position, vat.context);
                vat.onItemDeleted();
                return;
            }
        }
    }

    /**
     * Saves the custom currency prefix and postfix typed into the view, then updates the
     * preference summary to show a sample amount. Requires the fragment to be a SettingsFragment.
     */
    @Override
    public final void saveCurrencyFormat(View view) {
        CurrencyFormatView curFormatView = (CurrencyFormatView) view;
        String prefixMyCurrency = curFormatView.prefixEditText.getText().toString();
        String postfixMyCurrency = curFormatView.postfixEditText.getText().toString();

        // The prefix and the postfix are each written with their own editor and apply. A null app
        // context skips the write, but the summary below is still updated.
        Context appContext = ((SettingsFragment) this.fragment).appContext;
        if (appContext != null) {
            SharedPreferences.Editor editor = StringUtils.edit(appContext, 0);
            if (prefixMyCurrency != null) {
                editor.putString("setting_my_currency_prefix", prefixMyCurrency);
            }
            editor.apply();
        }

        // The context is read again for the second write. Both writes go to the same preference
        // file, selected by mode 0.
        appContext = ((SettingsFragment) this.fragment).appContext;
        if (appContext != null) {
            SharedPreferences.Editor editor = StringUtils.edit(appContext, 0);
            if (postfixMyCurrency != null) {
                editor.putString("setting_my_currency_postfix", postfixMyCurrency);
            }
            editor.apply();
        }

        // currencySymbols holds the previously saved prefix at index 0 and the postfix at index 1.
        // With no symbols, the comparison is skipped.
        String[] currencySymbols = ((SettingsFragment) this.fragment).currencySymbols;
        if (currencySymbols != null && currencySymbols.length > 0) {
            // Application.premiumFlag is set when either part differs from its previous value.
            // Re-saving identical values leaves the flag unchanged.
            boolean changed = !prefixMyCurrency.equals(currencySymbols[0]) || !postfixMyCurrency.equals(currencySymbols[1]);
            if (changed) {
                Application.premiumFlag = true;
            }
        }

        // The summary shows the prefix and postfix around "100". For example, prefix "$" with an
        // empty postfix gives "$100".
        String value = String.format("%s100%s", prefixMyCurrency, postfixMyCurrency);
        ((SettingsFragment) this.fragment).currencyPref.setSummary(value);
    }

    /**
     * Asks the history fragment for this mode to reload its list. Mode 1 and mode 19 have no case
     * here and fall through to the VAT default.
     */
    public final void refreshList() {
        // Only the list refresh is delegated. No table is read or changed here.
        switch (this.type) {
            case 0: {
                ShoppingSumListener s1 = (ShoppingSumListener) this.fragment;
                s1.refreshList();
                return;
            }
            case 5: {
                DiscountStateCallback discount = (DiscountStateCallback) this.fragment;
                discount.refreshList();
                return;
            }
            case 7: {
                FuelHistoryFragment fuel = (FuelHistoryFragment) this.fragment;
                fuel.refreshList();
                return;
            }
            case 9: {
                HealthHistoryFragment health = (HealthHistoryFragment) this.fragment;
                health.refreshList();
                return;
            }
            case 12: {
                InterestHistoryFragment interest = (InterestHistoryFragment) this.fragment;
                interest.refreshList();
                return;
            }
            case 13: {
                LoanHistoryFragment loan = (LoanHistoryFragment) this.fragment;
                loan.refreshList();
                return;
            }
            case 15: {
                PercentHistoryFragment percent = (PercentHistoryFragment) this.fragment;
                percent.refreshList();
                return;
            }
            case 17: {
                SalaryHistoryFragment salary = (SalaryHistoryFragment) this.fragment;
                salary.refreshList();
                return;
            }
            case 21: {
                TipHistoryFragment tip = (TipHistoryFragment) this.fragment;
                tip.refreshList();
                return;
            }
            case 23: {
                UnitPriceHistoryFragment unitPriceHistoryFragment = (UnitPriceHistoryFragment) this.fragment;
                unitPriceHistoryFragment.refreshList();
                return;
            }
            default: {
                VatHistoryFragment vat = (VatHistoryFragment) this.fragment;
                vat.refreshList();
                return;
            }
        }
    }
}
