/*
 * Saves the currency prefix and postfix typed into a CurrencyFormatView dialog to the default
 * shared preferences and updates the settings fragment's currency summary. Only the positive
 * button acts; negative and cancel leave everything as it was.
 */
package com.bellatia.calc.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.bellatia.calc.ui.view.CurrencyFormatView;
import com.bellatia.libjee.ui.DialogUtils;

class CurrencyFormatListener implements DialogUtils.ViewDialogCallback {

    final SettingsFragment fragment;

    CurrencyFormatListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(View view) {
        final CurrencyFormatView myCurrencyFormatView = (CurrencyFormatView) view;
        final String newCurrencyPrefix = myCurrencyFormatView.getPrefix();
        final String newCurrencyPostfix = myCurrencyFormatView.getPostfix();
        // Preferences are written only when the fragment has an application context, and a null
        // prefix leaves the stored one unchanged.
        Context appContext = fragment.appContext;
        if (appContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (newCurrencyPrefix != null) {
                prefEditor.putString("setting_my_currency_prefix", newCurrencyPrefix);
            }
            prefEditor.apply();
        }
        // The postfix gets its own editor with the same context and null checks.
        appContext = fragment.appContext;
        if (appContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (newCurrencyPostfix != null) {
                prefEditor.putString("setting_my_currency_postfix", newCurrencyPostfix);
            }
            prefEditor.apply();
        }
        // Runs even when nothing was saved; e.g. prefix "$" and postfix " USD" give the summary
        // "$100 USD".
        fragment.currencyPref.setSummary(String.format("%s100%s", newCurrencyPrefix, newCurrencyPostfix));
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancel() {
    }
}
