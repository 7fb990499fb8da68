/*
 * Checks the loan screen's repayment schedule, read from the adapter wrapped inside the list
 * view's header adapter. The asserts use each row's first field as the payment, second as the
 * principal part, third as the interest and fourth as the balance left.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bellatia.calc.R;
import com.bellatia.calc.adapter.ConversionListAdapter;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.control.MultiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoanScreenTest {

    private List<ConversionListAdapter.ConversionRow> schedule(ScreenTester t) {
        ListView list = t.view(R.id.list);
        // The list has header views, so getAdapter returns a HeaderViewListAdapter; the schedule
        // rows sit in the adapter it wraps.
        return ((ConversionListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getRows();
    }

    private static double principalSum(List<ConversionListAdapter.ConversionRow> rows) {
        double sum = 0;
        // Adds up the principal parts, which must equal the loan when the schedule repays it in
        // full.
        for (ConversionListAdapter.ConversionRow row : rows) sum += row.second;
        return sum;
    }

    @Test
    public void twelveMonthScheduleRepaysThePrincipalAndLoadsBack() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.LOAN);
        t.type(R.id.principal_edit, "1200000").type(R.id.period_edit, "12").type(R.id.rate_edit, "12=");
        List<ConversionListAdapter.ConversionRow> rows = schedule(t);
        assertEquals(12, rows.size());
        // At 1% a month, the payment is 1,200,000 × 0.01 / (1 − 1.01^−12) = 12,000 / 0.112551 ≈
        // 106,618.55.
        assertEquals(106618.55, rows.get(0).first, 0.005);
        assertEquals(1200000, principalSum(rows), 0.005);
        assertEquals(0, rows.get(11).fourth, 0.005);
        // The '=' press with auto archive on has stored exactly one history row.
        assertEquals(1, t.history(R.id.listview).getCount());

        t.type(R.id.principal_edit, "CC");
        // On this screen "Load" is item 4 of the row menu, not item 1 as on the other screens.
        t.pick(R.id.listview, 0, 4); // "Load"
        assertEquals(1200000, t.<MultiEditText>view(R.id.principal_edit).getDouble(), 0.005);
    }

    @Test
    public void graceMonthsPayInterestOnlyAndTheRestRepaysThePrincipal() {
        ScreenTester t = new ScreenTester(CalcType.LOAN);
        t.type(R.id.principal_edit, "1200000").type(R.id.period_edit, "12").type(R.id.rate_edit, "12")
                .type(R.id.grace_period_edit, "2=");
        List<ConversionListAdapter.ConversionRow> rows = schedule(t);
        // In grace month 2 no principal is repaid and only the interest is paid, 1% of 1,200,000 =
        // 12,000, so the balance stays whole.
        assertEquals(0, rows.get(1).second, 0);
        assertEquals(12000, rows.get(1).third, 0.005);
        assertEquals(1200000, rows.get(1).fourth, 0.005);
        // The remaining 10 months still repay the whole principal, leaving 0 after month 12.
        assertEquals(1200000, principalSum(rows), 0.005);
        assertEquals(0, rows.get(11).fourth, 0.005);
    }
}
