/*
 * Runs one of several small UI jobs chosen by an integer type code against a single target object
 * given at construction. Types 0 and 8 ask a calculator or time screen to lay out its calculation
 * area again. Types 1 to 6, 9 and the default work out whether the focused input field of a
 * calculator screen holds text and pass that to the screen's keypad clear button. Type 7 adds up
 * the shopping list rows off the UI thread and posts the seven resulting numbers back to the host
 * activity's UI thread for display.
 */
package app.calc.ui;

import android.view.View;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.ui.view.KeypadCurrencyView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Posted task that either relayouts a calculator area, refreshes the keypad clear button
 * for the focused input of a calculator screen, or recomputes the shopping list totals.
 */
public final class ClearButtonTask implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0 to 9 falls to the default branch, which
     * treats the target as a VatFragment.
     */
    public final int type;
    /**
     * Object the branch acts on; its required class depends on type, and a mismatch makes run()
     * throw ClassCastException at the cast.
     */
    public final Object target;

    public ClearButtonTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each clear-button branch has the same shape: the first field's flag is true only if it
        // is non-null, focused and non-empty, and each later field that is focused overwrites the
        // flag with its own non-empty test. With no field focused the flag stays false, and if
        // several were focused the last one checked would win.
        switch (this.type) {
            // For types 0 and 8 the target is a KeypadLayoutChangeListener, and the fragment is
            // read from that listener's own target field, not from this task's target directly.
            case 0:
                ((CalculatorFragment) ((KeypadLayoutChangeListener) this.target).target).calcAreaLayout.requestLayout();
                return;
            case 1:
                DiscountFragment discountFragment = (DiscountFragment) this.target;
                boolean z = true;
                // The principal field has the lowest precedence because every later focused field
                // replaces this value.
                boolean z2 = discountFragment.principalEdit != null && discountFragment.principalEdit.isFocused() && discountFragment.principalEdit.length() != 0;
                if (discountFragment.taxRateEdit != null && discountFragment.taxRateEdit.isFocused()) {
                    z2 = discountFragment.taxRateEdit.length() != 0;
                }
                if (discountFragment.discountEdit != null && discountFragment.discountEdit.isFocused()) {
                    z2 = discountFragment.discountEdit.length() != 0;
                }
                if (discountFragment.extraEdit != null && discountFragment.extraEdit.isFocused()) {
                    z2 = discountFragment.extraEdit.length() != 0;
                }
                if (discountFragment.extra2Edit != null && discountFragment.extra2Edit.isFocused()) {
                    z2 = discountFragment.extra2Edit.length() != 0;
                }
                if (discountFragment.extra3Edit != null && discountFragment.extra3Edit.isFocused()) {
                    z2 = discountFragment.extra3Edit.length() != 0;
                }
                if (discountFragment.minusAmountEdit != null && discountFragment.minusAmountEdit.isFocused()) {
                    z2 = discountFragment.minusAmountEdit.length() != 0;
                }
                // z starts as true, so a focused, non-empty final amount field keeps it true. A
                // focused, empty one makes it false, and an unfocused or null final amount field
                // takes the value worked out from the other fields.
                if (discountFragment.finalAmountEdit == null || !discountFragment.finalAmountEdit.isFocused()) {
                    z = z2;
                } else if (discountFragment.finalAmountEdit.length() == 0) {
                    z = false;
                }
                KeypadCurrencyView keypadCurrencyView = discountFragment.keypadView;
                // With no keypad view attached, nothing is updated and the computed flag is
                // dropped.
                if (keypadCurrencyView != null) {
                    keypadCurrencyView.setClearButtonState(z);
                    return;
                }
                return;
            case 2:
                DiscountFieldGroup discountFieldGroup = (DiscountFieldGroup) this.target;
                // Only three fields decide the flag here: the first, second and third edits of the
                // field group.
                boolean z3 = discountFieldGroup.firstEdit != null && discountFieldGroup.firstEdit.isFocused() && discountFieldGroup.firstEdit.length() != 0;
                if (discountFieldGroup.secondEdit != null && discountFieldGroup.secondEdit.isFocused()) {
                    z3 = discountFieldGroup.secondEdit.length() != 0;
                }
                if (discountFieldGroup.thirdEdit != null && discountFieldGroup.thirdEdit.isFocused()) {
                    z3 = discountFieldGroup.thirdEdit.length() != 0;
                }
                KeypadCurrencyView keypadCurrencyView2 = discountFieldGroup.keypadView;
                if (keypadCurrencyView2 != null) {
                    keypadCurrencyView2.setClearButtonState(z3);
                    return;
                }
                return;
            case 3:
                HealthFragment healthFragment = (HealthFragment) this.target;
                // Metric and imperial height fields are all tested, so whichever of them has focus
                // sets the flag.
                boolean z4 = healthFragment.ageEdit != null && healthFragment.ageEdit.isFocused() && healthFragment.ageEdit.length() != 0;
                if (healthFragment.heightCmEdit != null && healthFragment.heightCmEdit.isFocused()) {
                    z4 = healthFragment.heightCmEdit.length() != 0;
                }
                if (healthFragment.heightFeetEdit != null && healthFragment.heightFeetEdit.isFocused()) {
                    z4 = healthFragment.heightFeetEdit.length() != 0;
                }
                if (healthFragment.heightInchesEdit != null && healthFragment.heightInchesEdit.isFocused()) {
                    z4 = healthFragment.heightInchesEdit.length() != 0;
                }
                if (healthFragment.weightEdit != null && healthFragment.weightEdit.isFocused()) {
                    z4 = healthFragment.weightEdit.length() != 0;
                }
                if (healthFragment.waistEdit != null && healthFragment.waistEdit.isFocused()) {
                    z4 = healthFragment.waistEdit.length() != 0;
                }
                if (healthFragment.neckEdit != null && healthFragment.neckEdit.isFocused()) {
                    z4 = healthFragment.neckEdit.length() != 0;
                }
                if (healthFragment.hipEdit != null && healthFragment.hipEdit.isFocused()) {
                    z4 = healthFragment.hipEdit.length() != 0;
                }
                KeypadCurrencyView keypadCurrencyView3 = healthFragment.keypadView;
                if (keypadCurrencyView3 != null) {
                    keypadCurrencyView3.setClearButtonState(z4);
                    return;
                }
                return;
            case 4:
                InterestFragment interestFragment = (InterestFragment) this.target;
                boolean z5 = interestFragment.depositEdit != null && interestFragment.depositEdit.isFocused() && interestFragment.depositEdit.length() != 0;
                if (interestFragment.initialDepositEdit != null && interestFragment.initialDepositEdit.isFocused()) {
                    z5 = interestFragment.initialDepositEdit.length() != 0;
                }
                if (interestFragment.monthlyDepositEdit != null && interestFragment.monthlyDepositEdit.isFocused()) {
                    z5 = interestFragment.monthlyDepositEdit.length() != 0;
                }
                if (interestFragment.periodEdit != null && interestFragment.periodEdit.isFocused()) {
                    z5 = interestFragment.periodEdit.length() != 0;
                }
                if (interestFragment.interestRateEdit != null && interestFragment.interestRateEdit.isFocused()) {
                    z5 = interestFragment.interestRateEdit.length() != 0;
                }
                // The tax rate field only counts when InterestFragment.isKorean() returns false;
                // otherwise a focused tax rate field leaves the flag as the earlier fields set it.
                if (!InterestFragment.isKorean() && interestFragment.taxRateEdit != null && interestFragment.taxRateEdit.isFocused()) {
                    z5 = interestFragment.taxRateEdit.length() != 0;
                }
                KeypadCurrencyView keypadCurrencyView4 = interestFragment.keypadView;
                if (keypadCurrencyView4 != null) {
                    keypadCurrencyView4.setClearButtonState(z5);
                    return;
                }
                return;
            case 5:
                PercentFragment percentFragment = (PercentFragment) this.target;
                // Only two inputs matter, so the flag is simply the state of whichever of the A
                // and B fields is focused.
                boolean z6 = percentFragment.aValueEdit != null && percentFragment.aValueEdit.isFocused() && percentFragment.aValueEdit.length() != 0;
                if (percentFragment.bValueEdit != null && percentFragment.bValueEdit.isFocused()) {
                    z6 = percentFragment.bValueEdit.length() != 0;
                }
                KeypadCurrencyView keypadCurrencyView5 = percentFragment.keypadView;
                if (keypadCurrencyView5 != null) {
                    keypadCurrencyView5.setClearButtonState(z6);
                    return;
                }
                return;
            case 6:
                SalaryFragment salaryFragment = (SalaryFragment) this.target;
                // Unlike the other fields, the dependent count treats one stored value as empty,
                // so the button can be off even when that field holds text.
                boolean z7 = salaryFragment.salaryAmountEdit != null && salaryFragment.salaryAmountEdit.isFocused() && salaryFragment.salaryAmountEdit.length() != 0;
                if (salaryFragment.dependentFamilyNoEdit != null && salaryFragment.dependentFamilyNoEdit.isFocused()) {
                    // A lone "1" is the default dependent count, so nothing to clear
                    z7 = (salaryFragment.dependentFamilyNoEdit.length() == 0 || (salaryFragment.dependentFamilyNoEdit.length() == 1 && salaryFragment.dependentFamilyNoEdit.rawText.equals("1"))) ? false : true;
                }
                // Checked after the dependent count, so it overrides that field's result if both
                // were somehow focused.
                if (salaryFragment.under20ChildrenNoEdit != null && salaryFragment.under20ChildrenNoEdit.isFocused()) {
                    z7 = salaryFragment.under20ChildrenNoEdit.length() != 0;
                }
                if (salaryFragment.nonTaxableAmountEdit != null && salaryFragment.nonTaxableAmountEdit.isFocused()) {
                    z7 = salaryFragment.nonTaxableAmountEdit.length() != 0;
                }
                KeypadCurrencyView keypadCurrencyView6 = salaryFragment.keypadView;
                if (keypadCurrencyView6 != null) {
                    keypadCurrencyView6.setClearButtonState(z7);
                    return;
                }
                return;
            case 7:
                ShoppingListFragment shoppingListFragment = (ShoppingListFragment) this.target;
                // The unchecked cast assumes detailRows holds ShoppingDetailRow objects; an empty
                // list leaves every total at zero and the count at 0.
                Iterator it = ((ArrayList<ShoppingDetailTable.ShoppingDetailRow>) shoppingListFragment.detailRows).iterator();
                // i counts checked rows. d, d2 and d3 are the grand total, discount and tax over
                // all rows, and d1, d4 and d5 are the same three sums over checked rows only.
                int i = 0;
                double d = 0.0d;
                double d1 = 0.0d;
                double d2 = 0.0d;
                double d3 = 0.0d;
                double d4 = 0.0d;
                double d5 = 0.0d;
                while (it.hasNext()) {
                    ShoppingDetailTable.ShoppingDetailRow shoppingDetailTable$ShoppingDetailRow = (ShoppingDetailTable.ShoppingDetailRow) it.next();
                    // Each row field is turned into a number through x_2.Q1, and the second
                    // argument is the value used for that field here. Quantity gets 1.0 while the
                    // others get 0.0.
                    double doubleOrDefault = x_2.Q1(shoppingDetailTable$ShoppingDetailRow.price, 0.0d);
                    double doubleOrDefault2 = x_2.Q1(shoppingDetailTable$ShoppingDetailRow.quantity, 1.0d);
                    double doubleOrDefault3 = x_2.Q1(shoppingDetailTable$ShoppingDetailRow.discountRate, 0.0d);
                    double doubleOrDefault4 = x_2.Q1(shoppingDetailTable$ShoppingDetailRow.taxRate, 0.0d);
                    // Worked example: price 10, quantity 2, discount 10, tax 5 gives d8 = 20 as
                    // the line subtotal.
                    double d8 = doubleOrDefault * doubleOrDefault2;
                    // Discount is a percent of the subtotal: 10 * 20 / 100 = 2.
                    double d9 = (doubleOrDefault3 * d8) / 100.0d;
                    // Tax is charged on the discounted amount, not the raw subtotal: 5 * (20 - 2)
                    // / 100 = 0.9.
                    double d11 = (doubleOrDefault4 * (d8 - d9)) / 100.0d;
                    // Line total is the discounted amount plus tax: 18 + 0.9 = 18.9, added to the
                    // grand total whether or not the row is checked.
                    double d10 = (d8 - d9) + d11;
                    d += d10;
                    d2 += d9;
                    d3 += d11;
                    // Checked rows also feed the checked-only sums, so each checked figure is
                    // never more than the matching overall figure when all amounts are
                    // non-negative.
                    if (shoppingDetailTable$ShoppingDetailRow.isChecked) {
                        d1 += d10;
                        d4 += d9;
                        d5 += d11;
                        i++;
                    }
                }
                // The results go back through TaskRunnable type 3 on the UI thread. The array
                // order is count, total, checked total, discount, checked discount tax...
                // precisely: count, total, checked total, total discount, total tax, checked
                // discount, checked tax. The int count is widened to double to fit the array.
                shoppingListFragment.getHostActivity().runOnUiThread(new TaskRunnable(3, this, new double[]{i, d, d1, d2, d3, d4, d5}));
                return;
            // Same relayout as type 0, but the listener's target is cast to TimeFragment instead
            // of CalculatorFragment.
            case 8:
                ((TimeFragment) ((KeypadLayoutChangeListener) this.target).target).calcAreaLayout.requestLayout();
                return;
            case 9:
                TipFragment tipFragment = (TipFragment) this.target;
                // The bill amount sets the starting flag; a focused tip percent, sales tax or
                // people count field replaces it.
                boolean z8 = tipFragment.billAmountEdit != null && tipFragment.billAmountEdit.isFocused() && tipFragment.billAmountEdit.length() != 0;
                if (tipFragment.tipPercentEdit != null && tipFragment.tipPercentEdit.isFocused()) {
                    z8 = tipFragment.tipPercentEdit.length() != 0;
                }
                if (tipFragment.salesTaxEdit != null && tipFragment.salesTaxEdit.isFocused()) {
                    z8 = tipFragment.salesTaxEdit.length() != 0;
                }
                if (tipFragment.numPeopleEdit != null && tipFragment.numPeopleEdit.isFocused()) {
                    z8 = tipFragment.numPeopleEdit.length() != 0;
                }
                KeypadCurrencyView keypadCurrencyView7 = tipFragment.keypadView;
                if (keypadCurrencyView7 != null) {
                    keypadCurrencyView7.setClearButtonState(z8);
                    return;
                }
                return;
            // Catch-all branch: every type outside 0 to 9 reaches here, so the target must be a
            // VatFragment or the cast throws.
            default:
                VatFragment vatFragment = (VatFragment) this.target;
                // The VAT rate field has the lowest precedence; a focused gross, net or VAT amount
                // field overrides it.
                boolean z9 = vatFragment.vatRateEdit != null && vatFragment.vatRateEdit.isFocused() && vatFragment.vatRateEdit.length() != 0;
                if (vatFragment.grossEdit != null && vatFragment.grossEdit.isFocused()) {
                    z9 = vatFragment.grossEdit.length() != 0;
                }
                if (vatFragment.netEdit != null && vatFragment.netEdit.isFocused()) {
                    z9 = vatFragment.netEdit.length() != 0;
                }
                if (vatFragment.vatEdit != null && vatFragment.vatEdit.isFocused()) {
                    z9 = vatFragment.vatEdit.length() != 0;
                }
                KeypadCurrencyView keypadCurrencyView8 = vatFragment.keypadView;
                if (keypadCurrencyView8 != null) {
                    keypadCurrencyView8.setClearButtonState(z9);
                    return;
                }
                return;
        }
    }
}
