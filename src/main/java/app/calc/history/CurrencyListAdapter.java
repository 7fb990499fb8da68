/*
 * Binds currency rows into a RecyclerView, showing for each row its flag, code, description, the
 * rate against a base currency and the entered amount converted into that code. setData replaces
 * the rows and the conversion inputs and then calls updateList, which moves favorite codes to the
 * top and refreshes the list. onBindViewHolder reads baseCurrency, amount, query and
 * highlightColor from the adapter at bind time, so they must be set before a refresh. A tap opens
 * an options dialog whose choice goes to the listener, and a long tap asks the listener to confirm
 * deletion.
 */
package app.calc.history;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;

import app.calc.ui.CurrencyItem;
import app.calc.ui.CurrencyListener;
import com.android.billingclient.api.BillingUtils;
import app.calc.util.ConfirmDialogs;
import app.compat.ColorResolver;
import app.currency.ActivityUtils;
import app.prefs.PrefUtil;
import app.util.TextMatch;
import app.util.TextMatchUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class CurrencyListAdapter extends BaseListAdapter {
    public CurrencyListener listener;
    public Context context;
    public MainActivity activity;
    public ArrayList rows;
    public int itemCount;
    public String baseCurrency;
    public double amount;
    /**
     * Null means no highlighting; otherwise the matched text in code and description is colored
     * with highlightColor.
     */
    public String query;
    public int highlightColor;

    /**
     * The first-click preference is checked on each tap. The first time it reads false, it is set
     * and the listener's fragment recalculates rates once. With no context, every tap counts as a
     * first click but nothing is stored. The dialog then offers two actions, and the index it
     * reports is passed with the item code to the listener.
     */
    public static void showCurrencyOptions(CurrencyListAdapter adapter, final CurrencyItem item) {
        Context context = adapter.context;
        boolean isFirstClick;
        if (context == null) {
            isFirstClick = true;
        } else {
            isFirstClick = !PrefUtil.getBoolean(context, 0, "is_currency_list_click_xp", false);
        }

        if (isFirstClick) {
            if (context != null) {
                PrefUtil.setBoolean(context, 0, "is_currency_list_click_xp", true);
            }
            if (adapter.listener != null) {
                adapter.listener.fragment.recalculateRates(false);
            }
        }

        ConfirmDialogs.showItemsDialog(adapter.activity,
                item.code + " - " + item.description,
                new CharSequence[] { adapter.activity.getString(R.string.set_to_from_currency), adapter.activity.getString(R.string.set_to_to_currency) },
                false,
                new ConfirmDialogs.ItemsDialogCallback() {
                    public void clicked(int which) {
                        if (adapter.listener != null) {
                            adapter.listener.onCurrencyItemMenuClicked(item.code, which);
                        }
                    }
                }
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_currency_list_item, parent, false);
        final CurrencyViewHolder holder = new CurrencyViewHolder(this, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CurrencyItem item = (CurrencyItem) rows.get(position);
        CurrencyViewHolder viewHolder = (CurrencyViewHolder) holder;

        // Backgrounds alternate by position parity, so even positions use list_item_bg_0 and odd
        // ones list_item_bg_1.
        viewHolder.rootLayout.setBackgroundResource(position % 2 == 0 ?
                R.color.list_item_bg_0 : R.color.list_item_bg_1);

        viewHolder.starView.setImageResource(item.favorite ?
                R.drawable.ic_setting_favorite : R.drawable.ic_setting_favorite_off);

        String code = item.code;
        String desc = item.description;

        final int flagResId = ActivityUtils.getCurrencyFlagResId(code);
        // -1 means there is no flag resource, and the image is then cleared.
        if (flagResId != -1) {
            viewHolder.flagView.setImageResource(flagResId);
        } else {
            viewHolder.flagView.setImageDrawable(null);
        }

        // The span runs from the match start for the length of the matched text: start 1 with a
        // match of length 2 colors characters 1 and 2 of the code or description.
        if (query == null) {
            viewHolder.codeView.setText(code);
            viewHolder.descView.setText(desc);
        } else {
            TextMatch matched = TextMatchUtils.find(code, query);
            int start = matched.start;
            SpannableString span = new SpannableString(code);
            span.setSpan(new ForegroundColorSpan(highlightColor),
                    start, start + matched.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.codeView.setText(span);

            matched = TextMatchUtils.find(desc, query);
            start = matched.start;
            span = new SpannableString(desc);
            span.setSpan(new ForegroundColorSpan(highlightColor),
                    start, start + matched.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.descView.setText(span);
        }

        // For BYR the stored rate is overwritten on every bind with the BYN rate times 10000, so a
        // BYN rate of 2.5 gives 25000.
        if (code.equals("BYR")) {
            item.rate = ActivityUtils.getCurrencyRate("BYN") * 10000;
        }

        // The row rate is divided by the base rate. A base rate of 2 and a row rate of 8 give 4,
        // and an amount of 10 then converts to 40. A base rate of 0 leaves both values at 0
        // instead of dividing by it.
        double rate = 0;
        double value = 0;
        double baseRate = ActivityUtils.getCurrencyRate(baseCurrency);
        if (baseRate != 0) {
            rate = item.rate / baseRate;
            value = amount * rate;
        }

        int formatMode = BillingUtils.getCurrencyFormatMode(context);

        // The label reads as one unit of the base currency equal to the computed rate in this
        // row's code, with both numbers formatted by BillingUtils.
        String rateName = BillingUtils.formatInput("1") + " " + baseCurrency;
        String rateValue = BillingUtils.formatNumber(rate, formatMode, false);
        String conversionRate = "(" + rateName + " = " + rateValue + " " + code + ")";
        viewHolder.rateView.setText(conversionRate);

        String resultValue = BillingUtils.formatNumber(value, formatMode, false);
        viewHolder.amountView.setText(resultValue);

        // Favorites use their own text color for code, description and amount; other rows use
        // white.
        int textColorId = item.favorite ? R.color.currency_favorite_text : R.color.white;
        int textColor = ColorResolver.getColor(context, textColorId);
        viewHolder.codeView.setTextColor(textColor);
        viewHolder.descView.setTextColor(textColor);
        viewHolder.amountView.setTextColor(textColor);

        // Listeners are reset on every bind so a reused holder always acts on the item it now
        // shows.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrencyListAdapter.showCurrencyOptions(CurrencyListAdapter.this, item);
            }
        });

        viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.showDeleteCurrencyAlert(item);
                }
                return true;
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onClearDrag() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onFooterBound() {
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    public void setData(ArrayList currencyItems, String baseCurrency, double amount, String query) {
        // An amount of 0 becomes 1, so the rows show the value of one unit instead of all zeros.
        if (amount == 0) {
            amount = 1;
        }

        // The existing list object is cleared and refilled rather than replaced.
        if (rows == null) {
            rows = new ArrayList();
        } else {
            rows.clear();
        }

        rows.addAll(currencyItems);
        this.baseCurrency = baseCurrency;
        this.amount = amount;
        this.query = query;
        updateList(false);
    }

    public void updateList(boolean loadingDataNow) {
        if (rows == null) {
            return;
        }
        // itemCount is what getItemCount reports. It can be taken before reordering because moving
        // favorites removes and reinserts rows without changing the size.
        itemCount = rows.size();

        // Passing true skips the favorite reordering and only refreshes the list.
        if (!loadingDataNow) {
            // Move favorite currencies to the top of the list
            ArrayList<String> favoriteCurrencyCodes = BillingUtils.getFavoriteCurrencyCodes(context);
            // Each favorite found is removed and inserted at index 0, so later codes end up above
            // earlier ones: favorites [A, B] give B, A, then the rest. Codes without a matching
            // row are skipped, only the first matching row is moved, and rows are only ever marked
            // favorite here, never unmarked.
            for (String code: favoriteCurrencyCodes) {
                CurrencyItem item = null;
                Iterator iterator = rows.iterator();
                while (iterator.hasNext()) {
                    final CurrencyItem dataItem = (CurrencyItem) iterator.next();
                    if (dataItem.code.equals(code)) {
                        iterator.remove();
                        item = dataItem;
                        item.favorite = true;
                        break;
                    }
                }

                if (item != null) {
                    rows.add(0, item);
                }
            }
        }

        notifyDataSetChanged();
    }
}
