/*
 * Shows saved loan calculations as list rows. reloadRows reads all rows from LoanHistoryTable and
 * caches the list and its size, and getView fills a recycled row view with the memo, the date,
 * input chips and four result lines. While it fills a row, getView also builds a plain-text
 * summary of the same values. A tap or long press opens a six-option menu, and the choice goes to
 * a LoanOptionListener that holds this adapter, the row and that summary. LoanHistoryListener
 * declares the clear-all, delete and load callbacks that an outside owner supplies through
 * setListener.
 */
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
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;
import app.util.AppUtils;
import app.calc.prefs.StringUtils;

import java.util.ArrayList;

public class LoanHistoryAdapter extends BaseAdapter {

    /**
     * Application context used for the table singleton, so the table does not hold the activity.
     */
    Context appContext;
    /**
     * Used for resources, strings and dialogs; LoanOptionListener receives this adapter and can
     * reach this package-private field.
     */
    Activity activity;

    /**
     * Cached snapshot of the table; it changes only when reloadRows runs, so table edits are
     * invisible until then.
     */
    private ArrayList<LoanHistoryTable.LoanHistoryRow> rows;
    /**
     * Kept in step with rows.size() by reloadRows, and getCount returns it unchanged.
     */
    private int count;
    private LayoutInflater inflater = null;

    /**
     * Caches the child views of one row layout so that a recycled row is refilled without repeated
     * findViewById lookups.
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

    public interface LoanHistoryListener {
        void onClearAll();
        void onDelete(int id);
        void onLoad(int id);
    }

    LoanHistoryListener listener;

    public void setListener(LoanHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * The context must be a MainActivity, because the cast throws a ClassCastException for any
     * other context.
     */
    public LoanHistoryAdapter(Context context) {
        Handler mHandler = new Handler();

        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loads rows at construction, so the list has data as soon as the adapter is attached.
        reloadRows();
    }

    /**
     * Inflates one label/value line, sets the label from a string resource, and appends it to the
     * result layout.
     */
    private void addRow(LinearLayout layout, int resId, String value) {
        ViewGroup rowLayout = (ViewGroup) inflater.inflate(R.layout.row_result, null);
        TextView fieldText = (TextView) rowLayout.findViewById(R.id.field);
        fieldText.setText(resId);
        TextView valueText = (TextView) rowLayout.findViewById(R.id.value);
        valueText.setText(value);
        layout.addView(rowLayout);
    }

    /**
     * Inflates one chip holding the given text and appends it after any chips already in the flow
     * layout.
     */
    private void addFlowItem(FlowLayout layout, String value) {
        ViewGroup flowLayout = (ViewGroup) inflater.inflate(R.layout.flow_item, null);
        TextView valueText = (TextView) flowLayout.findViewById(R.id.flow_text);
        valueText.setText(value);
        layout.addView(flowLayout);
    }

    void copyToClipboard(String text) {
        AndroidUtils.copyToClipboard(text);
    }

    /**
     * Re-queries every row and then calls notifyDataSetChanged, so that the attached list re-asks
     * getCount and getView. Call this after any insert, update or delete in the table.
     */
    public void reloadRows() {
        rows = LoanHistoryTable.getInstance(appContext).getRows();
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
        // The position serves as the id, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder = null;

        // A recycled view whose tag is not set yields a null holder, and the next check then
        // inflates a fresh view.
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

            // Storing the holder as the tag lets a later getView call reuse these lookups through
            // convertView.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // The position must be below count, which matches rows.size() only while rows and count
        // come from the same reloadRows call.
        final LoanHistoryTable.LoanHistoryRow row = rows.get(position);

        // the string helpers are static and are called through a typed null reference
        StringUtils strUtils = null;

        // Accumulates the input half of the share text; the results are built separately and
        // joined to it at the end.
        String stringShare = "";
        // Visibility is set in both branches, because a recycled view may still show the previous
        // row's note.
        if (row.memo != null && row.memo.length() > 0) {
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.noteText.setText(row.memo);
            // For example, the memo "car" adds "[car]\n" at the head of the share text.
            stringShare = new StringBuilder().append(stringShare).append("[").append(row.memo).append("]\n").toString();
        } else {
            holder.noteLayout.setVisibility(View.GONE);
        }
        // An empty or null date hides the date area instead of parsing it; both branches reset the
        // visibility for the same recycling reason.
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

        // Read once per row, and every amount below is formatted with this same value.
        final int currencyPosition = NumberFormatter.getCurrencyPosition();

        // Recycled views still hold the previous row's chips and result lines, and without
        // clearing them the new items would stack on top of the old ones.
        holder.flowLayout.removeAllViews();
        holder.resultLayout.removeAllViews();

        // The row's savingsType ordinal indexes this array, so the array needs an entry for each
        // enum constant, in declaration order.
        final String[] methodNames = activity.getResources().getStringArray(R.array.loancalc_method_items);

        StringBuilder sb = new StringBuilder();
        strUtils.appendString(activity, R.string.loan_amount_label, sb, ": ");
        sb.append(NumberFormatter.formatNumber(row.principal, currencyPosition));
        final String loanAmountStr = sb.toString();

        // The label is built once and reused as the prefix of whichever unit branch runs.
        String termLabel = strUtils.appendString(activity, R.string.loan_term_label, new StringBuilder(), ": ").toString();
        final String loanTermStr;
        // Only the exact unit "m" shows the stored period as months; any other value, including a
        // different case, falls to the years branch.
        if (row.periodUnit.equals("m")) {
            sb = strUtils.newBuilder(termLabel).append(row.period).append(" ");
            loanTermStr = strUtils.appendString(activity, R.string.mon, sb, "").toString();
        } else {
            // Converts stored months to whole years by integer division; a period of 30 shows as 2
            // years, and the 6 left over are dropped.
            sb = strUtils.newBuilder(termLabel).append(AppUtils.parseIntSafe(row.period) / 12).append(" ");
            loanTermStr = strUtils.appendString(activity, R.string.year, sb, "").toString();
        }

        sb = new StringBuilder();
        strUtils.appendString(activity, R.string.loan_apr_label, sb, ": ");
        // The APR text is parsed and then reformatted with grouping, and a percent sign is added
        // after it.
        final String loanAprStr = sb.append(NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.intRate), 3)).append("%").toString();

        // Chip order is method, amount, term, APR and then optional grace; the share text follows
        // the same order.
        addFlowItem(holder.flowLayout, methodNames[row.savingsType.ordinal()]);
        addFlowItem(holder.flowLayout, loanAmountStr);
        addFlowItem(holder.flowLayout, loanTermStr);
        addFlowItem(holder.flowLayout, loanAprStr);
        // Puts the method, amount, term and APR on separate lines after any memo and date lines.
        stringShare = strUtils.newBuilder(strUtils.concat(stringShare, methodNames[row.savingsType.ordinal()], "\n", loanAmountStr, "\n"))
                .append(loanTermStr).append("\n").append(loanAprStr).toString();

        // Zero, which also covers a grace period that parseIntSafe cannot parse into a non-zero
        // int, shows no grace chip and adds no grace line.
        int grace = AppUtils.parseIntSafe(row.gracePeriod);
        if (grace != 0) {
            String graceLabel = strUtils.appendString(activity, R.string.loan_grace_label, new StringBuilder(), ": ").toString();
            final String loanGraceStr;
            // Uses the same month/year rule as the loan term; a 36-month grace period in the year
            // branch shows as 3.
            if (row.gracePeriodUnit.equals("m")) {
                sb = strUtils.newBuilder(graceLabel).append(row.gracePeriod).append(" ");
                loanGraceStr = strUtils.appendString(activity, R.string.mon, sb, "").toString();
            } else {
                // The year branch divides the parsed int, while the month branch shows the raw
                // stored text.
                sb = strUtils.newBuilder(graceLabel).append(grace / 12).append(" ");
                loanGraceStr = strUtils.appendString(activity, R.string.year, sb, "").toString();
            }
            addFlowItem(holder.flowLayout, loanGraceStr);
            // The grace line is appended only after the APR line, so it stays last among the
            // inputs.
            stringShare = strUtils.concat(stringShare, "\n", loanGraceStr);
        }

        // Each result is parsed from its stored string, shown as a result line, and added to
        // showsShareStr under the same label.
        double monthlyPayment = NumberFormatter.parseDoubleSafe(row.monthlyPayment);
        addRow(holder.resultLayout, R.string.loan_monthpayment_label,
                NumberFormatter.formatNumber(monthlyPayment, currencyPosition, true));
        // showsShareStr collects the four results, each ending with a newline, in the same order
        // as the result lines on screen.
        sb = strUtils.newBuilder("");
        strUtils.appendString(activity, R.string.loan_monthpayment_label, sb, ": ");
        String showsShareStr = sb.append(NumberFormatter.formatNumber(monthlyPayment, currencyPosition, true)).append("\n").toString();

        double totalPayment = NumberFormatter.parseDoubleSafe(row.totalPayment);
        addRow(holder.resultLayout, R.string.loan_totalpayment_label,
                NumberFormatter.formatNumber(totalPayment, currencyPosition, true));
        sb = strUtils.newBuilder(showsShareStr);
        strUtils.appendString(activity, R.string.loan_totalpayment_label, sb, ": ");
        showsShareStr = sb.append(NumberFormatter.formatNumber(totalPayment, currencyPosition, true)).append("\n").toString();

        double monthlyInterest = NumberFormatter.parseDoubleSafe(row.monthlyInterest);
        addRow(holder.resultLayout, R.string.loan_monthinterest_label,
                NumberFormatter.formatNumber(monthlyInterest, currencyPosition, true));
        sb = strUtils.newBuilder(showsShareStr);
        strUtils.appendString(activity, R.string.loan_monthinterest_label, sb, ": ");
        showsShareStr = sb.append(NumberFormatter.formatNumber(monthlyInterest, currencyPosition, true)).append("\n").toString();

        double totalInterest = NumberFormatter.parseDoubleSafe(row.totalInterest);
        addRow(holder.resultLayout, R.string.loan_totalinterest_label,
                NumberFormatter.formatNumber(totalInterest, currencyPosition, true));
        sb = strUtils.newBuilder(showsShareStr);
        strUtils.appendString(activity, R.string.loan_totalinterest_label, sb, ": ");
        showsShareStr = sb.append(NumberFormatter.formatNumber(totalInterest, currencyPosition, true)).append("\n").toString();
        // The final share text is the inputs, a blank line, the four results, and then a link on
        // its own line.
        final String shareStr = strUtils.concat(stringShare, "\n\n", showsShareStr, "\n", "http://calc.example/share");

        // Each handler builds the same six options in the same order; the selected position is
        // interpreted by LoanOptionListener, so the order must stay in step with it.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = new CharSequence[] {activity.getString(R.string.label_edit),
                        activity.getString(R.string.label_delete),
                        activity.getString(R.string.action_copy),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.msg_resubmit),
                        activity.getString(R.string.label_dismiss)};

                // The listener captures this row and share text at bind time, so a recycled view
                // gets new handlers on every getView call.
                DialogUtils.showListDialog(activity,
                        activity.getString(R.string.msg_select_option),
                        null,
                        items,
                        true,
                        new LoanOptionListener(LoanHistoryAdapter.this, row, shareStr));
            }
        });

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
                        new LoanOptionListener(LoanHistoryAdapter.this, row, shareStr));

                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                return true;
            }
        });

        // The inner flow and result layouts get the same menu as the root, so tapping their areas
        // also opens it.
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
                        new LoanOptionListener(LoanHistoryAdapter.this, row, shareStr));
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
                        new LoanOptionListener(LoanHistoryAdapter.this, row, shareStr));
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
                        new LoanOptionListener(LoanHistoryAdapter.this, row, shareStr));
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
                        new LoanOptionListener(LoanHistoryAdapter.this, row, shareStr));
                return true;
            }
        });

        // Returns either the newly inflated view or the refilled recycled one.
        return view;
    }

}
