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

import adapter.CurrencyAdapter;

import java.util.ArrayList;

import model.CurrencyItem;

import util.ColorHelper;

import compat.ContextHelper;

import settings.PrefsHelper;

import config.AppFlags;

import search.StringMatcher;

import text.StringHelper;

public class CurrencyChooseActivity extends AdBaseActivity {

    public CurrencyAdapter adapter;
    public ArrayList<CurrencyItem> allCurrencies;
    public ArrayList<CurrencyItem> filteredCurrencies;
    public ImageView calcBgImageView;
    public SearchView searchView;
    public RecyclerView recyclerView;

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
        int backColor = PrefsHelper.getCalcBackColor(applicationContext);
        calcBgImageView.setImageDrawable(new ColorDrawable(backColor));

        int calcColorBackFilter = PrefsHelper.getCalcBackFilterColor(applicationContext);
        if (AppFlags.supportsColorFilter) {
            calcBgImageView.setColorFilter(calcColorBackFilter, PorterDuff.Mode.MULTIPLY);
        }

        // status bar color
        if (AppFlags.supportsStatusBarColor) {
            getWindow().setStatusBarColor(ColorHelper.shadeColor(0.1f, calcColorBackFilter));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_currency);

        Intent intent = getIntent();
        currencyCode = intent.getStringExtra("currency_code");
        // A missing extra counts as choosing the "from" currency.
        isFromCurrency = intent.getBooleanExtra("is_from_currency", true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(isFromCurrency ? R.string.choose_from_currency : R.string.choose_to_currency));
        l(toolbar);
        j().f1(true);
        j().g1();

        toolbar.setNavigationOnClickListener(v -> finish());

        calcBgImageView = findViewById(R.id.calc_bg_imageview);
        // calcBgImageView must be assigned before this call, because applyThemeColors draws into
        // it.
        applyThemeColors();

        allCurrencies = new ArrayList<>();
        String[] currencyCodeArray = getResources().getStringArray(R.array.currency_code_array);
        for (String c : currencyCodeArray) {
            // the name is the entry without its last 6 characters
            int nameLength = c.length() - 6;
            // An entry shorter than 6 characters gets an empty name instead of making substring
            // throw.
            String name = nameLength < 0 ? "" : c.substring(0, nameLength);
            allCurrencies.add(new CurrencyItem(StringHelper.takeChars(3, c), name));
        }
        // move favorite currencies to the top
        ArrayList<String> favoriteCurrencies = PrefsHelper.getFavoriteCurrencies(this);
        // Each favourite found is moved to index 0, so the last one in the stored list ends up
        // first. Codes not in the array are skipped.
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

        // Filtering clears and refills this separate list, so allCurrencies keeps the full
        // favourites-first order.
        filteredCurrencies = new ArrayList<>();
        filteredCurrencies.addAll(allCurrencies);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));

        adapter = new CurrencyAdapter();
        adapter.context = getApplicationContext();
        adapter.highlightColor = ContextHelper.getColor(this, R.color.calc_keypad_red);
        adapter.items = filteredCurrencies;
        adapter.selectedCode = currencyCode;
        adapter.query = null;
        // The count is set by hand and must be updated whenever items changes.
        adapter.count = adapter.items.size();
        adapter.notifyDataSetChanged();

        adapter.listener = new r9.b_2(this, 28);

        recyclerView.setAdapter(adapter);

        int selectedPosition = 0;
        for (int i = 0; i < adapter.items.size(); i++) {
            // If currencyCode is null or not in the list, nothing matches and selectedPosition
            // stays 0.
            if (((CurrencyItem) adapter.items.get(i)).code.equals(adapter.selectedCode)) {
                selectedPosition = i;
                break;
            }
        }
        // The argument is 3 rows before the selection, e.g. index 10 gives 7. For the first three
        // rows it is negative.
        recyclerView.j0(selectedPosition - 3);

        adLayout = findViewById(R.id.ad_layout);
        adEmptyLayout = findViewById(R.id.ad_empty_layout);
        initAds();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_currency_choose, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        this.searchView = searchView;

        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.menu_search));
            searchView.setOnQueryTextListener(new gd.c_2(this));
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A null or empty query restores the whole list. Otherwise items matching on code or name are
     * kept in allCurrencies order.
     */
    public static void filterCurrencies(CurrencyChooseActivity activity, String query) {
        activity.filteredCurrencies.clear();
        if (query == null || query.length() == 0) {
            activity.filteredCurrencies.addAll(activity.allCurrencies);
        } else {
            for (CurrencyItem c : activity.allCurrencies) {
                if (StringMatcher.matches(c.code, query) || StringMatcher.matches(c.name, query)) {
                    activity.filteredCurrencies.add(c);
                }
            }
        }
        CurrencyAdapter adapter = activity.adapter;
        adapter.items = activity.filteredCurrencies;
        // The highlighted code always comes back to the one passed in the intent, whatever the
        // query.
        adapter.selectedCode = activity.currencyCode;
        adapter.query = query;
        adapter.count = activity.filteredCurrencies.size();
        adapter.notifyDataSetChanged();
    }
}
