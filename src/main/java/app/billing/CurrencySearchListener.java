/*
 * Passes every SearchView text change and submit to ChooseCurrencyActivity.filterCurrencyList with
 * the current query. Both handlers return false, which leaves the SearchView's default handling in
 * place.
 */
package app.billing;

import androidx.appcompat.widget.SearchView;

import com.bellatia.calc.ui.activity.ChooseCurrencyActivity;

public final class CurrencySearchListener implements SearchView.OnQueryTextListener {

    public final ChooseCurrencyActivity activity;

    public CurrencySearchListener(ChooseCurrencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String key) {
        ChooseCurrencyActivity.filterCurrencyList(this.activity, key);
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        ChooseCurrencyActivity.filterCurrencyList(this.activity, str);
        return false;
    }
}
