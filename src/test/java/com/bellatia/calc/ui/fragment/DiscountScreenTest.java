/*
 * Runs the discount screen end to end. A price and a percentage typed into its fields give the
 * final price, and the result is archived as one history row. After a clear, loading that row puts
 * both inputs back.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.bellatia.calc.R;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.control.MultiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountScreenTest {

    @Test
    public void twentyPercentOffFiftyThousandIsFortyThousandAndLoadsBack() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.DISCOUNT);
        // 50000 less 20% is 50000 - 10000 = 40000. The "=" at the end of the second string
        // triggers the calculation.
        t.type(R.id.discount_price_input, "50000").type(R.id.discount_amount_input, "20=");
        assertEquals(40000, t.number(R.id.discount_final_price), 1e-9);
        assertEquals(1, t.history(R.id.listview).getCount());

        t.type(R.id.discount_amount_input, "CC");
        t.pick(R.id.listview, 0, 1); // "Load"
        assertEquals(50000, t.<MultiEditText>view(R.id.discount_price_input).getDouble(), 1e-9);
        assertEquals(20, t.<MultiEditText>view(R.id.discount_amount_input).getDouble(), 1e-9);
    }
}
