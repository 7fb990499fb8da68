/*
 * Shows a searchable list of tip countries for picking one, with the user's favorite countries
 * moved near the top and the code from the tip_country_code extra passed to the adapter. onCreate
 * fills the shared PromoHolder country list if it is empty, reorders it by the favorites saved in
 * shared preferences, and binds it to a ChooseListAdapter. The search view's text listener is a
 * TipCountrySearchListener. filterCountryList rebuilds PromoHolder's filtered list from the full
 * list and hands it to the same adapter. Both lists belong to the PromoHolder singleton, so the
 * favorite ordering done here also shapes every later filter result.
 */
package com.bellatia.calc.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.b_2;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.c0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.PromoHolder;
import app.billing.TipCountrySearchListener;
import app.calc.history.ChooseListAdapter;
import app.tip.TipCountryItem;
import app.ui.AndroidUtils;

import callbacks.TipCountrySelectListener;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.moloco.sdk.internal.publisher.m0_2;

import java.util.ArrayList;
import java.util.Iterator;

import textutil.TextMatchUtils;

public class ChooseTipCountryActivity extends AdBaseActivity {
    public static final int DEFAULT_VALUE;

    public RecyclerView recyclerView;
    public SearchView searchView;

    public ImageView backgroundImageView;

    public ChooseListAdapter adapter;
    /**
     * Country code from the tip_country_code extra, or null when the extra is absent; it goes into
     * every setItems call, both at start and after each filter.
     */
    public String countryCode;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void applyAdBackground() {
        super.applyAdBackground();
        // Calls super first, then paints the background image with the bright color and, only
        // where useModernClipboard is true, multiplies the dark color over it.
        int bgColorBright = x_2.t0(getApplicationContext());
        backgroundImageView.setImageDrawable(new ColorDrawable(bgColorBright));
        int bgColorDark = x_2.u0(getApplicationContext());
        if (AndroidUtils.useModernClipboard)
            backgroundImageView.setColorFilter(bgColorDark, PorterDuff.Mode.MULTIPLY);
        if (AndroidUtils.statusBarColorSupported) {
            getWindow().setStatusBarColor(m0_2.N(0.1f, bgColorDark));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tip_country);

        countryCode = getIntent().getStringExtra("tip_country_code");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tip_guide_by_country);
        m(toolbar);
        k().o0(true);
        k().p0();
        toolbar.setNavigationOnClickListener(new b_2(this, 10));

        backgroundImageView = (ImageView) findViewById(R.id.calc_bg_imageview);
        applyAdBackground();

        PromoHolder promoHolder = PromoHolder.getInstance();

        // load country data
        ArrayList<TipCountryItem> existingCountryItems = promoHolder.countryItems;
        // Countries are loaded only when the holder has none, so reopening the screen reuses the
        // list held by the singleton, including its earlier reordering and favorite flags.
        if (existingCountryItems == null || existingCountryItems.size() == 0) {
            promoHolder.loadCountries(this);
        }

        // gather favorite
        ArrayList<TipCountryItem> qualifiedCountryItems = promoHolder.countryItems;
        ArrayList<String> favoriteCountryCodes = new ArrayList<>();
        String prefsName = c0_2.a(this);
        int what = 2 << 0;
        // Favorites are one string of country codes joined by ';', such as "KR;US"; the empty
        // default leaves favoriteCountryCodes empty because the split is skipped.
        String favoriteList = getSharedPreferences(prefsName, 0).getString("favorite_tip_country_string_list", "");
        if (favoriteList.length() > 0) {
            String values[] = favoriteList.split(";");
            for (String value : values) {
                favoriteCountryCodes.add(value);
            }
        }

        // Each favorite that is found is taken out and put back at index 1, so the item at index 0
        // stays first and later favorites push earlier ones down: with "KR;US" and neither at
        // index 0, the order becomes [first item, US, KR, ...]. A code with no matching item
        // changes nothing.
        for (String favoriteCountryCode : favoriteCountryCodes) {
            TipCountryItem foundFavoriteItem = null;
            // Removal goes through the iterator itself, and the loop stops at the first item with
            // the code; the favorite flag is set on the shared item object.
            for (Iterator<TipCountryItem> iterator = qualifiedCountryItems.iterator(); iterator.hasNext();) {
                TipCountryItem item = iterator.next();
                if (item.code.equals(favoriteCountryCode)) {
                    iterator.remove();
                    item.favorite = true;
                    foundFavoriteItem = item;
                    break;
                }
            }

            if (foundFavoriteItem != null) {
                qualifiedCountryItems.add(1, foundFavoriteItem);
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        adapter = new ChooseListAdapter(ChooseTipCountryActivity.this, 1);
        // qualifiedCountryItems is the holder's own countryItems list, not a copy, so the adapter
        // starts with the reordered full list and a null query.
        adapter.setItems(qualifiedCountryItems, countryCode, null);
        adapter.listener = new TipCountrySelectListener(ChooseTipCountryActivity.this, 12);
        recyclerView.setAdapter(adapter);
        recyclerView.j0(adapter.m() - 3);

        // Both ad views are assigned before initAds() is called.
        bannerContainer = (ViewGroup) findViewById(R.id.ad_layout);
        adBannerFrame = (ViewGroup) findViewById(R.id.ad_empty_layout);
        initAds();
    }

    /**
     * Shows the countries whose name matches the query, or all countries for an empty query.
     */
    public static void filterCountryList(ChooseTipCountryActivity activity, String str) {
        // The filtered list is cleared and refilled on every call and then given to the adapter
        // along with the query. A null or empty query copies the full list in its current
        // favorite-first order. Otherwise an item is kept when either its name or its display name
        // matches, so both forms of a country's name find it.
        PromoHolder promoHolder = PromoHolder.getInstance();

        promoHolder.filteredCountryItems.clear();
        if (str == null || str.length() == 0) {
            promoHolder.filteredCountryItems.addAll(promoHolder.countryItems);
        } else {
            for (TipCountryItem tipCountryItem : promoHolder.countryItems) {
                if (TextMatchUtils.matches(tipCountryItem.name, str) || TextMatchUtils.matches(tipCountryItem.getDisplayName(), str)) {
                    promoHolder.filteredCountryItems.add(tipCountryItem);
                }
            }
        }

        activity.adapter.setItems(promoHolder.filteredCountryItems, activity.countryCode, str);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_tip_country, menu);

        MenuItem item = menu.findItem(R.id.menu_search);
        searchView = (SearchView) item.getActionView();
        // The action view may be missing, so the hint and the query listener are set only when a
        // SearchView is present.
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.menu_search));
            searchView.setOnQueryTextListener(new TipCountrySearchListener(ChooseTipCountryActivity.this));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_tip_guide has an action of its own, opening TipGuideActivity; every item, that
        // one included, still goes on to super.
        switch (item.getItemId()) {
            case R.id.menu_tip_guide:
                startActivity(new Intent(ChooseTipCountryActivity.this, TipGuideActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
