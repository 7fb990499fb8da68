/*
 * Exercises the fuel screen through ScreenTester. Fuel and distance give an economy that is
 * archived and loads back. The unit and mode spinners change what is computed, and the history row
 * shows the economy in the chosen unit. A fuel cost stays the same when the unit moves to gallons.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.control.MultiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelScreenTest {

    @Test
    public void fortyLitresOverFiveHundredKmIsTwelvePointFiveAndLoadsBack() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.FUEL);
        int saved = t.history(R.id.listview).getCount(); // rows of other tests stay in the table's cache
        t.type(R.id.first_input, "40").type(R.id.second_input, "500=");
        // 500 km over 40 L is 500 / 40 = 12.5 km per litre.
        assertEquals(12.5, t.number(R.id.result_value), 1e-9);
        assertEquals(saved + 1, t.history(R.id.listview).getCount());

        // "CC" clears the second field, so the 500 read after the load must come from the history
        // row.
        t.type(R.id.second_input, "CC");
        t.pick(R.id.listview, 0, 4); // "Load"
        assertEquals(40, t.<MultiEditText>view(R.id.first_input).getDouble(), 1e-9);
        assertEquals(500, t.<MultiEditText>view(R.id.second_input).getDouble(), 1e-9);
    }

    @Test
    public void distanceModeAndLitresPerHundredKm() {
        ScreenTester t = new ScreenTester(CalcType.FUEL);
        t.<Spinner>view(R.id.unit_spinner).setSelection(2); // L/100km
        t.<Spinner>view(R.id.mode_spinner).setSelection(2); // distance from fuel and economy
        // The looper runs so the new spinner selections take effect before any key is typed.
        ScreenTester.idle();
        t.type(R.id.first_input, "40").type(R.id.second_input, "8=");
        // 40 L at 8 L per 100 km covers 40 / 8 × 100 = 500 km.
        assertEquals(500, t.number(R.id.result_value), 1e-9);
    }

    @Test
    public void milesPerLitreRowShowsTheEconomyTheScreenGave() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.FUEL);
        t.<Spinner>view(R.id.unit_spinner).setSelection(1); // mi/L
        ScreenTester.idle();
        t.type(R.id.first_input, "40").type(R.id.second_input, "500=");
        assertEquals(12.5, t.number(R.id.result_value), 1e-9);
        ListView list = t.history(R.id.listview);
        TextView economy = list.getAdapter().getView(0, null, list).findViewById(R.id.value_tv);
        // The history row shows the same 12.5 the screen gave, labelled with the mi/ℓ unit picked
        // above.
        assertEquals("12.5mi/ℓ", economy.getText().toString());
    }

    @Test
    public void fuelCostStaysTheSameWhenTheUnitTurnsToGallons() {
        ScreenTester t = new ScreenTester(CalcType.FUEL);
        t.<Spinner>view(R.id.mode_spinner).setSelection(1); // fuel used
        ScreenTester.idle();
        // 300 km at 12.5 km/L needs 24 L; at 1.5 a litre that costs 36.
        t.type(R.id.first_input, "300").type(R.id.second_input, "12.5").type(R.id.fifth_input, "1.5=");
        assertEquals(36, t.number(R.id.distance_value), 1e-9);

        t.<Spinner>view(R.id.unit_spinner).setSelection(4); // km/gal: fuel and price in gallons
        ScreenTester.idle();
        // The looser 0.01 tolerance allows for the conversion between litres and gallons when the
        // cost is worked again in the new unit.
        assertEquals(36, t.number(R.id.distance_value), 0.01);
    }
}
