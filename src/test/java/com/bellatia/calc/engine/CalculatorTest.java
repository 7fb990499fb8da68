/*
 * Feeds expressions to one Calculator and compares the double results. It covers precedence,
 * degree-based trig functions, and inputs that must raise a SyntaxException carrying the rejected
 * text in its input field.
 */
package com.bellatia.calc.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CalculatorTest {
    private final Calculator calc = new Calculator();

    @Test
    public void precedenceAndAssociativity() throws SyntaxException {
        assertEquals(24, calc.calculate("12+3*4"), 0);
        // ^ groups to the right: 2^(3^2) = 2^9 = 512, where left grouping would give 64; in the
        // next case -2^2 is -(2^2) = -4.
        assertEquals(512, calc.calculate("2^3^2"), 0);
        assertEquals(-4, calc.calculate("-2^2"), 0);
        assertEquals(14, calc.calculate("2(3+4)"), 0);
        // 50% is 0.5 and 5! is 120, so the product is 60.
        assertEquals(60, calc.calculate("50%*5!"), 1e-12);
        assertEquals(1500, calc.evaluate("1.5E3"), 0);
    }

    @Test
    public void degreeFunctions() throws SyntaxException {
        assertEquals(0.5, calc.evaluate("sind(30)"), 1e-12);
        assertEquals(0, calc.evaluate("cosd(90)"), 0);
        assertEquals(90, calc.evaluate("asind(1)"), 1e-12);
        // tand(90) is expected to give infinity, not a SyntaxException.
        assertTrue(Double.isInfinite(calc.evaluate("tand(90)")));
        assertEquals(3, calc.evaluate("sqrt9"), 0);
    }

    @Test
    public void syntaxErrors() {
        for (String bad : new String[] {"2*/3", "(2+3", "sin()", "1.2.3", "foo(2)", "sin(1,2)"}) {
            try {
                calc.evaluate(bad);
                fail(bad);
            } catch (SyntaxException expected) {
                assertEquals(bad, expected.input);
            }
        }
    }
}
