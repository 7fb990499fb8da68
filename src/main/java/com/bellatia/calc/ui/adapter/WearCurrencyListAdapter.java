/*
 * Feeds the watch currency picker's WearableListView. setEntries supplies the CurrencyEntry list
 * and getItemCount reports its size. Each bound row shows the entry's flag from
 * CalcData.getFlagResId and its code and name. Rows are inflated once per holder and rebound as
 * the list scrolls.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.ui.activity.CurrencySelActivity;

import java.util.ArrayList;

/** The watch currency picker's rows (flag, code and name); each row's tag is its currency code. */
public class WearCurrencyListAdapter extends WearableListView.Adapter {
    private final LayoutInflater inflater;
    private ArrayList<CurrencySelActivity.CurrencyEntry> entries = new ArrayList<>();

    public WearCurrencyListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list reference is replaced, and nothing here calls notifyDataSetChanged, so a list
     * already on screen shows the new entries only once it is refreshed.
     */
    public void setEntries(ArrayList<CurrencySelActivity.CurrencyEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, because the
        // list attaches the row itself.
        return new WearableListView.ViewHolder(inflater.inflate(R.layout.row_menu_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        CurrencySelActivity.CurrencyEntry entry = entries.get(position);
        ((CircledImageView) holder.itemView.findViewById(R.id.image)).setImageResource(CalcData.getFlagResId(entry.code));
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(entry.code + " " + entry.name);
        holder.itemView.setTag(entry.code);
    }
}
