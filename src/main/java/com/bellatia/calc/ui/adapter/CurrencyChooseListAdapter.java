/*
 * Shows a pickable list of currencies, marks the row whose code equals the checked code, and
 * colors the part of each code and description that matches the search query. setList stores the
 * list, checked code and query, then updateList caches the list size in mCount and redraws. A row
 * tap looks up the item at the holder's current adapter position and hands its code to
 * OnCurrencyChooseListener. setList must run before rows are bound or getCheckedItemPosition is
 * called, because both read mCurrencyList directly.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.utils.CurrencyData;
import com.bellatia.calc.ui.fragment.ExchangeFragment;
import com.bellatia.libjee.utils.text.SearchMatch;
import com.bellatia.libjee.utils.text.StringMatcher;

import java.util.ArrayList;

public class CurrencyChooseListAdapter extends HeaderRecyclerViewAdapterV2 {

    private final String TAG = CurrencyChooseListAdapter.class.getSimpleName();

    private Context mApplContext;
    /**
     * Held by reference, not copied, so the caller's list is what gets bound.
     */
    private ArrayList<ExchangeFragment.CurrencyItem> mCurrencyList;
    /**
     * Item count reported to the adapter; it changes only in updateList, so edits to the list are
     * not seen until updateList runs.
     */
    private int mCount;
    private String mCheckedCode;

    private OnCurrencyChooseListener mListener;

    private String mQuery;
    private int mHighlightColor;

    public class BasicViewHolder extends RecyclerView.ViewHolder {
        final View bgLayout;
        final ImageView flagIv;
        final TextView codeTv;
        final TextView descTv;
        final ImageView checkIv;

        BasicViewHolder(View convertView) {
            super(convertView);
            bgLayout = convertView;
            flagIv = convertView.findViewById(R.id.flag_iv);
            codeTv = convertView.findViewById(R.id.code_tv);
            descTv = convertView.findViewById(R.id.description_tv);
            checkIv = convertView.findViewById(R.id.check_iv);

            // The click handler is attached once per holder and reads the position at click time,
            // so a recycled holder always reports the row it is showing.
            bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        try {
                            ExchangeFragment.CurrencyItem item = mCurrencyList.get(getAdapterPosition());
                            mListener.onCurrencyChosen(item.code);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
            });
        }
    }

    public CurrencyChooseListAdapter(Context context) {
        mApplContext = context.getApplicationContext();
        mHighlightColor = ContextCompat.getColor(context, R.color.desc_click_text);
    }

    /**
     * Returns the index of the first item whose code equals mCheckedCode, or 0 if none match. A
     * null checked code never matches, so it also gives 0. Example: codes [USD, EUR] with "EUR"
     * gives 1, but "JPY" gives 0, the same as a match on the first row.
     */
    public int getCheckedItemPosition() {
        for (int i = 0; i < mCurrencyList.size(); i++) {
            ExchangeFragment.CurrencyItem currencyItem = mCurrencyList.get(i);
            if (currencyItem.code.equals(mCheckedCode))
                return i;
        }
        return 0;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_currency_choose, parent, false);
        return new BasicViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, final int position) {
        ExchangeFragment.CurrencyItem item = mCurrencyList.get(position);

        BasicViewHolder viewHolder = (BasicViewHolder) holder;

        // Alternates row backgrounds: position 4 gets list_selector1, position 3 gets
        // list_selector2.
        viewHolder.bgLayout.setBackgroundResource(position % 2 == 0 ? R.color.list_selector1 : R.color.list_selector2);

        int resId = CurrencyData.getFlagResId(item.code);
        // A value of -1 means there is no flag; the image is then cleared so a recycled holder
        // does not keep the previous row's flag.
        if (resId != -1)
            viewHolder.flagIv.setImageResource(resId);
        else
            viewHolder.flagIv.setImageDrawable(null);

        if (mQuery == null) {
            viewHolder.codeTv.setText(item.code);
            viewHolder.descTv.setText(item.description);
        } else {
            // Highlight text.
            SearchMatch matchInfo = StringMatcher.find(item.code, mQuery);
            int start = matchInfo.getStart();
            // The span covers [start, start + length); for example, a match at start 1 with length
            // 2 in "EUR" colors "UR".
            int end = start + matchInfo.getLength();
            SpannableString spannable = new SpannableString(item.code);
            spannable.setSpan(new ForegroundColorSpan(mHighlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.codeTv.setText(spannable);

            matchInfo = StringMatcher.find(item.description, mQuery);
            start = matchInfo.getStart();
            end = start + matchInfo.getLength();
            spannable = new SpannableString(item.description);
            spannable.setSpan(new ForegroundColorSpan(mHighlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.descTv.setText(spannable);
        }
        // Favorites and plain items use different text colors, set on every bind because holders
        // are reused.
        int textColorResId;
        if (item.favorite) {
            textColorResId = R.color.saved_text;
        } else {
            textColorResId = R.color.main_text;
        }
        viewHolder.codeTv.setTextColor(ContextCompat.getColor(mApplContext, textColorResId));
        viewHolder.descTv.setTextColor(ContextCompat.getColor(mApplContext, textColorResId));

        // Check mark on the selected currency
        viewHolder.checkIv.setVisibility(mCheckedCode != null && mCheckedCode.equals(item.code) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Passing a null query shows plain text with no highlight.
     */
    public void setList(ArrayList<ExchangeFragment.CurrencyItem> list, String checkCode, String query) {
        mCurrencyList = list;
        mCheckedCode = checkCode;
        mQuery = query;

        updateList();
    }

    public void updateList() {
        // With no list yet, nothing is counted or redrawn.
        if (mCurrencyList == null) {
            return;
        }

        mCount = mCurrencyList.size();

        notifyDataSetChanged();
    }

    public interface OnCurrencyChooseListener {
        void onCurrencyChosen(String code);
    }

    public void setOnCurrencyChooseAdapterListener(OnCurrencyChooseListener listener) {
        mListener = listener;
    }
}
