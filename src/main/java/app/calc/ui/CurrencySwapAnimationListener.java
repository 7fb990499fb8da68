/*
 * Runs the end step of currency-screen animations, chosen by mode. Mode 0 swaps the two currencies
 * once the swap animation is over, mode 1 hides the keypad and shows the swap icon, and other
 * modes do nothing.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatia.calc.ui.view.KeypadCurrencyView;

public final class CurrencySwapAnimationListener implements Animation.AnimationListener {
    public final CurrencyFragment owner;
    public final int mode;

    public CurrencySwapAnimationListener(CurrencyFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0:
                // Swaps the codes through a temporary, so USD to EUR becomes EUR to USD. Both
                // labels are updated before the rates are recalculated from the new order.
                String temp = owner.fromCode;
                owner.fromCode = owner.toCode;
                owner.toCode = temp;
                CurrencyFragment.setCurrencyText((TextView) owner.binding.fromCurrency, owner.fromCode);
                CurrencyFragment.setCurrencyText((TextView) owner.binding.toCurrency, owner.toCode);
                com.android.billingclient.api.x_2.o2(owner.context, owner.fromCode, null, owner.toCode, null);

                owner.recalculateRates(false);
                break;

            case 1:
                ((KeypadCurrencyView) owner.binding.keypad).setVisibility(View.INVISIBLE);
                ((ImageView) owner.binding.swapIcon).setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }
}
