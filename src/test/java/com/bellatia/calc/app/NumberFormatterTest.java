/*
 * Checks NumberFormatter's parsing, formatting and rounding under the German and US default
 * locales. Each test sets Locale.getDefault itself, and the @After method puts back the locale
 * captured when the test object was made, so later tests in the same JVM do not run in a foreign
 * locale.
 */
package com.bellatia.calc.app;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

public class NumberFormatterTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void parsesAndFormatsWithTheLocaleSeparators() {
        Locale.setDefault(Locale.GERMANY);
        assertEquals(1234.5, NumberFormatter.parseDoubleOr("1.234,5", 0), 0);
        assertEquals("1.234,50", NumberFormatter.formatFixed("1234.5", 2));
        assertEquals("1.234,05", NumberFormatter.formatGroupedString("1234.05"));

        Locale.setDefault(Locale.US);
        assertEquals(1234.5, NumberFormatter.parseDoubleOr("1,234.5", 0), 0);
        assertEquals(-1, NumberFormatter.parseDoubleOr("abc", -1), 0);
        assertEquals("-0.5", NumberFormatter.formatGroupedString("-0.5"));
    }

    @Test
    public void roundsDecimalsAsWrittenAndKeepsALeadingSeparator() {
        Locale.setDefault(Locale.US);
        // The double 2.675 is stored just below 2.675, so rounding the binary value would give
        // 2.67; expecting 2.68 pins rounding to the decimal as written.
        assertEquals(2.68, NumberFormatter.roundHalfUp(2.675, 2), 0);
        assertEquals(0.29, NumberFormatter.roundFloor(0.29, 2), 0);
        assertEquals("0.5", NumberFormatter.formatGroupedString(".5"));
    }
}
