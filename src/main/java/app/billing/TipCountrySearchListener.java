/*
 * Sends each query change or submit from the SearchView to
 * ChooseTipCountryActivity.filterCountryList. Both handlers return false, so the SearchView still
 * performs its default handling.
 */
package app.billing;

import androidx.appcompat.widget.SearchView;

import com.bellatia.calc.ui.activity.ChooseTipCountryActivity;

public final class TipCountrySearchListener implements SearchView.OnQueryTextListener {

    public final ChooseTipCountryActivity activity;
    public TipCountrySearchListener(ChooseTipCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String key) {
        ChooseTipCountryActivity.filterCountryList(this.activity, key);
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        ChooseTipCountryActivity.filterCountryList(this.activity, str);
        return false;
    }
}
