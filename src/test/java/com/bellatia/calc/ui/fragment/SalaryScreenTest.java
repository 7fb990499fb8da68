/*
 * Checks the salary screen's result lines and history, and the separate deduction settings screen.
 * A result line is found by matching its label text against a string resource and reading the
 * amount beside it.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.SalaryDeductionEditActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.SalaryDeductionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SalaryScreenTest {

    /** The amount shown on the result line with the given label. */
    private static double line(ScreenTester t, int labelRes) {
        // Scans the result container's children in order; the first line whose read_label text
        // equals the resource text wins.
        ViewGroup lines = t.view(R.id.result_container);
        String label = t.activity.getString(labelRes);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView name = lines.getChildAt(i).findViewById(R.id.read_label);
            if (name != null && name.getText().toString().equals(label)) {
                // Strips every character but digits and dots, so grouping commas and currency
                // signs do not break parseDouble.
                return Double.parseDouble(((TextView) lines.getChildAt(i).findViewById(R.id.read_money)).getText().toString().replaceAll("[^0-9.]", ""));
            }
        }
        // −1 means no line shows the label, which fails any assert that expects a positive amount.
        return -1;
    }

    @Test
    public void annualSalaryGivesMonthlyPensionAndTheSavedRowLoadsBack() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.SALARY);
        t.type(R.id.salary_edit, "36000000=");
        // 36,000,000 a year / 12 = 3,000,000 a month; the pension of 135,000 is 4.5% of that.
        assertEquals(3000000, line(t, R.string.result_monthly_income), 1e-9);
        assertEquals(135000, line(t, R.string.result_national_pension), 1e-9);
        assertEquals(1, t.history(R.id.list_view).getCount());

        // Clears the salary so the value read after loading must come from the row.
        t.type(R.id.salary_edit, "CC");
        t.pick(R.id.list_view, 0, 1); // "Load"
        assertEquals(36000000, t.<MultiEditText>view(R.id.salary_edit).getDouble(), 1e-9);

        // Switching to monthly before loading checks that the row's own salary type wins over the
        // spinner's current choice.
        t.<Spinner>view(R.id.salary_type_spinner).setSelection(1); // monthly
        ScreenTester.idle();
        t.pick(R.id.list_view, 0, 1); // the annual row loads as annual, not converted
        // Position 0 is the annual type the row was saved with.
        assertEquals(0, t.<Spinner>view(R.id.salary_type_spinner).getSelectedItemPosition());
        assertEquals(36000000, t.<MultiEditText>view(R.id.salary_edit).getDouble(), 1e-9);
    }

    @Test
    public void deductionRatesAreSavedAndAnExtraDeductionIsAdded() {
        // The deduction editor is built on its own, without the main activity.
        SalaryDeductionEditActivity a = Robolectric.buildActivity(SalaryDeductionEditActivity.class).setup().get();
        SalaryDeductionItemView pension = a.findViewById(R.id.national_pension_view);
        ((EditText) pension.findViewById(R.id.value_edittext)).setText("4.7");
        // The rate is read back from prefs right after setText, with no save action in between.
        assertEquals("4.7", AppPrefs.getNationalPensionRate(a));

        // One menu_add click must add one deduction view and store one extra deduction id.
        shadowOf(a).clickMenuItem(R.id.menu_add);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.deduction_view_container)).getChildCount());
        assertEquals(1, AppPrefs.getExtraDeductionIds(a).length);
    }
}
