/*
 * Handles callbacks for one CurrencyFragment, and actionKind picks how each instance behaves.
 * Activity results store a currency code in the fragment's from or to slot, update the matching
 * label and recalculate rates. Keypad keys are routed to whichever of the two amount fields has
 * focus. A hidden keypad recalculates with false, and an index change posts a DelayedOpenTask to
 * the fragment's handler. Every path works on the shared owner's binding and fields, so these must
 * exist before any callback arrives.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import app.compose.DelayedOpenTask;
import app.keypad.CalcInputListener;
import app.tip.IndexListener;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadCurrencyView;

public final class CurrencyCallbacks implements ActivityResultCallback, KeyHandler, CalcInputListener, IndexListener {

    /**
     * Picks the branch in onActivityResult and onKeypadHidden: 0 means the from side and any other
     * value means the to side. handleKey and onIndexChanged ignore it.
     */
    public final int actionKind;
    public final CurrencyFragment owner;

    public CurrencyCallbacks(CurrencyFragment owner, int actionKind) {
        this.actionKind = actionKind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object context) {
        switch (actionKind) {
            // Example: an OK result whose intent carries currency_code "EUR" sets fromCode to
            // "EUR" and shows it in fromText. It then passes the context and code to o2 with nulls
            // in the other slots and recalculates with true. A cancelled result, missing data or
            // an empty code returns with nothing changed.
            case 0: {
                ActivityResult result = (ActivityResult) context;
                int i = CurrencyFragment.DEFAULT_MODE;
                
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null)
                    return;

                Intent uri = result.getData();
                String currencyCode = uri.getStringExtra("currency_code");
                if (currencyCode == null || currencyCode.length() <= 0)
                    return;

                owner.fromCode = currencyCode;
                CurrencyFragment.setCurrencyText((TextView) owner.binding.fromText, currencyCode);
                com.android.billingclient.api.x_2.o2(owner.context, owner.fromCode, null, null, null);
                owner.recalculateRates(true);
                break;
            }
            // Mirrors kind 0 for the target side: the code goes to toCode and toText, and o2 gets
            // it in its fourth slot instead of its second.
            default: {
                ActivityResult fragmentResult = (ActivityResult) context;
                int i = CurrencyFragment.DEFAULT_MODE;
                
                if (fragmentResult.getResultCode() != Activity.RESULT_OK || fragmentResult.getData() == null)
                    return;

                Intent uri = fragmentResult.getData();
                String currencyCode = uri.getStringExtra("currency_code");
                if (currencyCode == null || currencyCode.length() <= 0)
                    return;

                owner.toCode = currencyCode;
                CurrencyFragment.setCurrencyText((TextView) owner.binding.toText, currencyCode);
                com.android.billingclient.api.x_2.o2(owner.context, null, null, owner.toCode, null);
                owner.recalculateRates(true);
                break;
            }
        }
    }

    @Override
    public void onKeypadHidden() {
        // Both branches behave the same, so the kinds 3 and 4 that handleKey creates, and any
        // other kind, recalculate with false.
        switch (actionKind) {
            case 3: {
                CurrencyFragment owner = this.owner;
                int i = CurrencyFragment.DEFAULT_MODE;
                
                owner.recalculateRates(false);
                break;
            }
            default: {
                CurrencyFragment owner = this.owner;
                int i = CurrencyFragment.DEFAULT_MODE;
                
                owner.recalculateRates(false);
                break;
            }
        }
    }

    @Override
    public boolean handleKey(CalcKey key) {
        CurrencyFragment fragment = owner;
        
        // Special handling for DEL key
        if (key == CalcKey.DEL) {
            int i = CurrencyFragment.DEFAULT_MODE;
            if (((MainActivity)fragment.activity).isRightDrawerOpen()) {
                return false;
            }
        }

        // Keys are matched in order. CLEAR with clearState 0 empties the focused field, RESULT
        // with reservedIndex 0 evaluates it, and RESULT with any other reservedIndex hides the
        // keypad. Every other key, including CLEAR when clearState is non-zero, is fed to the
        // focused field.
        if ((key == CalcKey.CLEAR && ((KeypadCurrencyView) fragment.binding.keypadView).clearState == 0)) {
            if (((MultiEditText) fragment.binding.fromEdit).isFocused()) {
                ((MultiEditText) fragment.binding.fromEdit).setTextWithFormat("");
            }
            if (((MultiEditText) fragment.binding.toEdit).isFocused()) {
                ((MultiEditText) fragment.binding.toEdit).setTextWithFormat("");
            }
        } else if ((key == CalcKey.RESULT && ((KeypadCurrencyView) fragment.binding.keypadView).reservedIndex == 0)) {
            if (((MultiEditText) fragment.binding.fromEdit).isFocused()) {
                ((MultiEditText) fragment.binding.fromEdit).evaluate();
                // After evaluation, the field's expression goes to updateKeypadMode. The else-if
                // means only the first focused field is evaluated.
                fragment.updateKeypadMode(((MultiEditText) fragment.binding.fromEdit).expression);
            } else if (((MultiEditText) fragment.binding.toEdit).isFocused()) {
                ((MultiEditText) fragment.binding.toEdit).evaluate();
                fragment.updateKeypadMode(((MultiEditText) fragment.binding.toEdit).expression);
            }
        } else if ((key == CalcKey.RESULT && ((KeypadCurrencyView) fragment.binding.keypadView).reservedIndex != 0)) {
            fragment.hideKeypad();
        } else {
            if (((MultiEditText) fragment.binding.fromEdit).isFocused()) {
                ((MultiEditText) fragment.binding.fromEdit).setKey(key, new CurrencyCallbacks(fragment, 3));
            }
            if (((MultiEditText) fragment.binding.toEdit).isFocused()) {
                ((MultiEditText) fragment.binding.toEdit).setKey(key, new CurrencyCallbacks(fragment, 4));
            }
        }
        // Every path except DEL with the drawer open reports the key as handled.
        return true;
    }

    @Override
    public void onIndexChanged(int target) {
        CurrencyFragment owner = this.owner;
        // The task runs later on the handler's thread instead of inside this callback, and it
        // receives the new index.
        owner.handler.post(new DelayedOpenTask(target, 9, owner));
    }
}
