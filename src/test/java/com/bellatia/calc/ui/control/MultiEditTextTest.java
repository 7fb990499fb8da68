/*
 * Drives MultiEditText through setKey with calculator keys and checks several results: the grouped
 * text for the default locale, the plain value from getValue, the number from getDouble, and the
 * outcome of calculate. It also covers the sign key pressed before leading zeros, typing after a
 * formatted zero value, a digit limit followed by deletes, and an operation worked in binary.
 */
package com.bellatia.calc.ui.control;

import static org.junit.Assert.assertEquals;

import com.bellatia.libjee.utils.PApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import app.calc.keypad.CalcKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = PApplication.class)
public class MultiEditTextTest {
    /**
     * Saved when the instance is built. restoreLocale sets it back after each test, because the
     * tests change the process-wide default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /**
     * Presses each key in the order given and returns the same field, so a call can wrap newEdit()
     * or be repeated on an existing field.
     */
    private static MultiEditText type(MultiEditText edit, CalcKey... keys) {
        for (CalcKey key : keys) {
            edit.setKey(key);
        }
        return edit;
    }

    private static MultiEditText newEdit() {
        return new MultiEditText(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedDigitsAreGroupedAndReadBack() {
        Locale.setDefault(Locale.US);
        MultiEditText edit = type(newEdit(), CalcKey.NUM1, CalcKey.NUM2, CalcKey.NUM3, CalcKey.NUM4, CalcKey.DOT, CalcKey.NUM5);
        assertEquals("1,234.5", edit.getText().toString());
        // The grouping comma plays no part in the number read back: "1,234.5" is 1234.5.
        assertEquals(1234.5, edit.getDouble(), 0);

        type(edit, CalcKey.PLUS, CalcKey.NUM5);
        assertEquals("1,234.5+5", edit.getText().toString());
        // With an operator typed, getDouble already gives the whole expression's value, 1234.5 + 5
        // = 1239.5, before calculate is called.
        assertEquals(1239.5, edit.getDouble(), 0);
        edit.calculate();
        assertEquals("1,239.5", edit.getText().toString());
        assertEquals("1239.5", edit.getValue());
    }

    @Test
    public void germanSeparators() {
        Locale.setDefault(Locale.GERMANY);
        MultiEditText edit = type(newEdit(), CalcKey.NUM1, CalcKey.NUM2, CalcKey.NUM3, CalcKey.NUM4, CalcKey.DOT, CalcKey.NUM5);
        assertEquals("1.234,5", edit.getText().toString());
        assertEquals(1234.5, edit.getDouble(), 0);
    }

    @Test
    public void signLeadingZerosAndDigitLimit() {
        Locale.setDefault(Locale.US);
        // The sign key comes first, then 0, 0, 5. The leading zeros are dropped and the minus is
        // kept, giving "-5".
        MultiEditText edit = type(newEdit(), CalcKey.PLUSMINUS, CalcKey.NUM0, CalcKey.NUM0, CalcKey.NUM5);
        assertEquals("-5", edit.getText().toString());

        edit = newEdit();
        // The field starts from a formatted zero value. The digits typed next replace it rather
        // than follow it, so 1 then 0 give "10".
        edit.setTextWithFormatStripZeros("0.0");
        type(edit, CalcKey.NUM1, CalcKey.NUM0);
        assertEquals("10", edit.getValue());

        edit = newEdit();
        // With this limit the third digit after the point is refused, so the value stays "1.23".
        // The three deletes then remove 3, 2 and the point.
        edit.setDigitLimit(5, 2);
        type(edit, CalcKey.NUM1, CalcKey.DOT, CalcKey.NUM2, CalcKey.NUM3, CalcKey.NUM4);
        assertEquals("1.23", edit.getValue());
        type(edit, CalcKey.DEL, CalcKey.DEL, CalcKey.DEL);
        assertEquals("1", edit.getText().toString());
    }

    @Test
    public void binaryOperationIsWorkedInBinary() {
        MultiEditText edit = newEdit();
        edit.setFormatType(MultiEditText.FormatType.BIN);
        // In BIN format, 101 + 1 is 110 (5 + 1 = 6). The second PLUS works out the first operation
        // and leaves a new one pending, shown as "110+".
        type(edit, CalcKey.NUM1, CalcKey.NUM0, CalcKey.NUM1, CalcKey.PLUS, CalcKey.NUM1, CalcKey.PLUS);
        assertEquals("110+", edit.getValue());
    }
}
