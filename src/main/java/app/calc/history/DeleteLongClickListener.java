/*
 * Shows the currency options for one item on long press through
 * CurrencyListAdapter.showCurrencyOptions, returning true so the press is consumed and no click
 * follows.
 */
package app.calc.history;

import android.view.View;

import app.calc.ui.CurrencyItem;

public final class DeleteLongClickListener implements View.OnLongClickListener {
    public final CurrencyListAdapter owner;
    public final CurrencyItem item;

    public DeleteLongClickListener(CurrencyListAdapter o, CurrencyItem i) {
        this.owner = o;
        this.item = i;
    }

    @Override
    public final boolean onLongClick(View v) {
        CurrencyListAdapter.showCurrencyOptions(owner, item);
        return true;
    }
}
