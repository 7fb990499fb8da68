/*
 * Checks, under a German locale, how CalcEditText keeps two forms of the same input. The display
 * shows grouping dots, a decimal comma and the multiplication sign. getExpression returns plain
 * digits, a dot and "*". A negative value inserted before a digit comes back wrapped in brackets
 * and joined to the digit by "*".
 */
package com.bellatia.calc.ui.control;

import static org.junit.Assert.assertEquals;

import com.bellatia.calc.utils.LocaleFormat;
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
public class CalcEditTextTest {
    /**
     * Captured when the test instance is built, so the locale in force before the test can be put
     * back afterwards.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
        // Called after each setDefault, both here and in the test, so the separators LocaleFormat
        // uses follow whichever locale is current.
        LocaleFormat.updateSeparators();
    }

    @Test
    public void displayIsGroupedAndExpressionIsPlain() {
        Locale.setDefault(Locale.GERMANY);
        LocaleFormat.updateSeparators();
        CalcEditText edit = new CalcEditText(RuntimeEnvironment.getApplication());
        for (int digit : new int[]{1, 2, 3, 4}) {
            edit.insertDigit(digit);
        }
        edit.insertDot();
        edit.insertDigit(5);
        edit.insertOperator("*");
        edit.insertFunction(CalcKey.SIN);
        edit.insertDigit(3);
        edit.insertDigit(0);
        // The bracket key after "sin(30" closes the open bracket, so both strings below end with
        // ")".
        edit.insertBracket();
        assertEquals("1.234,5\u00d7sin(30)", edit.getText().toString());
        assertEquals("1234.5*sin(30)", edit.getExpression());

        edit.clear();
        edit.insertExpression("-3", false);
        edit.insertDigit(2);
        assertEquals("(-3)*2", edit.getExpression());
    }
}
