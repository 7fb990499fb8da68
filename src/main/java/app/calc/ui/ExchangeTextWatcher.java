/*
 * Pushes edits from the tip screen's fields into x_2.z2, with mode choosing which argument carries
 * the field's expression: 0 the bill amount, 1 the tip percent, 2 the sales tax, and any other
 * mode the number of people. Only onTextChanged does work.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.billingclient.api.x_2;

/**
 * Text watcher shared by the input fields of the tip screen.
 */
public final class ExchangeTextWatcher implements TextWatcher {

    private final int mode;
    private final TipFragment owner;

    public ExchangeTextWatcher(TipFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch(mode) {
            case 0:
                x_2.z2(owner.billAmountEdit.expression, owner.context, null, null, null, null);
                break;
            case 1:
                x_2.z2(null, owner.context, owner.tipPercentEdit.expression, null, null, null);
                // For a tip percent edit with a country set, the seek bar follows in half-percent
                // steps above a minimum set by the tip style: style 2 starts at 15, styles 3 and 4
                // at 10, style 5 at 5, and style 1 and unlisted styles at 0. For example, 18
                // percent under style 2 gives (18 - 15) * 2 = 6.
                if (owner.tipCountry != null) {
                    double percent = owner.tipPercentEdit.getDoubleOrDefault(0);
                    double min = 0;
                    int tipStyle = owner.tipCountry.tipStyle;
                    if (tipStyle == 0) {
                        throw new NullPointerException();
                    }
                    switch (tipStyle) {
                        case 1:

                            break;
                        case 2:
                            min = 15;
                            break;
                        case 3:
                        case 4:
                            min = 10;
                            break;
                        case 5:
                            min = 5;
                            break;
                    }

                    final double value = (percent - min) * 2;
                    // The cast truncates, so 18.3 percent under style 2 gives progress 6.
                    owner.tipPercentSeekBar.setProgress((int) value);
                }
                break;
            case 2:
                x_2.z2(null, owner.context, null, owner.salesTaxEdit.expression, null, null);

                break;
            default:
                x_2.z2(null, owner.context, null, null, owner.numPeopleEdit.expression, null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
