/*
 * Shows saved discount calculations from DiscountHistoryTable as list rows. refresh loads every
 * stored row and caches the count. getView fills a recycled row through RowHolder with the memo,
 * the date, summary tags and a price breakdown, and at the same time builds a plain-text version
 * of the same data for sharing. Tapping or long-pressing the container, the tag area or the price
 * area opens one six-item menu, and DiscountActionListener carries out the chosen item through
 * this adapter's activity, listener and copyToClipboard.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.db.DiscountHistoryTable.DiscountHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.fragment.DiscountFragment.CalcType;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class DiscountHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Replaced on every refresh; getView reads it by list position.
     */
    private ArrayList<DiscountHistoryRow> rows;
    /**
     * Cached size of rows; getCount returns it, so it only matches rows through refresh.
     */
    private int count;
    /**
     * Package-visible so DiscountActionListener can show dialogs and read strings; the constructor
     * requires a MainActivity here.
     */
    Activity activity;
    /**
     * May be null; DiscountActionListener checks it before each call.
     */
    DiscountHistoryListener listener;
    /**
     * Application context for table access, used here and by DiscountNoteListener when saving a
     * memo.
     */
    Context appContext;

    public interface DiscountHistoryListener {
        void onItemLoad(int id);
        void onItemDeleted(int id);
        void onClearAll();
    }

    /**
     * The context must be a MainActivity or the cast throws; rows are loaded at once, so the list
     * can be drawn right after construction.
     */
    public DiscountHistoryAdapter(Context context) {
        Handler mHandler = new Handler();
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        refresh();
    }

    /**
     * Adds one title/value line to the price breakdown, taking the title from a string resource
     * id.
     */
    private void addRow(LinearLayout parent, int titleId, String value) {
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.menu_list_row, null);
        TextView titleView = (TextView) row.findViewById(R.id.title_view);
        titleView.setText(titleId);
        TextView valueView = (TextView) row.findViewById(R.id.value_view);
        valueView.setText(value);
        parent.addView(row);
    }

    /**
     * Same as addRow, but for a title already built as text, such as one that includes a formatted
     * rate.
     */
    private void addTextRow(LinearLayout parent, String title, String value) {
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.menu_list_row, null);
        TextView titleView = (TextView) row.findViewById(R.id.title_view);
        titleView.setText(title);
        TextView valueView = (TextView) row.findViewById(R.id.value_view);
        valueView.setText(value);
        parent.addView(row);
    }

    /**
     * Same as addRow, but keeps the styling of a title built with Html.fromHtml.
     */
    private void addSpannedRow(LinearLayout parent, Spanned title, String value) {
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.menu_list_row, null);
        TextView titleView = (TextView) row.findViewById(R.id.title_view);
        titleView.setText(title);
        TextView valueView = (TextView) row.findViewById(R.id.value_view);
        valueView.setText(value);
        parent.addView(row);
    }

    /**
     * Adds one summary chip to the wrapping tag area.
     */
    private void addTag(FlowLayout parent, String text) {
        ViewGroup tag = (ViewGroup) inflater.inflate(R.layout.price_tag, null);
        TextView textView = (TextView) tag.findViewById(R.id.tag_text);
        textView.setText(text);

        parent.addView(tag);
    }

    /**
     * Package-visible hook that DiscountActionListener uses to copy the share text.
     */
    void copyToClipboard(String text) {
        AndroidUtils.copyToClipboard(text);
    }

    /**
     * Reloads all stored rows and updates count before notifying, so getCount and getView see the
     * new data together.
     */
    public void refresh() {
        final DiscountHistoryTable table = DiscountHistoryTable.getInstance(appContext);
        rows = table.getRows();
        count = rows.size();

        notifyDataSetChanged();
    }

    public void setListener (DiscountHistoryListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view without a RowHolder tag is treated as missing and a fresh row is
        // inflated.
        RowHolder holder = convertView == null ? null : (RowHolder) convertView.getTag();

        if (convertView == null || holder == null) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                    R.layout.discount_history_list_row, null);
            holder = new RowHolder();
            holder.container = viewGroup.findViewById(R.id.container);
            holder.tagLayout = (FlowLayout) viewGroup.findViewById(R.id.tag_layout);
            holder.priceLayout = (LinearLayout) viewGroup.findViewById(R.id.price_layout);
            holder.noteLayout = (LinearLayout) viewGroup.findViewById(R.id.note_layout);
            holder.noteText = (TextView) viewGroup.findViewById(R.id.note_text);
            holder.dateLayout = (LinearLayout) viewGroup.findViewById(R.id.date_layout);
            holder.dateText = (TextView) viewGroup.findViewById(R.id.date_text);
            convertView = viewGroup;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row rather than whatever the view shows
        // later.
        final DiscountHistoryRow row = rows.get(position);

        // Collects the header lines of the share text: "[memo]" first when a memo exists, then the
        // formatted date.
        String memo = "";
        // Null and empty memos both hide the note area and add nothing to the share text.
        if (row.memo != null && row.memo.length() > 0) {
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.noteText.setText(row.memo);
            memo += "[" + row.memo + "]\n";
        } else {
            holder.noteLayout.setVisibility(View.GONE);
        }
        // A missing or empty date hides the date area; otherwise the same formatted text goes to
        // the view and to the share text.
        if (row.date != null && row.date.length() > 0) {
            DateTime dateTime = new DateTime(row.date);
            String dateStr = DateTime.formatDate(dateTime, 1) + " " +
                    DateTime.formatTimeDefault(dateTime, 3);
            holder.dateText.setText(dateStr);
            memo += dateStr + "\n";
            holder.dateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }

        // Read once and passed to every currency format call below, so all amounts in a row share
        // one symbol placement.
        final int currencyPosition = NumberFormatter.getCurrencyPosition();

        // Recycled views still hold the previous row's chips and price lines, so both areas are
        // cleared before refilling.
        holder.tagLayout.removeAllViews();
        holder.priceLayout.removeAllViews();

        // The array is indexed by enum ordinal. types_array must list one entry per
        // DiscountFragment.CalcType in declaration order, or the labels shift or the lookup throws.
        final String calcTypeName = activity.getResources().getStringArray(R.array.types_array)[row.calcType.ordinal()];
        // The price chip is always added, whatever the calculation type.
        final String principalStr = activity.getString(R.string.price) + ": " +
                NumberFormatter.formatNumber(row.principal, currencyPosition);
        addTag(holder.tagLayout, calcTypeName);
        addTag(holder.tagLayout, principalStr);
        // Share text so far: memo/date header, type name, price; each later chip appends "\n" plus
        // its text.
        String note = memo + calcTypeName + "\n" + principalStr;

        // Tax and extra rates are divided by 100 into fractions, e.g. "10" becomes 0.10. The main
        // rate is left as stored because only the non-amount branch uses it, multiplied by 100.
        double principalDbl = NumberFormatter.parseDoubleSafe(row.principal);
        double taxRateDbl = NumberFormatter.parseDoubleSafe(row.taxRate) / 100.0;
        double rateDbl = NumberFormatter.parseDoubleSafe(row.rate);
        double extraRateDbl = NumberFormatter.parseDoubleSafe(row.extraRate) / 100.0;
        double extraRate2Dbl = NumberFormatter.parseDoubleSafe(row.extraRate2) / 100.0;
        double extraRate3Dbl = NumberFormatter.parseDoubleSafe(row.extraRate3) / 100.0;

        double minusAmountDbl = NumberFormatter.parseDoubleSafe(row.minusAmount);
        double extraMinusAmountDbl = NumberFormatter.parseDoubleSafe(row.extraMinusAmount);
        double extraMinusAmount2Dbl = NumberFormatter.parseDoubleSafe(row.extraMinusAmount2);
        double extraMinusAmount3Dbl = NumberFormatter.parseDoubleSafe(row.extraMinusAmount3);

        // For DISCOUNT_AMOUNT the chips list the inputs: tax rate only when it is not zero, then
        // the main rate, then any extra rates.
        if (row.calcType == CalcType.DISCOUNT_AMOUNT) {
            if (taxRateDbl != 0) {
                final String taxRateTag = activity.getString(R.string.item_tax_rate) + ": " +
                        NumberFormatter.formatGrouped(
                                NumberFormatter.parseDoubleSafe(row.taxRate),
                                3) + "%";
                addTag(holder.tagLayout, taxRateTag);
                note += "\n" + taxRateTag;
            }

            // Unit "p" shows the rate as a percentage with up to three grouped digits; any other
            // unit shows it as a currency amount.
            final String rateStr = activity.getString(R.string.item_rate) + ": " +
                    (row.discountUnit.equals("p")
                            ? NumberFormatter.formatGrouped(
                                NumberFormatter.parseDoubleSafe(row.rate),
                                3) + "%"
                            : NumberFormatter.formatNumber(row.rate, currencyPosition));
            addTag(holder.tagLayout, rateStr);
            note += "\n" + rateStr;

            // This is a text comparison, so only the exact string "0" skips the chip; "0.0" would
            // still add one.
            if (!row.extraRate.equals("0")) {
                final String extRateStr = activity.getString(R.string.item_ext_value1) + ": " +
                        (row.extraDiscountUnit.equals("p")
                                ? NumberFormatter.formatGrouped(
                                    NumberFormatter.parseDoubleSafe(row.extraRate),
                                    3) + "%"
                                : NumberFormatter.formatNumber(row.extraRate, currencyPosition));
                addTag(holder.tagLayout, extRateStr);
                note += "\n" + extRateStr;
            }
            // The second and third extra rates are also skipped when null.
            if (row.extraRate2 != null && !row.extraRate2.equals("0")) {
                final String extRateStr = activity.getString(R.string.item_ext_value1) + ": " +
                        (row.extraDiscountUnit2.equals("p")
                                ? NumberFormatter.formatGrouped(
                                    NumberFormatter.parseDoubleSafe(row.extraRate2),
                                    3) + "%"
                                : NumberFormatter.formatNumber(row.extraRate2, currencyPosition));
                addTag(holder.tagLayout, extRateStr);
                note += "\n" + extRateStr;
            }
            if (row.extraRate3 != null && !row.extraRate3.equals("0")) {
                final String extRateStr = activity.getString(R.string.item_ext_value1) + ": " +
                        (row.extraDiscountUnit3.equals("p")
                                ? NumberFormatter.formatGrouped(
                                    NumberFormatter.parseDoubleSafe(row.extraRate3),
                                    3) + "%"
                                : NumberFormatter.formatNumber(row.extraRate3, currencyPosition));
                addTag(holder.tagLayout, extRateStr);
                note += "\n" + extRateStr;
            }
        } else {
            // Other calculation types show the amount taken off and the final price instead of the
            // inputs.
            final String minusPriceStr = activity.getString(R.string.minus_price) + ": " +
                    NumberFormatter.formatNumber(row.minusAmount, currencyPosition);
            addTag(holder.tagLayout, minusPriceStr);
            note += "\n" + minusPriceStr;

            final String finalPriceStr = activity.getString(R.string.final_price) + ": " +
                    NumberFormatter.formatNumber(row.finalAmount, currencyPosition);
            addTag(holder.tagLayout, finalPriceStr);
            note += "\n" + finalPriceStr;
        }

        // price breakdown shown in the list and appended to the shared text
        String priceTag = "";
        // afterTax is the base for this breakdown, e.g. principal 100 with tax "10" gives 100 ×
        // 1.10 = 110.
        if (row.calcType == CalcType.DISCOUNT_AMOUNT) {
            final double afterTax = principalDbl * (1 + taxRateDbl);
            // The list line shows the tax rate in small grey text through Html.fromHtml, while the
            // share text gets the plain "(…)" form of the same title.
            if (taxRateDbl != 0) {
                final String taxTitle = activity.getString(R.string.price_after_tax)
                        + " (" + activity.getString(R.string.item_tax_rate2, row.taxRate) + ")";
                final Spanned taxTitle2 = Html.fromHtml(activity.getString(R.string.price_after_tax)
                        + " <font color=#bbbbbb><small>(" +
                        activity.getString(R.string.item_tax_rate2, row.taxRate) + ")</small></font>");
                addSpannedRow(holder.priceLayout, taxTitle2, NumberFormatter.formatNumber(afterTax, currencyPosition, true));
                priceTag += taxTitle + ": " + NumberFormatter.formatNumber(afterTax, currencyPosition, true) + "\n";
            } else {
                addRow(holder.priceLayout, R.string.price, NumberFormatter.formatNumber(afterTax, currencyPosition, true));
                priceTag += activity.getString(R.string.price) + ": " + NumberFormatter.formatNumber(afterTax, currencyPosition, true) + "\n";
            }

            String notePerRate;
            // With percent units the label includes the rate value; otherwise it is the plain
            // minus-price label.
            if (row.discountUnit.equals("p"))
                notePerRate = activity.getString(R.string.total_minus_price_rate, row.rate);
            else
                notePerRate = activity.getString(R.string.minus_price);
            addTextRow(holder.priceLayout, notePerRate, NumberFormatter.formatNumber(row.minusAmount, currencyPosition, true));
            priceTag += notePerRate + ": " + NumberFormatter.formatNumber(row.minusAmount, currencyPosition, true) + "\n";

            // Here the check is on the parsed value, so an extra discount shows only when it
            // parses to something other than 0. Each line is marked with the current-price label
            // in grey.
            if (extraRateDbl != 0) {
                String priceTitle;
                if (row.extraDiscountUnit.equals("p"))
                    priceTitle = activity.getString(R.string.total_minus_price_rate, row.extraRate);
                else
                    priceTitle = activity.getString(R.string.minus_price);
                final Spanned noteSpan = Html.fromHtml(priceTitle +
                        " <font color=#bbbbbb><small>(" + activity.getString(R.string.current_price) + ")</small></font>");
                priceTitle += " (" + activity.getString(R.string.current_price) + ")";
                addSpannedRow(holder.priceLayout, noteSpan, NumberFormatter.formatNumber(row.extraMinusAmount, currencyPosition, true));
                priceTag += priceTitle + ": " + NumberFormatter.formatNumber(row.extraMinusAmount, currencyPosition, true) + "\n";
            }
            if (extraRate2Dbl != 0) {
                String priceTitle;
                if (row.extraDiscountUnit2.equals("p"))
                    priceTitle = activity.getString(R.string.total_minus_price_rate, row.extraRate2);
                else
                    priceTitle = activity.getString(R.string.minus_price);
                final Spanned noteSpan = Html.fromHtml(priceTitle +
                        " <font color=#bbbbbb><small>(" + activity.getString(R.string.current_price) + ")</small></font>");
                priceTitle += " (" + activity.getString(R.string.current_price) + ")";
                addSpannedRow(holder.priceLayout, noteSpan, NumberFormatter.formatNumber(row.extraMinusAmount2, currencyPosition, true));
                priceTag += priceTitle + ": " + NumberFormatter.formatNumber(row.extraMinusAmount2, currencyPosition, true) + "\n";
            }
            if (extraRate3Dbl != 0) {
                String priceTitle;
                if (row.extraDiscountUnit3.equals("p"))
                    priceTitle = activity.getString(R.string.total_minus_price_rate, row.extraRate3);
                else
                    priceTitle = activity.getString(R.string.minus_price);
                final Spanned noteSpan = Html.fromHtml(priceTitle +
                        " <font color=#bbbbbb><small>(" + activity.getString(R.string.current_price) + ")</small></font>");
                priceTitle += " (" + activity.getString(R.string.current_price) + ")";
                addSpannedRow(holder.priceLayout, noteSpan, NumberFormatter.formatNumber(row.extraMinusAmount3, currencyPosition, true));
                priceTag += priceTitle + ": " + NumberFormatter.formatNumber(row.extraMinusAmount3, currencyPosition, true) + "\n";
            }

            String notePerFinal;
            notePerFinal = activity.getString(R.string.final_price);
            // The final amount comes from the stored row and is not recomputed here.
            addTextRow(holder.priceLayout, notePerFinal, NumberFormatter.formatNumber(row.finalAmount, currencyPosition, true));
            priceTag += notePerFinal + ": " + NumberFormatter.formatNumber(row.finalAmount, currencyPosition, true) + "\n";

            // Total discount percent is the sum of all four amounts taken off over the after-tax
            // price, e.g. (11 + 5.5) / 110 × 100 = 15%. With afterTax 0 the double division gives
            // NaN or Infinity instead of throwing.
            double totalRate = minusAmountDbl + extraMinusAmountDbl + extraMinusAmount2Dbl + extraMinusAmount3Dbl;
            double totalRatePercent = totalRate / afterTax * 100;

            addRow(holder.priceLayout, R.string.item_total_rate, NumberFormatter.formatGrouped(totalRatePercent,
                    3) + "%");
            final String rateTotalStr = activity.getString(R.string.item_total_rate) + ": " + NumberFormatter.formatGrouped(totalRatePercent,
                    3) + "%\n";
            priceTag += rateTotalStr;
        } else {
            // In this branch the stored rate is a fraction, e.g. 0.25 × 100 = 25, shown as "25%".
            final double totalRate = rateDbl * 100;
            final String totalRateTitleStr = activity.getString(R.string.item_discount_rate);
            final String totalRateStr = NumberFormatter.formatGrouped(totalRate, 3) + "%";
            // this row uses its own layout instead of the regular price row
            ViewGroup rateRow = (ViewGroup) inflater.inflate(R.layout.discount_history_total_row, null);
            ((TextView) rateRow.findViewById(R.id.title_view)).setText(totalRateTitleStr);
            ((TextView) rateRow.findViewById(R.id.value_view)).setText(totalRateStr);
            holder.priceLayout.addView(rateRow);
            // Assigned rather than appended; priceTag is still empty in this branch, so the result
            // is the same.
            priceTag = totalRateTitleStr + ": " + NumberFormatter.formatGrouped(
                    totalRate, 3) + "%\n";
        }

        // Becomes the note in DiscountActionListener, which copies it or shows it in the details
        // dialog.
        final String shareMessage = note + "\n\n" + priceTag + "\n" + "http://app.example/promo";

        // All six handlers below open the same menu. They are set again on every bind so a
        // recycled view acts on the row it now shows, and the label order must match the cases in
        // DiscountActionListener.onItemSelected.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] values = {
                        activity.getString(R.string.menu_memo),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_del),
                        activity.getString(R.string.menu_details),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_list_title),
                        null, values, true,
                        new DiscountActionListener(DiscountHistoryAdapter.this, row, shareMessage));
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] values = {
                        activity.getString(R.string.menu_memo),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_del),
                        activity.getString(R.string.menu_details),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_list_title),
                        null, values, true,
                        new DiscountActionListener(DiscountHistoryAdapter.this, row, shareMessage));
                // Returning true consumes the long press, so no click is also delivered.
                return true;
            }
        });
        holder.tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] values = {
                        activity.getString(R.string.menu_memo),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_del),
                        activity.getString(R.string.menu_details),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_list_title),
                        null, values, true,
                        new DiscountActionListener(DiscountHistoryAdapter.this, row, shareMessage));
            }
        });
        holder.tagLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] values = {
                        activity.getString(R.string.menu_memo),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_del),
                        activity.getString(R.string.menu_details),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_list_title),
                        null, values, true,
                        new DiscountActionListener(DiscountHistoryAdapter.this, row, shareMessage));
                return true;
            }
        });
        holder.priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] values = {
                        activity.getString(R.string.menu_memo),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_del),
                        activity.getString(R.string.menu_details),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_list_title),
                        null, values, true,
                        new DiscountActionListener(DiscountHistoryAdapter.this, row, shareMessage));
            }
        });
        holder.priceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] values = {
                        activity.getString(R.string.menu_memo),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_del),
                        activity.getString(R.string.menu_details),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };
                DialogUtils.showListDialog(activity, activity.getString(R.string.menu_list_title),
                        null, values, true,
                        new DiscountActionListener(DiscountHistoryAdapter.this, row, shareMessage));
                return true;
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag so recycling skips the
     * findViewById calls.
     */
    public static class RowHolder {
        public View container;
        public FlowLayout tagLayout;
        public LinearLayout priceLayout;
        public LinearLayout noteLayout;
        public TextView noteText;
        public LinearLayout dateLayout;
        public TextView dateText;
    }
}
