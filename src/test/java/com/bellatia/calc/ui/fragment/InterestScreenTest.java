/*
 * Drives the interest screen through ScreenTester: it types principal, period and rate on the
 * keypad, reads the result views, and reloads saved rows from the history drawer. Tests that call
 * autoArchive make the result key store a history row, which pick then taps and loads by row
 * position and menu item index. After each spinner change the main looper is idled, so the screen
 * reacts to the change before more keys are typed.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcDatabaseHelper;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.control.MultiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InterestScreenTest {

    /**
     * Types the tax rate 0 first, then the amount, months and rate, in that order; a trailing '='
     * in an argument presses the result key once that field is filled.
     */
    private static ScreenTester savings(String amount, String months, String rate) {
        ScreenTester t = new ScreenTester(CalcType.INTEREST);
        return t.type(R.id.tax_rate_input, "0").type(R.id.principalInput, amount)
                .type(R.id.periodInput, months).type(R.id.rateInput, rate);
    }

    @Test
    public void monthlySimpleInterestSavingsAndTheSavedRowLoadsBack() {
        ScreenTester.autoArchive();
        // 100 a month for 12 months at 12% simple interest: 78 interest, 1278 in all.
        ScreenTester t = savings("100", "12", "12=");
        // 12% a year is 1% a month. The deposits earn for 12, 11, … down to 1 months, 78
        // deposit-months in all, so 100 × 1% × 78 = 78.
        assertEquals(78, t.number(R.id.result_interest), 1e-6);
        assertEquals(1278, t.number(R.id.result_net_total), 1e-6);

        // The principal is cleared before loading, so the 100 read afterwards can only come from
        // the saved row.
        t.type(R.id.principalInput, "CC");
        t.pick(R.id.history_listview, 0, 1); // "Load"
        // Both the amount and the rate are restored from row 0.
        assertEquals(100, t.<MultiEditText>view(R.id.principalInput).getDouble(), 1e-9);
        assertEquals(12, t.<MultiEditText>view(R.id.rateInput).getDouble(), 1e-9);
    }

    @Test
    public void lumpSumCompoundedMonthly() {
        // No '=' is pressed yet, so the result is only computed after the savings and compounding
        // spinners are set.
        ScreenTester t = savings("1000000", "12", "12");
        t.<Spinner>view(R.id.savings_type_spinner).setSelection(1); // regular savings
        t.<Spinner>view(R.id.compound_type_spinner).setSelection(1); // monthly
        ScreenTester.idle();
        // 1.01^12 ≈ 1.1268250, so the total is about 1,126,825.03; 0.01 is the allowed rounding.
        t.type(R.id.rateInput, "=");
        // 1,000,000 * 1.01^12
        assertEquals(1126825.03, t.number(R.id.result_net_total), 0.01);
    }

    // Solves the period: 10,000 grows to 11,000 at 5% simple interest (24 months, 2 years).
    private static void solvePeriod(ScreenTester t) {
        // Position 3 makes principalInput take the target 11,000 and monthly_deposit_input the
        // starting 10,000.
        t.<Spinner>view(R.id.calc_type_spinner).setSelection(3); // period
        ScreenTester.idle();
        // The interest needed is 1,000, and 5% of 10,000 is 500 a year, so the period solved is 2
        // years, or 24 months.
        t.type(R.id.tax_rate_input, "0").type(R.id.principalInput, "11000")
                .type(R.id.monthly_deposit_input, "10000").type(R.id.rateInput, "5=");
    }

    @Test
    public void periodSolvedFromACleanFormAndItsRowLoadsUnderCompounding() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.INTEREST);
        t.<Spinner>view(R.id.savings_type_spinner).setSelection(1); // regular savings
        ScreenTester.idle();
        solvePeriod(t); // 24 months
        // The solved period is written back into periodInput, in months unless the unit spinner
        // says otherwise.
        assertEquals(24, t.<MultiEditText>view(R.id.periodInput).getDouble(), 1e-9);

        // Compounding offers no "Period"; the simple-interest row still loads with its own type.
        t.<Spinner>view(R.id.compound_type_spinner).setSelection(1);
        ScreenTester.idle();
        // The period is cleared before loading, so the 24 read afterwards must come from the row.
        t.type(R.id.periodInput, "C").pick(R.id.history_listview, 0, 1);
        ScreenTester.idle();
        // The period type is restored at position 3 even though compounding is now on, so loading
        // takes the calculation type from the row.
        assertEquals(3, t.<Spinner>view(R.id.calc_type_spinner).getSelectedItemPosition());
        assertEquals(24, t.<MultiEditText>view(R.id.periodInput).getDouble(), 1e-9);
    }

    @Test
    public void periodSolvedInYearsShowsAndLoadsBackInYears() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.INTEREST);
        t.<Spinner>view(R.id.savings_type_spinner).setSelection(1); // regular savings
        // Set before the period is solved, so the result is written in years.
        t.<Spinner>view(R.id.rate_unit_spinner).setSelection(1); // period in years
        ScreenTester.idle();
        solvePeriod(t); // 2 years
        // The same 10,000 to 11,000 at 5%, now shown as 2 and not 24.
        assertEquals(2, t.<MultiEditText>view(R.id.periodInput).getDouble(), 1e-9);

        t.type(R.id.periodInput, "C").pick(R.id.history_listview, 0, 1); // "Load"
        // Loading keeps the unit the row was saved with: the field gets back 2, not 24.
        assertEquals(2, t.<MultiEditText>view(R.id.periodInput).getDouble(), 1e-9);
    }

    @Test
    public void aSavedRowWithAnEditedNoteLoadsItsDepositAfterARestart() {
        ScreenTester.autoArchive();
        ScreenTester t = savings("100", "12", "12=");
        // Menu item 0 opens a dialog whose first child view is the note's text field.
        t.pick(R.id.history_listview, 0, 0); // "Edit note"
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(note).getView()).getChildAt(0)).setText("rent");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTester.idle();

        CalcDatabaseHelper.clearTableCaches(); // as after a restart, the history is read from calc.db
        // A new ScreenTester builds a new activity, so the history list is filled again once the
        // caches are cleared.
        t = new ScreenTester(CalcType.INTEREST);
        t.pick(R.id.history_listview, 0, 1); // "Load"
        // The deposit still loads after the note was edited, so saving a note keeps the row's
        // stored inputs.
        assertEquals(100, t.<MultiEditText>view(R.id.principalInput).getDouble(), 1e-9);
    }
}
