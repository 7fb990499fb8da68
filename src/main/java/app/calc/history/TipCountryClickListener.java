/*
 * Handles taps on a tip-country row built by CountryViewHolder, where the position field acts as a
 * mode rather than a list index. Mode 0 returns the tapped country's code to the choosing activity
 * as its result and finishes that activity. Any other mode toggles the row's favorite flag and
 * swaps the star icon. It also rewrites the semicolon-separated favorites string in default shared
 * preferences and reorders PromoHolder's shared country list, then rebinds the whole adapter.
 */
package app.calc.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.ChooseTipCountryActivity;

import app.backup.PromoHolder;
import app.calc.anim.SortComparator;
import app.callback.TipCountrySelectListener;
import app.tip.TipCountryItem;

import java.util.ArrayList;
import java.util.Collections;

public final class TipCountryClickListener implements View.OnClickListener {
    public final int position;
    public final CountryViewHolder holder;

    public TipCountryClickListener(CountryViewHolder holder, int position) {
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (position) {
        case 0:
            TipCountrySelectListener listener = (TipCountrySelectListener) this.holder.adapter.listener;
            // Without a selection listener there is no activity to answer, so the tap is ignored.
            if (listener == null) return;

            try {
                // The item is read at its current binding position at tap time. An
                // ArrayIndexOutOfBoundsException is recorded to Crashlytics instead of crashing
                // the app.
                final TipCountryItem countryRow = (TipCountryItem) this.holder.adapter.items.get(this.holder.getBindingAdapterPosition());
                Activity activity = (ChooseTipCountryActivity) listener.activity;
                Intent intent = new Intent();
                intent.putExtra("tip_country_code", countryRow.countryCode);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } catch (ArrayIndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            break;
        default:
            ChooseListAdapter adapter = this.holder.adapter;
            int bindingPosition = this.holder.getBindingAdapterPosition();
            // A negative position means the holder is not bound to an item, so nothing is toggled.
            if (bindingPosition < 0) return;
            final TipCountryItem countryRow = (TipCountryItem) adapter.items.get(bindingPosition);
            countryRow.favorite = !countryRow.favorite;
            this.holder.starImage.setImageResource(countryRow.favorite ? R.drawable.ic_setting_favorite : R.drawable.ic_setting_favorite_off);

            String countryCode = countryRow.countryCode;
            PromoHolder promoHolder = PromoHolder.getInstance();
            Context context = adapter.context;
            if (countryRow.favorite) {
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
                    String favorites = prefs.getString("favorite_tip_country_string_list", "");
                    // A ";" separator is added only when the stored list already has entries, so
                    // the first favorite is stored without a leading separator.
                    String updated = TextUtil.concat(favorites.length() > 0 ? favorites.concat(";") : favorites, countryCode);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("favorite_tip_country_string_list", updated);
                    editor.apply();
                }
                // 즐겨찾기한 나라는 목록 앞쪽으로 옮긴다
                TipCountryItem item = promoHolder.getCountryItem(context, countryCode);
                ((ArrayList) promoHolder.countryList).remove(item);
                ((ArrayList) promoHolder.countryList).add(1, item);
            } else {
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
                    String favorites = prefs.getString("favorite_tip_country_string_list", "");
                    // An empty stored list has nothing to remove, so preferences are left
                    // untouched.
                    if (favorites.length() != 0) {
                        String[] codes = favorites.split(";");
                        String updated = "";
                        // Rebuilds the list from the codes that differ from this one, keeping
                        // their order and placing ";" only between kept entries. Every copy of the
                        // code is dropped, including duplicates.
                        for (String code : codes) {
                            if (!code.equals(countryCode)) {
                                if (updated.length() > 0) {
                                    updated = updated.concat(";");
                                }
                                updated = TextUtil.concat(updated, code);
                            }
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("favorite_tip_country_string_list", updated);
                        editor.apply();
                    }
                }
                // An unfavorited country is moved to the end and the shared list is re-sorted with
                // a SortComparator built with 4, whereas a new favorite is placed at index 1
                // without sorting.
                TipCountryItem item = promoHolder.getCountryItem(context, countryCode);
                ((ArrayList) promoHolder.countryList).remove(item);
                ((ArrayList) promoHolder.countryList).add(item);
                Collections.sort((ArrayList) promoHolder.countryList, new SortComparator(promoHolder, 4));
            }
            // The whole list is rebound, since the shared country order may have shifted rows
            // other than this one.
            adapter.notifyDataSetChanged();
            break;
        }
    }
}
