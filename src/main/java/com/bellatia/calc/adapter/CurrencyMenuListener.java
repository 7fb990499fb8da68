/*
 * Handles a choice from a currency's action list by telling the owning adapter's listener, with
 * the currency code. Index 2 also flips the item's isFavorite flag and updates the saved
 * favorites. Removal rewrites the semicolon-separated list in default shared preferences right
 * here, while adding goes through AppPrefs. No choice has any effect when the owner has no
 * listener set.
 */
package com.bellatia.calc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.fragment.CurrencyExchangeFragment;
import com.bellatia.libjee.ui.DialogUtils;

/**
 * Maps the currency action menu to listener calls. Index 0 sets the from currency, 1 sets the to
 * currency, and 2 toggles favorite status.
 */
class CurrencyMenuListener implements DialogUtils.ListCallback {

    /**
     * Supplies the listener and context read at selection time, not at construction.
     */
    final CurrencyAdapter owner;
    final CurrencyExchangeFragment.CurrencyItem currency;

    CurrencyMenuListener(CurrencyAdapter owner, CurrencyExchangeFragment.CurrencyItem currency) {
        this.owner = owner;
        this.currency = currency;
    }

    @Override
    public void onItemSelected(int which) {
        // The favorite flag and stored list only change when a listener exists.
        if (owner.listener != null) {
            switch (which) {
                case 0:
                    owner.listener.onSetToFrom(currency.code);
                    break;
                case 1:
                    owner.listener.onSetToTo(currency.code);
                    break;
                case 2:
                    if (currency.isFavorite) {
                        currency.isFavorite = false;
                        Context context = owner.context;
                        String code = currency.code;
                        // Without a context the flag still flips and the listener is still told,
                        // but the stored list stays as it was.
                        if (context != null) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            String newList = "";
                            String savedList = prefs.getString("favorite_currency_string_list", "");
                            // An empty saved list has nothing to remove, so nothing is written
                            // back.
                            if (savedList.length() != 0) {
                                // rebuild the saved list without the removed code
                                for (String savedCode : savedList.split(";")) {
                                    // Every entry equal to the code is dropped, duplicates
                                    // included. Example: "USD;EUR;JPY" without "EUR" becomes
                                    // "USD;JPY".
                                    if (!savedCode.equals(code)) {
                                        // A separator goes only between kept entries, never before
                                        // the first.
                                        if (newList.length() > 0) {
                                            newList = newList + ";";
                                        }
                                        newList = newList + savedCode;
                                    }
                                }
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("favorite_currency_string_list", newList);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background.
                                editor.apply();
                            }
                        }
                        owner.listener.onRemoveFromFavorites(currency.code);
                    } else {
                        currency.isFavorite = true;
                        AppPrefs.addFavoriteCurrency(owner.context, currency.code);
                        owner.listener.onAddToFavorites(currency.code);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCancel() {
        // Cancel is forwarded only when a listener is set.
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
