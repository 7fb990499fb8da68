package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.bellatia.calc.R;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.control.MultiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VatScreenTest {

    private double value(ScreenTester t, int id) {
        return t.<MultiEditText>view(id).getDouble();
    }

    @Test
    public void grossGivesNetAndVatAndTheSavedRowLoadsBack() {
        ScreenTester.autoArchive();
        ScreenTester t = new ScreenTester(CalcType.VAT);
        t.type(R.id.rate_edit, "CC10").type(R.id.gross_edit, "110=");
        assertEquals(100, value(t, R.id.net_edit), 1e-9);
        assertEquals(10, value(t, R.id.vat_edit), 1e-9);
        assertEquals(1, t.history(R.id.listview).getCount());

        t.type(R.id.gross_edit, "CC");
        assertEquals(0, value(t, R.id.net_edit), 1e-9);
        t.pick(R.id.listview, 0, 4); // "Load"
        assertEquals(110, value(t, R.id.gross_edit), 1e-9);
        assertEquals(10, value(t, R.id.vat_edit), 1e-9);
    }

    @Test
    public void decimalInputsComeBackAfterARestart() {
        new ScreenTester(CalcType.VAT).type(R.id.rate_edit, "CC7.5").type(R.id.gross_edit, "19.99");
        ScreenTester t = new ScreenTester(CalcType.VAT);
        assertEquals(7.5, value(t, R.id.rate_edit), 1e-9);
        assertEquals(19.99, value(t, R.id.gross_edit), 1e-9);
    }

    @Test
    public void netGivesGrossAndVat() {
        ScreenTester t = new ScreenTester(CalcType.VAT);
        t.type(R.id.rate_edit, "CC20").type(R.id.net_edit, "250=");
        assertEquals(300, value(t, R.id.gross_edit), 1e-9);
        assertEquals(50, value(t, R.id.vat_edit), 1e-9);
    }

    @Test
    public void zeroRateLeavesTheAmountsAlone() {
        ScreenTester t = new ScreenTester(CalcType.VAT);
        t.type(R.id.rate_edit, "CC0").type(R.id.gross_edit, "110=");
        assertEquals(0, value(t, R.id.net_edit), 1e-9);
    }
}
