/*
 * Shows a searchable list of currency items in a RecyclerView that has no header or footer, each
 * row showing a flag icon, the code as title and the description as subtitle. setList stores the
 * list, the selected code and the query together, and bindBodyViewHolder reads all three, so they
 * are always replaced as a set. When a query is present, the range that TextSource.findRange
 * returns is tinted with highlightColor in both the title and the subtitle. Tapping a row passes
 * its code to the CodeSelectListener, and indexOfSelectedCode gives callers the selected row's
 * position.
 */
package com.bellatia.calc.adapter;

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

import com.bellatia.calc.R;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.ui.fragment.CurrencyExchangeFragment.CurrencyItem;
import com.bellatia.libjee.utils.text.TextRange;
import com.bellatia.libjee.utils.text.TextSource;

import java.util.ArrayList;

public class CodeSearchAdapter extends HeaderRecyclerViewAdapter {

    private Context context;
    private CodeSearchAdapter.CodeSelectListener listener;
    /**
     * Taken from the size of the last non-null list given to setList; a null list leaves it
     * unchanged.
     */
    private int itemCount;
    private ArrayList<CurrencyItem> items;
    private String selectedCode;
    private String query;
    /**
     * Tint for query matches; it is public so callers can override the primary color read in the
     * constructor.
     */
    public int highlightColor;

    public interface CodeSelectListener {
        void onCodeSelected(String code);
    }

    public CodeSearchAdapter(Context context) {
        // Only the application context is kept, while the color below is resolved from the context
        // that was passed in.
        this.context = context.getApplicationContext();
        highlightColor = ContextCompat.getColor(context, R.color.primary_color);
    }

    @Override
    public int getBodyCount() {
        return itemCount;
    }

    @Override
    public int getBodyItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.code_search_item, parent, false);
        return new SearchItemViewHolder(v);
    }

    @Override
    public void bindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        CurrencyItem item = items.get(position);
        SearchItemViewHolder itemViewHolder = (SearchItemViewHolder) holder;
        // Rows alternate backgrounds by position: 0, 2, 4 use the even color and 1, 3, 5 the odd
        // one.
        itemViewHolder.itemView.setBackgroundResource(position % 2 == 0 ? R.color.list_item_even : R.color.list_item_odd);
        int flagResId = CalcData.getFlagResId(item.code);
        // -1 means no flag resource; the icon is then cleared.
        if (flagResId != -1) {
            itemViewHolder.icon.setImageResource(flagResId);
        } else {
            itemViewHolder.icon.setImageDrawable(null);
        }
        // Only a null query skips highlighting; any non-null query goes through findRange for both
        // lines.
        if (query == null) {
            itemViewHolder.titleView.setText(item.code);
            itemViewHolder.subtitleView.setText(item.description);
        } else {
            TextRange range = TextSource.findRange(item.code, query);
            final int start = range.getStart();
            // The span end is exclusive, so a range starting at 1 with length 2 tints characters 1
            // and 2.
            final int end = start + range.getLength();

            Spannable titleSpanText = new SpannableString(item.code);
            titleSpanText.setSpan(new ForegroundColorSpan(highlightColor),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemViewHolder.titleView.setText(titleSpanText);

            range = TextSource.findRange(item.description, query);

            final int start2 = range.getStart();
            final int end2 = start2 + range.getLength();

            Spannable subTitleSpanText = new SpannableString(item.description);
            subTitleSpanText.setSpan(new ForegroundColorSpan(highlightColor),
                    start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemViewHolder.subtitleView.setText(subTitleSpanText);
        }
        // Favorite items use the custom title color for both lines; all others use the secondary
        // text color.
        int colorResId = item.isFavorite ? R.color.custom_title_text_color : R.color.theme_text_color_secondary;
        itemViewHolder.titleView.setTextColor(ContextCompat.getColor(context, colorResId));
        itemViewHolder.subtitleView.setTextColor(ContextCompat.getColor(context, colorResId));
        // INVISIBLE rather than GONE keeps the check icon's space, so rows line up whether or not
        // they are selected.
        itemViewHolder.selectedIcon.setVisibility(selectedCode != null && selectedCode.equals(item.code) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setListener(CodeSearchAdapter.CodeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null list still stores the new selection and query, but it triggers no refresh and keeps
     * the previous itemCount.
     */
    public void setList(ArrayList<CurrencyItem> list, String selectedCode, String query) {
        String msg = "setList, list size: " + (list == null ? "null" : list.size()) + ", code: " + selectedCode + ", query: " + query;
        this.items = list;
        this.selectedCode = selectedCode;
        this.query = query;
        if (this.items != null) {
            this.itemCount = this.items.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Falls back to 0 when no item matches, which includes a null selectedCode, because
     * String.equals(null) is false.
     */
    public int indexOfSelectedCode() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).code.equals(selectedCode)) {
                return i;
            }
        }
        return 0;
    }

    public class SearchItemViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final ImageView icon;
        final TextView titleView, subtitleView;
        final ImageView selectedIcon;

        SearchItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.icon = itemView.findViewById(R.id.icon);
            this.titleView = itemView.findViewById(R.id.title);
            this.subtitleView = itemView.findViewById(R.id.subtitle);
            this.selectedIcon = itemView.findViewById(R.id.selected_icon);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after the holders have
                    // been created.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION occurs while the row is being removed or the adapter is
                        // mid-update; such taps are ignored.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        CurrencyItem item = items.get(position);
                        listener.onCodeSelected(item.code);
                    }
                }
            });
        }
    }
}
