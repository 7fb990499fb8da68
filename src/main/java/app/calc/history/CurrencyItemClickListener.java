/*
 * Handles taps on a currency chooser row. Mode 0, for the whole row, returns the tapped currency
 * code to ChooseCurrencyActivity and finishes it. Mode 1, for the star, toggles the favourite
 * flag, then re-sorts the list and redraws it. Both modes find the item through the holder's
 * current binding position in the adapter's items list.
 */
package app.calc.history;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.x_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.ChooseCurrencyActivity;

import app.calc.db.ItemComparator;
import app.calc.ui.CurrencyItem;
import callbacks.AdMeta;

import java.util.Collections;

public final class CurrencyItemClickListener implements View.OnClickListener {
    public final int mode;
    public final CurrencyViewHolder holder;

    public CurrencyItemClickListener(CurrencyViewHolder viewHolder, int i) {
        this.mode = i;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                {
                    ChooseListAdapter adapter = this.holder.adapter;
                    // A tap while no listener is set does nothing at all.
                    if (adapter.listener != null) {
                        try {
                            CurrencyItem item = (CurrencyItem) adapter.items.get(this.holder.getBindingAdapterPosition());
                            AdMeta callback = (AdMeta) adapter.listener;
                            String code = item.code;
                            Intent intent = new Intent();
                            // The caller reads the chosen code under the "currency_code" extra.
                            // Result -1 is RESULT_OK.
                            intent.putExtra("currency_code", code);
                            ((ChooseCurrencyActivity) callback.activity).setResult(-1, intent);
                            ((ChooseCurrencyActivity) callback.activity).finish();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // A failed lookup is recorded in Crashlytics instead of crashing, and
                            // the activity stays open.
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    return;
                }
            default:
                {
                    ChooseListAdapter adapter = this.holder.adapter;
                    CurrencyItem item = (CurrencyItem) adapter.items.get(this.holder.getBindingAdapterPosition());
                    // The flag is flipped in place on the shared item, and the result picks the
                    // star icon; for example, false becomes true and shows ic_setting_favorite.
                    int resId = (item.favorite ^= true) ? R.drawable.ic_setting_favorite : R.drawable.ic_setting_favorite_off;
                    this.holder.starImage.setImageResource(resId);
                    boolean favorite = item.favorite;
                    String code = item.code;
                    if (favorite) {
                        // The code goes to x_2.u when it has just become a favourite, and to
                        // x_2.a2 otherwise.
                        x_2.u(adapter.context, code);
                    } else {
                        x_2.a2(adapter.context, code);
                    }
                    int sortMode = x_2.C0(adapter.context);
                    // The comparator is ItemComparator(9) when x_2.C0 returns 1 and
                    // ItemComparator(8) otherwise. The whole list is redrawn because sorting can
                    // move any row.
                    Collections.sort(adapter.items, sortMode == 1 ? new ItemComparator(9) : new ItemComparator(8));
                    adapter.notifyDataSetChanged();
                    return;
                }
        }
    }
}
