/*
 * Routes clicks from several ExchangeFragment controls through one listener class, with the index
 * given at construction choosing the action. Indices 0 and 1 open ChooseCurrencyActivity through
 * the fragment's separate from and to launchers, passing the current code and a side flag. Index 2
 * animates the swap button, 3 starts the refresh animation, and any other index shows the keypad.
 */
package app.calc.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.ui.activity.ChooseCurrencyActivity;

public final class IndexedOnClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; every value outside 0 to 3 falls to the keypad branch.
     */
    public final int index;
    public final ExchangeFragment owner;

    public IndexedOnClickListener(ExchangeFragment exchangeFragment, int i) {
        this.index = i;
        this.owner = exchangeFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        ExchangeFragment exchangeFragment = this.owner;
        // index selects which control of the fragment this listener serves
        switch (i) {
            case 0:
                Intent intent = new Intent(exchangeFragment.context, ChooseCurrencyActivity.class);
                // The chooser gets the side's current code and is_from_currency, and its result
                // comes back through whichever launcher started it, so each side has its own
                // callback in the fragment.
                intent.putExtra("currency_code", exchangeFragment.fromCurrencyCode);
                intent.putExtra("is_from_currency", true);
                exchangeFragment.fromCurrencyLauncher.launch(intent);
                return;
            case 1:
                Intent intent2 = new Intent(exchangeFragment.context, ChooseCurrencyActivity.class);
                intent2.putExtra("currency_code", exchangeFragment.toCurrencyCode);
                intent2.putExtra("is_from_currency", false);
                exchangeFragment.toCurrencyLauncher.launch(intent2);
                return;
            case 2:
                Animation animation = x_2.v0(1.1f, 0.7f);
                // CurrencySwapAnimationListener with index 0 is tied to this animation, so
                // whatever follows the animation is handled there and not in this method.
                animation.setAnimationListener(new CurrencySwapAnimationListener(exchangeFragment, 0));
                ((ImageView) exchangeFragment.binding.swapButton).startAnimation(animation);
                return;
            case 3:
                exchangeFragment.startRefreshAnimation();
                return;
            default:
                exchangeFragment.showKeypad();
                return;
        }
    }
}
