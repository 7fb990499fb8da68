/*
 * Routes keypad keys to the unit fragment's current page. Most keys go straight to the page. The
 * result key either evaluates the page's expression and saves it or hides the keypad, depending on
 * the keypad's result state. A delete key is refused while the host's right drawer is open. The
 * fragment must have selected a page first, since currentPage is used without a check.
 */
package app.calc.ui;

import android.content.Context;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import app.calc.keypad.ListScrollListener;
import app.calc.keypad.ValueChangeListener;
import app.calc.keypad.ValueEditListener;
import com.android.billingclient.api.x_2;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.UnitPageView;

public final class UnitKeypadListener implements KeyHandler, ValueEditListener, ListScrollListener, ValueChangeListener {

    public final UnitFragment owner;

    public UnitKeypadListener(UnitFragment owner) {
        this.owner = owner;
    }

    /**
     * Returns true when the key was consumed, and false only for delete while the right drawer is
     * open.
     */
    @Override
    public boolean handleKey(CalcKey key) {
        CalcKey clear = CalcKey.CLEAR;
        UnitFragment fragment = owner;
        // A clear key in any other clear state still reaches setValueKey through the final branch.
        if (key == clear && fragment.keypadView.clearState == 0) {
            fragment.currentPage.setValueKey(key);

            return true;
        } else if (key == CalcKey.DEL && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            return false;
        } else if (key == CalcKey.RESULT) {
            if (fragment.keypadView.resultState == 0) {
                UnitPageView currentPage = fragment.currentPage;
                currentPage.valueEditText.evaluate();
                Context context = currentPage.getContext();
                // store the evaluated expression for this unit category
                String[] values = x_2.a1(context);
                // x_2.a1 returns one slot per category; only the slot at this page's ordinal is
                // replaced before the array goes back through x_2.A2.
                values[currentPage.unitEntry.ordinal()] = currentPage.valueEditText.expression;
                x_2.A2(context, values);
                MultiEditText valueEdit = fragment.currentPage.valueEditText;
                String text = valueEdit == null ? null : valueEdit.expression;
                // The keypad result state is recomputed from the evaluated text.
                fragment.updateKeypadForText(text);
            } else {
                fragment.hideKeypad();
            }

            return true;
        } else {
            fragment.currentPage.setValueKey(key);

            return true;
        }
    }
}
