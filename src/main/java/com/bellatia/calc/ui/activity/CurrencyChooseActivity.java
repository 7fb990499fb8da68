/*
 * Shows a searchable list of currencies, lets the user pick one and returns that pick to the
 * caller as a result. onCreate reads the current code and direction from the launching Intent and
 * builds allCurrencies from a string array, with favorites moved to the front. It copies that list
 * into filteredCurrencies and hands it to CodeSearchAdapter. The search view in the menu calls
 * filterCurrencies on each change, which refills filteredCurrencies from allCurrencies and resets
 * the adapter. Tapping a row ends the activity with that code.
 */
package com.bellatia.calc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

import com.bellatia.calc.adapter.CodeSearchAdapter;

import java.util.ArrayList;

import com.bellatia.calc.ui.fragment.CurrencyExchangeFragment.CurrencyItem;


import androidx.core.content.ContextCompat;

import com.bellatia.calc.prefs.AppPrefs;

import com.bellatia.libjee.utils.AndroidUtils;

import com.bellatia.libjee.utils.text.TextSource;

import app.util.AppUtils;

public class CurrencyChooseActivity extends AdBaseActivity {

    public CodeSearchAdapter adapter;
    /**
     * Full list in display order, favorites first; filtering reads it and never changes it.
     */
    public ArrayList<CurrencyItem> allCurrencies;
    /**
     * The subset the adapter shows; each search clears it and refills it in place.
     */
    public ArrayList<CurrencyItem> filteredCurrencies;
    public ImageView calcBgImageView;
    public SearchView searchView;
    public RecyclerView recyclerView;

    /**
     * Code that was current when the screen opened; it is passed to every setList call and stays
     * fixed during searches.
     */
    public String currencyCode;
    public boolean isFromCurrency;

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void applyThemeColors() {
        super.applyThemeColors();

        Context applicationContext = getApplicationContext();
        int backColor = AppPrefs.getBgColor(applicationContext);
        calcBgImageView.setImageDrawable(new ColorDrawable(backColor));

        // The background drawable and the multiply filter use the same color, and the status bar
        // gets that color with its brightness scaled by 0.1f.
        int calcColorBackFilter = AppPrefs.getBgColor(applicationContext);
        if (AndroidUtils.isLollipop) {
            calcBgImageView.setColorFilter(calcColorBackFilter, PorterDuff.Mode.MULTIPLY);
        }

        // status bar color
        if (AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(calcColorBackFilter, 0.1f));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_currency);

        Intent intent = getIntent();
        currencyCode = intent.getStringExtra("currency_code");
        // A missing is_from_currency extra counts as true, so the toolbar then shows the
        // from-currency title.
        isFromCurrency = intent.getBooleanExtra("is_from_currency", true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(isFromCurrency ? R.string.choose_from_currency : R.string.choose_to_currency));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(v -> finish());

        calcBgImageView = findViewById(R.id.calc_bg_imageview);
        // calcBgImageView must be found before this call, since applyThemeColors draws into it.
        applyThemeColors();

        allCurrencies = new ArrayList<>();
        String[] currencyCodeArray = getResources().getStringArray(R.array.currency_code_array);
        for (String c : currencyCodeArray) {
            // the name is the entry without its last 6 characters
            int nameLength = c.length() - 6;
            String name = nameLength < 0 ? "" : c.substring(0, nameLength);
            // The code is taken from the right end of the entry with AppUtils.rightSubstring(c,
            // 3).
            allCurrencies.add(new CurrencyItem(AppUtils.rightSubstring(c, 3), name));
        }
        // move favorite currencies to the top
        ArrayList<String> favoriteCurrencies = AppPrefs.getFavoriteCurrencies(this);
        // Each match is moved to index 0 in turn, so the last favorite ends up first: favorites
        // [A, B] give B, A, then the rest in array order. A favorite that is not in the array is
        // skipped, and a repeated one is only moved again.
        for (String favoriteCurrency : favoriteCurrencies) {
            CurrencyItem favoriteCurrencyItem = null;
            for (CurrencyItem currencyItem : allCurrencies) {
                if (currencyItem.code.equals(favoriteCurrency)) {
                    favoriteCurrencyItem = currencyItem;
                    favoriteCurrencyItem.isFavorite = true;
                    break;
                }
            }
            if (favoriteCurrencyItem != null) {
                allCurrencies.remove(favoriteCurrencyItem);
                allCurrencies.add(0, favoriteCurrencyItem);
            }
        }

        filteredCurrencies = new ArrayList<>();
        // A separate list, so searches can clear it without losing allCurrencies.
        filteredCurrencies.addAll(allCurrencies);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CodeSearchAdapter(this);
        adapter.highlightColor = ContextCompat.getColor(this, R.color.calc_keypad_red);
        adapter.setList(filteredCurrencies, currencyCode, null);

        // The chosen code goes back to the exchange screen, which asked with startActivityForResult.
        adapter.setListener(code -> {
            setResult(RESULT_OK, new Intent().putExtra("currency_code", code));
            finish();
        });

        recyclerView.setAdapter(adapter);

        // If currencyCode is null or not in the list, selectedPosition is 0.
        int selectedPosition = adapter.indexOfSelectedCode();
        // Scrolls to three rows above the selection so that it does not sit at the very top; a
        // selection at 10 scrolls to 7.
        recyclerView.scrollToPosition(selectedPosition - 3);

        // These base-class fields must be set before initAds runs.
        bannerContainer = findViewById(R.id.ad_layout);
        adBannerFrame = findViewById(R.id.ad_empty_layout);
        initAds();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_currency_choose, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        this.searchView = searchView;

        // If the menu item has no action view, no listener is attached and the list is never
        // filtered.
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.menu_search));
            // Both submitting and each text change run the filter, so the list follows the typing.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    filterCurrencies(CurrencyChooseActivity.this, query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterCurrencies(CurrencyChooseActivity.this, newText);
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * An item matches when TextSource.findRange finds the query in either its code or its
     * description. An empty or null query restores the whole list in favorites-first order. The
     * query goes to the adapter together with the unchanged currencyCode.
     */
    public static void filterCurrencies(CurrencyChooseActivity activity, String query) {
        activity.filteredCurrencies.clear();
        if (query == null || query.length() == 0) {
            activity.filteredCurrencies.addAll(activity.allCurrencies);
        } else {
            for (CurrencyItem c : activity.allCurrencies) {
                if (TextSource.findRange(c.code, query).isMatched() || TextSource.findRange(c.description, query).isMatched()) {
                    activity.filteredCurrencies.add(c);
                }
            }
        }
        activity.adapter.setList(activity.filteredCurrencies, activity.currencyCode, query);
    }
}
