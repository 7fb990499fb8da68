/*
 * Switches the hex fragment's keypad to a number base when the watched field gains focus. The mode
 * given at construction picks the base: 0 gives 10, 1 gives 2, 2 gives 8, and any other value
 * gives 16. On focus gain the keypad base is set first, and the same base is then passed with the
 * fragment's context to x_2.s2; losing focus changes nothing.
 */
package app.calc.ui;

import android.view.View;

import com.android.billingclient.api.x_2;

public final class BaseFocusListener implements android.view.View.OnFocusChangeListener {
    public final int mode;
    public final HexFragment owner;

    public BaseFocusListener(final HexFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final int i = this.mode;
        final HexFragment target = this.owner;
        switch (i) {
            case 0: {
                if (hasFocus) {
                    target.keypadView.setBaseNumber(10);
                    x_2.s2(10, target.context);
                } else {
                    final int n = HexFragment.DEFAULT_BASE;
                }
                break;
            }
            case 1: {
                if (hasFocus) {
                    target.keypadView.setBaseNumber(2);
                    x_2.s2(2, target.context);
                } else {
                    final int n = HexFragment.DEFAULT_BASE;
                }
                break;
            }
            case 2: {
                if (hasFocus) {
                    target.keypadView.setBaseNumber(8);
                    x_2.s2(8, target.context);
                } else {
                    final int n = HexFragment.DEFAULT_BASE;
                }
                break;
            }
            // Any mode not listed above, negative ones included, ends up here with base 16.
            default: {
                if (hasFocus) {
                    target.keypadView.setBaseNumber(16);
                    x_2.s2(16, target.context);
                } else {
                    final int n = HexFragment.DEFAULT_BASE;
                }
                break;
            }
        }
    }
}
