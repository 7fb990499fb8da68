/*
 * Applies sort, decimal and favorite choices for the currency screen, then re-sorts or refreshes
 * its CurrencyFragment. Each setting is written to shared preferences before the fragment is
 * touched, so the fragment reads the new value when it rebuilds. markSelected and unmarkSelected
 * differ only in the flag they set, and both push the re-sorted list to the adapter with the
 * current amount.
 */
package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.bellatia.calc.ui.control.MultiEditText;

import java.util.ArrayList;

import app.calc.prefs.StringUtils;
import common.AlignmentMapper;
import listener.CalcKeyListener;
import listener.CurrencyOptionsListener;
import util.ActivityUtils;

public final class CurrencyListener implements CurrencyOptionsListener, CalcKeyListener {
    public final CurrencyFragment owner;

    public CurrencyListener(CurrencyFragment owner, int i) {
        this.owner = owner;
    }


    @Override
    public void onCancel() {
        // nothing
    }

    @Override
    public void onSelectionChanged(int position) {
        // nothing
    }

    @Override
    public void onItemSelected(int which) {
        // The preference write is skipped when the fragment has no context, but the list is still
        // re-sorted.
        Context context = owner.context;
        // which is a position in the array returned by sortValues(2); for example, which 1 picks
        // the second entry. That sort value is turned into its string key before saving.
        int[] sortItemValues = AlignmentMapper.sortValues(2);
        int sortBy = sortItemValues[which];
        if (context != null) {
            SharedPreferences.Editor editor = StringUtils.getEditor(context, 0);
            editor.putString("currency_sort_by", StringUtils.toSortKey(sortBy));
            editor.apply();
        }

        owner.sortCurrencies();
    }

    @Override
    public void onDecimalsChanged(int numOfDecimals) {
        Context context = owner.context;
        // apply updates the in-memory preferences at once, so the steps below already see the new
        // number of decimals.
        if (context != null) {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences(androidx.preference.c0_2.a(context), 0).edit();
            editor.putInt("currency_num_of_decimals", numOfDecimals);
            editor.apply();
        }

        FragmentManager fragmentManager = owner.getFragmentManager();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.g(owner);
        transaction.b(new androidx.fragment.app.x0_2(owner, 7));
        transaction.f(false);
    }

    @Override
    public void onReset() {
        // nothing
    }

    @Override
    public void onDone() {
        // nothing
    }

    /**
     * Clears the favorite flag on the first currency whose code matches. With no match nothing
     * changes, yet the list is still re-sorted and redrawn.
     */
    public void unmarkSelected(String currencyCode) {
        for (CurrencyItem currencyItem : (ArrayList<CurrencyItem>) owner.currencies) {
            if (currencyItem.code.equals(currencyCode)) {
                currencyItem.favorite = false;
                break;
            }
        }

        owner.sortCurrencies();

        // The adapter receives the amount field's value, with 0.0 passed as the fallback,
        // alongside fromCode and the search text.
        double doubleOrDefault = ((MultiEditText) owner.binding.amountEdit).getDoubleOrDefault(0.0);
        String fromCode = owner.fromCode;
        // fromCode must be set before this runs; checkNotNull guards that.
        ActivityUtils.checkNotNull(fromCode);
        owner.adapter.setData(owner.filteredCurrencies, fromCode,
                doubleOrDefault, owner.searchQuery);
    }

    /**
     * Mirror of unmarkSelected that sets the flag instead.
     */
    public void markSelected(String currencyCode) {
        for (CurrencyItem currencyItem : (ArrayList<CurrencyItem>) owner.currencies) {
            if (currencyItem.code.equals(currencyCode)) {
                currencyItem.favorite = true;
                break;
            }
        }

        owner.sortCurrencies();

        double doubleOrDefault = ((MultiEditText) owner.binding.amountEdit).getDoubleOrDefault(0.0);
        String fromCode = owner.fromCode;
        ActivityUtils.checkNotNull(fromCode);
        owner.adapter.setData(owner.filteredCurrencies, fromCode,
                doubleOrDefault, owner.searchQuery);
    }
}
