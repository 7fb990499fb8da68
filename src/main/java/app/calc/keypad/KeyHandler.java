/*
 * Single-method callback that receives one CalcKey and answers with a boolean.
 */
package app.calc.keypad;

public interface KeyHandler {
    boolean handleKey(CalcKey key);
}
