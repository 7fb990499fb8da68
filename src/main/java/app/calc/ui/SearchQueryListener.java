/*
 * Filters the currency list on each keystroke in the search view and again on submit.
 */
package app.calc.ui;

import androidx.appcompat.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final CurrencyFragment fragment;

    public SearchQueryListener(CurrencyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        CurrencyFragment.filterCurrencies(fragment, newText);
        // Returning false leaves the SearchView to do its default handling of the event.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        CurrencyFragment.filterCurrencies(fragment, newText);
        return false;
    }
}
