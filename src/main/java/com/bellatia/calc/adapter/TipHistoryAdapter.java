package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;
import app.calc.prefs.StringUtils;

import java.util.ArrayList;

/**
 * Shows saved tip calculations as list rows. reloadRows reads all rows from TipHistoryTable and
 * caches the list and its size. getView fills a recycled row view with the memo, the date and
 * input chips, recomputes the six results from the stored bill, tip percent, party size and tax,
 * and builds a plain-text summary of all of it. Taps and long presses open a six-option menu, and
 * the choice goes to a TipActionListener holding this adapter, the row and that summary. That
 * listener reaches back into the package-private activity and listener fields.
 */
public class TipHistoryAdapter extends BaseAdapter {

    /**
     * Application context used for the table singleton and the share text's owner lookups.
     */
    Context appContext;
    /**
     * TipActionListener reads this field to show dialogs and fetch strings.
     */
    Activity activity;

    /**
     * Cached snapshot of the table that changes only in reloadRows.
     */
    private ArrayList<TipHistoryTable.TipHistoryRow> rows;
    /**
     * Always equals rows.size() after reloadRows, and getCount returns it.
     */
    private int count;
    private LayoutInflater inflater = null;

    /**
     * Caches one row's child views so that recycled rows are refilled without repeated lookups.
     */
    public static class ViewHolder {
        public View root;
        public FlowLayout flowLayout;
        public LinearLayout resultLayout;
        public LinearLayout noteLayout;
        public TextView noteText;
        public LinearLayout amountLayout;
        public TextView periodText;
    }

    /**
     * Delete, load and clear-all requests from TipActionListener arrive here, and the owner
     * supplies the listener through setListener.
     */
    public interface TipHistoryListener {
        void onClearAll();
        void onLoad(int id);
        void onDelete(int id);
    }

    /**
     * Package-private so that TipActionListener can test it for null before forwarding.
     */
    TipHistoryListener listener;

    public void setListener(TipHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * The context must be a MainActivity, because the cast throws ClassCastException otherwise.
     */
    public TipHistoryAdapter(Context context) {
        Handler mHandler = new Handler();

        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loads rows at once, so the list shows data as soon as it is attached.
        reloadRows();
    }

    /**
     * Unlike the loan adapter, the label arrives as a ready string, so one fetched string serves
     * both the screen line and the share text.
     */
    private void addRow(LinearLayout layout, String field, String value) {
        ViewGroup rowLayout = (ViewGroup) inflater.inflate(R.layout.row_result, null);
        TextView fieldText = (TextView) rowLayout.findViewById(R.id.field);
        fieldText.setText(field);
        TextView valueText = (TextView) rowLayout.findViewById(R.id.value);
        valueText.setText(value);
        layout.addView(rowLayout);
    }

    /**
     * Inflates one chip with the given text and appends it to the flow layout.
     */
    private void addFlowItem(FlowLayout layout, String value) {
        ViewGroup flowLayout = (ViewGroup) inflater.inflate(R.layout.flow_item, null);
        TextView valueText = (TextView) flowLayout.findViewById(R.id.flow_text);
        valueText.setText(value);
        layout.addView(flowLayout);
    }

    private void copyToClipboard(String text) {
        AndroidUtils.copyToClipboard(text);
    }

    /**
     * Re-reads the table and notifies the list. Call it after any table change, or getCount and
     * getView keep serving the old snapshot.
     */
    public void reloadRows() {
        rows = TipHistoryTable.getInstance(appContext).getRows();
        count = rows.size();
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift when rows change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder = null;

        // A recycled view without a holder tag gives a null holder and triggers a fresh inflate
        // below.
        if (convertView != null) 
        	holder = (ViewHolder) convertView.getTag();

        if (convertView == null || holder == null) {
            view = inflater.inflate(R.layout.row_tip, null);

            holder = new ViewHolder();

            holder.root = (View) view.findViewById(R.id.root_layout);
            holder.flowLayout = (FlowLayout) view.findViewById(R.id.flow_inputs);
            holder.resultLayout = (LinearLayout) view.findViewById(R.id.result_layout);

            holder.noteLayout = (LinearLayout) view.findViewById(R.id.row_note_layout);
            holder.noteText = (TextView) view.findViewById(R.id.row_note_text);

            holder.amountLayout = (LinearLayout) view.findViewById(R.id.amount_layout);
            holder.periodText = (TextView) view.findViewById(R.id.row_period_text);

            // The tag lets a later call reuse this holder through convertView.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is valid only while rows and count come from the same reloadRows call.
        final TipHistoryTable.TipHistoryRow row = rows.get(position);

        // the string helpers are static and are called through a typed null reference
        StringUtils strUtils = null;

        // Collects the memo, date and input lines; the results are collected in showshareStr and
        // joined at the end.
        String stringShare = "";
        // Both branches set visibility, because a recycled view may still show the previous row's
        // note.
        if (row.memo != null && row.memo.length() > 0) {
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.noteText.setText(row.memo);
            stringShare = strUtils.appendWrapped(new StringBuilder().append(stringShare).append("["), row.memo, "]\n");
        } else {
            holder.noteLayout.setVisibility(View.GONE);
        }
        // A null or empty date hides the date area instead of parsing it.
        if (row.date != null && row.date.length() > 0) {
            DateTime dt = new DateTime(row.date);
            final String dateString = DateTime.formatDate(dt, 1) + " "
                    + DateTime.formatTimeDefault(dt, 3);
            holder.periodText.setText(dateString);
            stringShare += dateString + "\n";
            holder.amountLayout.setVisibility(View.VISIBLE);
        } else {
            holder.amountLayout.setVisibility(View.GONE);
        }

        // Fetched once and applied to every result amount below.
        final int currencyPosition = NumberFormatter.getCurrencyPosition();

        double billTotal = 0d;
        double tip = 0d;
        double taxAmount = 0d;
        double numberOfPerson = 0d;

        // Clears the previous row's chips and result lines from a recycled view, or the new ones
        // would stack after them.
        holder.flowLayout.removeAllViews();
        holder.resultLayout.removeAllViews();

        // Each input becomes a "label: value" chip, and the chip text is also kept for the share
        // text.
        StringBuilder sb = new StringBuilder();
        strUtils.appendString(activity, R.string.tipcalc_billamount_label, sb, ": ");
        String str = sb.append(NumberFormatter.formatNumber(row.billAmount)).toString();
        addFlowItem(holder.flowLayout, str);
        final String billAmountString = str;
        sb = new StringBuilder();
        strUtils.appendString(activity, R.string.tipcalc_tipped_label, sb, ": ");
        // The tip is shown as the stored percent, for example 15 becomes "15%", while the
        // arithmetic below uses 0.15.
        str = sb.append(NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.tipPercent))).append("%").toString();
        addFlowItem(holder.flowLayout, str);
        final String tippedString = str;
        sb = new StringBuilder();
        strUtils.appendString(activity, R.string.tipcalc_numofperson_label, sb, ": ");
        str = sb.append(NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.numPeople))).toString();
        addFlowItem(holder.flowLayout, str);
        final String numOfPersonString = str;
        sb = new StringBuilder();
        strUtils.appendString(activity, R.string.tipcalc_taxamount_label, sb, ": ");
        // The tax text is built here but added as a chip only when the tax parses to non-zero.
        str = sb.append(NumberFormatter.formatNumber(row.salesTax)).toString();
        final String taxString = str;


        // The stored strings are parsed again for arithmetic, because the chips above keep only
        // formatted text.
        billTotal = NumberFormatter.parseDoubleSafe(row.billAmount);
        // The percent becomes a fraction, so 15 gives 0.15.
        tip = NumberFormatter.parseDoubleSafe(row.tipPercent) / 100.0;
        numberOfPerson = NumberFormatter.parseDoubleSafe(row.numPeople);
        taxAmount = NumberFormatter.parseDoubleSafe(row.salesTax);
        // Puts bill, tip and party size on separate lines after any memo and date lines.
        stringShare = strUtils.concatBuilder(stringShare, billAmountString, "\n", tippedString, "\n")
                .append(numOfPersonString)
                .toString();
        // Any non-zero tax, negative included, adds the tax chip and line, but only a positive tax
        // is subtracted below.
        if (taxAmount != 0) {
            addFlowItem(holder.flowLayout, taxString);
            stringShare = strUtils.concat(stringShare, "\n", taxString);
        }

        final double no_tax_billTotal;
        final double totalTip;
        final double billAmountPerPerson, tipAmountPerPerson, totalAmountPerPerson;
        final double totalAmount;

        // The tip is charged on the pre-tax amount. For example, a bill of 110 with tax 10 gives a
        // base of 100, while a tax of 0 or less leaves the bill unchanged.
        if (taxAmount > 0d)
            no_tax_billTotal = billTotal - taxAmount;
        else
            no_tax_billTotal = billTotal;
        // Continuing the example with a 15% tip gives a total tip of 15.
        totalTip = no_tax_billTotal * tip;
        // Per-person amounts divide the full bill including tax. With 2 people, the bill per
        // person is 55, the tip per person is 7.5, and the total per person is 62.5. A party size
        // of 0 gives Infinity or NaN, because double division does not throw.
        billAmountPerPerson = billTotal / numberOfPerson;
        // The total is the full bill plus the tip, which is 125 in the example.
        totalAmount = billTotal + totalTip;
        tipAmountPerPerson = totalTip / numberOfPerson;
        totalAmountPerPerson = billAmountPerPerson + tipAmountPerPerson;

        // Each label string is fetched once and used for both the on-screen line and its
        // share-text line.
        String label = activity.getString(R.string.tipcalc_notaxamount_label);
        addRow(holder.resultLayout, label,
                NumberFormatter.formatNumber(no_tax_billTotal, currencyPosition, true));
        // Each of the six results adds a "label: amount" line ending in a newline to showshareStr,
        // in screen order.
        String showshareStr = strUtils.appendFormatted(no_tax_billTotal, currencyPosition, true,
                strUtils.concatBuilder("", label, ": "), "\n");

        label = activity.getString(R.string.tipcalc_totaltip_label);
        addRow(holder.resultLayout, label,
                NumberFormatter.formatNumber(totalTip, currencyPosition, true));
        showshareStr = strUtils.appendFormatted(totalTip, currencyPosition, true,
                strUtils.concatBuilder(showshareStr, label, ": "), "\n");

        label = activity.getString(R.string.tipcalc_total_label);
        addRow(holder.resultLayout, label,
                NumberFormatter.formatNumber(totalAmount, currencyPosition, true));
        showshareStr = strUtils.appendFormatted(totalAmount, currencyPosition, true,
                strUtils.concatBuilder(showshareStr, label, ": "), "\n");

        label = activity.getString(R.string.tipcalc_amountperperson_label);
        addRow(holder.resultLayout, label,
                NumberFormatter.formatNumber(billAmountPerPerson, currencyPosition, true));
        showshareStr = strUtils.appendFormatted(billAmountPerPerson, currencyPosition, true,
                strUtils.concatBuilder(showshareStr, label, ": "), "\n");

        label = activity.getString(R.string.tipcalc_tipperperson_label);
        addRow(holder.resultLayout, label,
                NumberFormatter.formatNumber(tipAmountPerPerson, currencyPosition, true));
        showshareStr = strUtils.appendFormatted(tipAmountPerPerson, currencyPosition, true,
                strUtils.concatBuilder(showshareStr, label, ": "), "\n");

        label = activity.getString(R.string.tipcalc_totalperperson_label);
        addRow(holder.resultLayout, label,
                NumberFormatter.formatNumber(totalAmountPerPerson, currencyPosition, true));
        showshareStr = strUtils.appendFormatted(totalAmountPerPerson, currencyPosition, true,
                strUtils.concatBuilder(showshareStr, label, ": "), "\n");

        // The share text is the inputs, a blank line, the six results, and then a link on its own
        // line.
        final String shareText = strUtils.concat(stringShare, "\n\n", showshareStr, "\n", "http://calc.example/share");

        // All six handlers offer the same options in the same order, and TipActionListener's
        // switch depends on that order.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = new CharSequence[] {activity.getString(R.string.label_edit),
                        activity.getString(R.string.label_delete),
                        activity.getString(R.string.action_copy),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.msg_resubmit),
                        activity.getString(R.string.label_dismiss)};

                DialogUtils.showListDialog(activity,
                        activity.getString(R.string.msg_select_option),
                        null,
                        items,
                        true,
                        new TipActionListener(TipHistoryAdapter.this, row, shareText));
            }
        });

        // Each handler captures this row and shareText, and getView replaces the handlers every
        // time a view is rebound.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] items = new CharSequence[] {activity.getString(R.string.label_edit),
                        activity.getString(R.string.label_delete),
                        activity.getString(R.string.action_copy),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.msg_resubmit),
                        activity.getString(R.string.label_dismiss)};

                DialogUtils.showListDialog(activity,
                        activity.getString(R.string.msg_select_option),
                        null,
                        items,
                        true,
                        new TipActionListener(TipHistoryAdapter.this, row, shareText));

                // Returning true consumes the long press so that the click handler does not also
                // run.
                return true;
            }
        });

        // The inner layouts get the same menu as the root, so taps on their areas also open it.
        holder.flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = new CharSequence[] {activity.getString(R.string.label_edit),
                        activity.getString(R.string.label_delete),
                        activity.getString(R.string.action_copy),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.msg_resubmit),
                        activity.getString(R.string.label_dismiss)};

                DialogUtils.showListDialog(activity,
                        activity.getString(R.string.msg_select_option),
                        null,
                        items,
                        true,
                        new TipActionListener(TipHistoryAdapter.this, row, shareText));
            }
        });

        holder.flowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final CharSequence[] items = new CharSequence[] {activity.getString(R.string.label_edit),
                        activity.getString(R.string.label_delete),
                        activity.getString(R.string.action_copy),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.msg_resubmit),
                        activity.getString(R.string.label_dismiss)};

                DialogUtils.showListDialog(activity,
                        activity.getString(R.string.msg_select_option),
                        null,
                        items,
                        true,
                        new TipActionListener(TipHistoryAdapter.this, row, shareText));
                return true;
            }
        });

        holder.resultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = new CharSequence[] {activity.getString(R.string.label_edit),
                        activity.getString(R.string.label_delete),
                        activity.getString(R.string.action_copy),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.msg_resubmit),
                        activity.getString(R.string.label_dismiss)};

                DialogUtils.showListDialog(activity,
                        activity.getString(R.string.msg_select_option),
                        null,
                        items,
                        true,
                        new TipActionListener(TipHistoryAdapter.this, row, shareText));
            }
        });

        holder.resultLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final CharSequence[] items = new CharSequence[] {activity.getString(R.string.label_edit),
                        activity.getString(R.string.label_delete),
                        activity.getString(R.string.action_copy),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.msg_resubmit),
                        activity.getString(R.string.label_dismiss)};

                DialogUtils.showListDialog(activity,
                        activity.getString(R.string.msg_select_option),
                        null,
                        items,
                        true,
                        new TipActionListener(TipHistoryAdapter.this, row, shareText));
                return true;
            }
        });

        // Returns either the freshly inflated view or the refilled recycled one.
        return view;
    }

}
