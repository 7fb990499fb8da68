/*
 * TextWatcher for the input fields of a DiscountFragment, with mode choosing the field. On each
 * change it calls x_2.m2 with the fragment's context, 0 and fourteen arguments in all, placing the
 * chosen field's value in that field's own slot and null in every other slot. beforeTextChanged
 * and afterTextChanged are empty, so all the work happens in onTextChanged, once for each edit.
 */
package app.calc.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.android.billingclient.api.x_2;

public final class KeypadTextWatcher implements TextWatcher {
    public final int mode;
    public final DiscountFragment owner;

    public KeypadTextWatcher(DiscountFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * The parameters s, start, before and count are not read; each branch takes the value straight
     * from its field.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int mode = this.mode;
        DiscountFragment owner = this.owner;
        Context context;
        switch (mode) {
            // principalEdit's value goes in the third argument.
            case 0: {
                int i0 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, owner.principalEdit.value, null, null,
                        null, null, null, null, null,
                        null, null, null, null);
                break;
            }
            // taxRateEdit's value goes in the fourth argument.
            case 1: {
                int i1 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, null, owner.taxRateEdit.value, null,
                        null, null, null, null, null,
                        null, null, null, null);
                break;
            }
            // discountEdit's value goes in the fifth argument.
            case 2: {
                int i2 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, null, null, owner.discountEdit.value,
                        null, null, null, null, null,
                        null, null, null, null);
                break;
            }
            // extraEdit's value goes in the seventh argument, so the sixth stays null here.
            case 3: {
                int i3 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, null, null, null,
                        null, owner.extraEdit.value, null, null, null,
                        null, null, null, null);
                break;
            }
            // extra2Edit's value goes in the eleventh argument.
            case 4: {
                int i4 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, null, null, null,
                        null, null, null, null, null,
                        owner.extra2Edit.value, null, null, null);
                break;
            }
            // extra3Edit's value goes in the thirteenth argument.
            case 5: {
                int i5 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, null, null, null,
                        null, null, null, null, null,
                        null, null, owner.extra3Edit.value, null);
                break;
            }
            // minusAmountEdit's value goes in the ninth argument.
            case 6: {
                int i6 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, null, null, null,
                        null, null, null, owner.minusAmountEdit.value, null,
                        null, null, null, null);
                break;
            }
            // Every mode above 6 lands here and sends finalAmountEdit's value in the tenth
            // argument; the sixth, eighth, twelfth and fourteenth slots are null in all branches.
            default: {
                int i7 = DiscountFragment.DEFAULT_STATE;
                context = owner.context;
                x_2.m2(context, 0, null, null, null,
                        null, null, null, null, owner.finalAmountEdit.value,
                        null, null, null, null);
                break;
            }
        }
    }
}
