/*
 * Lists every currency except the current from/to pair, showing each one's rate against the from
 * currency and the converted amount, with favorites moved to the top. setList copies the given
 * items, drops the from and to codes, and stores the conversion inputs, then updateList reorders
 * favorites and redraws. Binding divides each item's rate by the from currency's rate from
 * CurrencyData. A click or long click opens a dialog to set the item as from or to, or to toggle
 * it as a favorite. Each choice is reported through CurrencyListListener, and favorite changes are
 * also saved to preferences.
 */
package com.bellatia.calc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.utils.CurrencyData;
import com.bellatia.calc.utils.NumberFormatter;
import com.bellatia.calc.prefs.AppSettings;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.fragment.ExchangeFragment;
import com.bellatia.libjee.ui.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CurrencyListAdapter extends HeaderRecyclerViewAdapterV2 {

    private final String TAG = CurrencyListAdapter.class.getSimpleName();
    private Context mApplContext;
    private Activity mActivity;
    private ArrayList<ExchangeFragment.CurrencyItem> mCurrencyList;
    private int mCount;
    private CurrencyListListener mListener;

    private String mFromCurrencyCode, mToCurrencyCode;
    private double mFromCurrencyRate = 0, mFromAmount = 0;

    public class BasicViewHolder extends RecyclerView.ViewHolder {
        final View bgLayout;
        final ImageView flagIv;
        final TextView codeTv;
        final TextView rateTv;
        final TextView descTv;
        final NumberFormatTextView amountTv;

        BasicViewHolder(View convertView) {
            super(convertView);
            bgLayout = convertView;
            flagIv = convertView.findViewById(R.id.flag_iv);
            codeTv = convertView.findViewById(R.id.code_tv);
            rateTv = convertView.findViewById(R.id.rate_tv);
            descTv = convertView.findViewById(R.id.description_tv);
            amountTv = convertView.findViewById(R.id.amount_tv);
        }
    }

    public CurrencyListAdapter(Context context) {
        // The context must be a MainActivity or this cast throws ClassCastException. The
        // updateList call below returns at once, since no list exists yet.
        mActivity = (MainActivity) context;
        mApplContext = context.getApplicationContext();
        updateList(false);
    }

    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public int getBasicItemCount() {
        return mCount;
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_currency_list, parent, false);
        return new BasicViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, final int position) {
        final ExchangeFragment.CurrencyItem item = mCurrencyList.get(position);

        BasicViewHolder viewHolder = (BasicViewHolder) holder;

        viewHolder.bgLayout.setBackgroundResource(position % 2 == 0 ? R.color.list_selector1 : R.color.list_selector2);

        int resId = CurrencyData.getFlagResId(item.code);
        if (resId != -1)
            viewHolder.flagIv.setImageResource(resId);
        else
            viewHolder.flagIv.setImageDrawable(null);

        viewHolder.codeTv.setText(item.code);
        viewHolder.descTv.setText(item.description);

        // Rates are relative to a shared base, so dividing by the from currency's rate converts
        // them. Example: item rate 150, from rate 1.5, amount 2 gives a rate of 100 and an amount
        // of 200.
        double fromAmount;
        double rate = item.rate;
        if (item.code.equals("BYR") == true) {
            // The BYR rate is replaced by the BYN rate times 10000 and written back onto the item,
            // so later reads of item.rate see the new value.
            item.rate = CurrencyData.getRate("BYN") * 10000;
            rate = item.rate;
        }
        double fromRate = CurrencyData.getRate(mFromCurrencyCode);
        // A zero from rate, such as an unknown code, would give Infinity or NaN; both values are
        // set to 0 instead.
        if (fromRate != 0) {
            fromAmount = mFromAmount * (rate / fromRate);
            rate = rate / fromRate;
        } else {
            fromAmount = 0;
            rate = 0;
        }

        // Currency rate text
        int scaleSize = AppSettings.getDecimalPlaces(mApplContext);
        // Builds text such as "(1 USD = 100 JPY)", rounded to the user's decimal places.
        viewHolder.rateTv.setText(new StringBuilder().append("(")
                .append(NumberFormatter.formatNumberText("1")).append(" ")
                .append(mFromCurrencyCode)
                .append(" = ")
                .append(NumberFormatter.formatNumber(rate, scaleSize))
                .append(" ").append(item.code)
                .append(")").toString());

        // Currency converted amount text
        viewHolder.amountTv.setText(NumberFormatter.formatNumber(fromAmount, scaleSize));

        int textColorResId;
        if (item.favorite) {
            textColorResId = R.color.saved_text;
        } else {
            textColorResId = R.color.main_text;
        }
        viewHolder.codeTv.setTextColor(ContextCompat.getColor(mApplContext, textColorResId));
        viewHolder.descTv.setTextColor(ContextCompat.getColor(mApplContext, textColorResId));
        viewHolder.amountTv.setTextColor(ContextCompat.getColor(mApplContext, textColorResId));

        // Both listeners are reattached on each bind and capture this row's item, so a recycled
        // view opens the dialog for the item it now shows.
        viewHolder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(item);
            }
        });

        viewHolder.bgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup(item);
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * A zero amount becomes 1, so rows show the value of one unit. This only stores values; the
     * caller must trigger a redraw.
     */
    public void setCurrencyInfo(String fromCode, String toCode, double fromCurrency, double fromAmount) {
        mFromCurrencyCode = fromCode;
        mToCurrencyCode = toCode;
        mFromCurrencyRate = fromCurrency;
        mFromAmount = fromAmount;
        if (fromAmount == 0) { mFromAmount = 1; }
    }

    public ArrayList<ExchangeFragment.CurrencyItem> getList() {
        return mCurrencyList;
    }

    /**
     * Only the list container is copied; the item objects are shared with the caller, so flags set
     * here show up in the caller's list too. Example: [USD, EUR, JPY] with from USD and to EUR
     * leaves [JPY].
     */
    public void setList(ArrayList<ExchangeFragment.CurrencyItem> list,
                        String fromCode, String toCode, double fromCurrency, double fromAmount) {
        if (fromAmount == 0) { fromAmount = 1; }

        if (mCurrencyList == null) {
            mCurrencyList = new ArrayList<>();
        } else {
            mCurrencyList.clear();
        }
        mCurrencyList.addAll(list);
        Iterator<ExchangeFragment.CurrencyItem> iterator = mCurrencyList.iterator();
        // Iterator.remove allows removal during the loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            ExchangeFragment.CurrencyItem cp = iterator.next();
            if (cp.code.equals(fromCode) || cp.code.equals(toCode)) {
                iterator.remove();
            }
        }
        mFromCurrencyCode = fromCode;
        mToCurrencyCode = toCode;
        mFromCurrencyRate = fromCurrency;
        mFromAmount = fromAmount;

        updateList(false);
    }

    /**
     * Passing true only refreshes the count and redraws; passing false also moves favorites up.
     * Reordering keeps the size, so mCount taken first stays correct.
     */
    public void updateList(boolean onlyList) {
        if (mCurrencyList == null) {
            return;
        }

        mCount = mCurrencyList.size();

        if (!onlyList) {
            // Move favorite currencies to the top
            for (String code : AppSettings.getFavoriteCurrencies(mApplContext)) {
                ExchangeFragment.CurrencyItem currencyItem = null;
                Iterator<ExchangeFragment.CurrencyItem> listIteartor = mCurrencyList.iterator();
                while (listIteartor.hasNext()) {
                    ExchangeFragment.CurrencyItem cp = listIteartor.next();
                    if (cp.code.equals(code)) {
                        listIteartor.remove();
                        cp.favorite = true;
                        currencyItem = cp;
                        break;
                    }
                }
                if (currencyItem != null) {
                    mCurrencyList.add(0, currencyItem);
                }
            }
        }

        notifyDataSetChanged();
    }

    public interface CurrencyListListener {
        void onFavoriteRemoved(String code);
        void onFavoriteAdded(String code);
        void onSetFromCurrency(String code);
        void onSetToCurrency(String code);
        void onCancel();
        void onUpgradeRequired();
    }

    public void setOnCurrencyListAdapterListener(CurrencyListListener listener) {
        mListener = listener;
    }

    private void showPopup(final ExchangeFragment.CurrencyItem item) {
        // For non-premium users this records a preference flag and asks for an upgrade, but does
        // not return, so the dialog below still opens.
        if (!AppSettings.isPremium(mApplContext)) {
            if (mApplContext != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApplContext).edit();
                editor.putBoolean("is_currency_list_click_xp", true);
                editor.apply();
            }
            if (mListener != null)
                mListener.onUpgradeRequired();
        }

        // The order of these entries fixes the indices 0, 1 and 2 handled in onItemSelected.
        final CharSequence[] items = new CharSequence[] {
                mActivity.getString(R.string.currency_set_from),
                mActivity.getString(R.string.currency_set_to),
                mActivity.getString(item.favorite ? R.string.currency_remove_favorite : R.string.currency_add_favorite)
        };

        DialogUtils.showListDialog(mActivity, item.code + " - " + item.description, null, items, true,
                new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // With no listener, every choice is ignored, including the favorite
                        // toggle.
                        if (mListener == null)
                            return;

                        switch (index) {
                            case 0:
                                mListener.onSetFromCurrency(item.code);
                                break;
                            case 1:
                                mListener.onSetToCurrency(item.code);
                                break;
                            case 2:
                                // The item's flag is flipped before saving, so the next bind shows
                                // the new text color.
                                if (item.favorite) {
                                    item.favorite = false;
                                    removeFavoriteCurrency(item.code);
                                    mListener.onFavoriteRemoved(item.code);
                                } else {
                                    item.favorite = true;
                                    AppSettings.addFavoriteCurrency(mApplContext, item.code);
                                    mListener.onFavoriteAdded(item.code);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                });
    }

    /**
     * Favorites are stored as one ';'-separated string; every entry equal to the code is dropped
     * and the rest are rejoined. Example: "USD;EUR;GBP" without EUR becomes "USD;GBP". An empty
     * stored string returns without writing anything.
     */
    private void removeFavoriteCurrency(String code) {
        if (mApplContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplContext);
            String favoriteCurrencyString = prefs.getString("favorite_currency_string_list", "");
            if (favoriteCurrencyString.length() == 0)
                return;

            String[] stringArray = favoriteCurrencyString.split(";");
            String newString = "";
            for (String s : stringArray) {
                if (!s.equals(code)) {
                    if (newString.length() > 0)
                        newString = newString + ";";
                    newString = newString + s;
                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("favorite_currency_string_list", newString);
            editor.apply();
        }
    }
}
