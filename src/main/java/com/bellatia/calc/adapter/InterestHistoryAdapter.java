/*
 * Shows saved interest calculations as list rows. Each row has an optional note title, a
 * timestamp, a wrap of chips for the settings and a box of label and value lines for the amounts.
 * reload pulls every row from InterestHistoryTable, and getView formats one row by position.
 * getView turns the stored numeric strings into display text through NumberFormatter and builds a
 * plain-text summary of the same figures at the same time. Tapping or long-pressing any part of a
 * row opens one menu, handled by InterestHistoryActionListener with that row and summary. Loading,
 * deleting and clearing are passed to the listener set through setListener.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.calc.db.InterestHistoryTable.InterestHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.fragment.InterestFragment.CalcType;
import com.bellatia.calc.ui.fragment.InterestFragment.CompoundType;
import com.bellatia.calc.ui.fragment.InterestFragment.SavingsType;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class InterestHistoryAdapter extends BaseAdapter {
    /**
     * Holds the views of one inflated row so recycled rows skip the findViewById lookups. It is
     * stored as the row view's tag.
     */
    public static class ViewHolder {
        public View container;
        public FlowLayout flow;
        public LinearLayout titleBox;
        public LinearLayout subtitleBox;
        public LinearLayout detailBox;
        public TextView title;
        public TextView subtitle;
    }

    /**
     * Package-visible so the action listener can reach the activity for dialogs and strings.
     */
    Activity activity;
    Context appContext;
    /**
     * Replaced as a whole by reload. itemCount is its size, taken at the same moment, and getView
     * indexes this list by position.
     */
    private ArrayList<InterestHistoryRow> rows;
    private int itemCount;
    private LayoutInflater inflater = null;
    /**
     * Null until setListener is called. Each use in InterestHistoryActionListener checks for null
     * first.
     */
    InterestHistoryListener listener;

    public interface InterestHistoryListener {
        void onClearAll();
        void onDelete(int rowId);
        void onUse(int rowId);
    }

    public InterestHistoryAdapter(Context context) {
        new Handler();
        // The context must be a MainActivity; any other context throws ClassCastException here.
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loads the rows at construction so getCount is valid before the first getView.
        reload();
    }

    /**
     * Inflates one label and value line and appends it to the given box. The label comes from a
     * string resource; the value arrives already formatted.
     */
    private void addRow(LinearLayout container, int labelResId, String value) {
        ViewGroup itemLayout = (ViewGroup) inflater.inflate(R.layout.saving_result_row, null);
        TextView valueTextView;
        ((TextView) itemLayout.findViewById(R.id.label_textview))
                .setText(labelResId);
        valueTextView = itemLayout.findViewById(R.id.value_textview);
        valueTextView.setText(value);
        container.addView(itemLayout);
    }

    /**
     * Inflates one chip holding the text and appends it, so chips appear in call order.
     */
    private void addChip(FlowLayout container, String value) {
        ViewGroup itemLayout = (ViewGroup) inflater.inflate(R.layout.chip_item, null);
        ((TextView) itemLayout.findViewById(R.id.chip_item_textview)).setText(value);
        container.addView(itemLayout);
    }

    void copyToClipboard(final String text) {
        AndroidUtils.copyToClipboard(text);
    }

    public void reload() {
        // Reads every row again from the table, then notifies the list so visible rows are rebuilt
        // from the new data.
        rows = InterestHistoryTable.getInstance(appContext).getRows();
        itemCount = rows.size();
        notifyDataSetChanged();
    }

    public void setListener(InterestHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are deleted and reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemLayout = null;
        ViewHolder viewHolder = null;
        // A recycled view without a ViewHolder tag is not reused; a fresh row is inflated instead.
        if (convertView == null || ((ViewHolder) convertView.getTag()) == null) {
            itemLayout = (ViewGroup) inflater.inflate(R.layout.interest_history_list_row, null);
            viewHolder = new ViewHolder();
            viewHolder.container = itemLayout.findViewById(R.id.container_layout);
            viewHolder.flow = itemLayout.findViewById(R.id.chip_flow);
            viewHolder.detailBox = itemLayout.findViewById(R.id.detail_box);
            viewHolder.titleBox = itemLayout.findViewById(R.id.title_box);
            viewHolder.title = itemLayout.findViewById(R.id.title_textview);
            viewHolder.subtitleBox = itemLayout.findViewById(R.id.subtitle_box);
            viewHolder.subtitle = itemLayout.findViewById(R.id.subtitle_textview);
            itemLayout.setTag(viewHolder);
        } else {
            itemLayout = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position must be below itemCount, which is rows.size() from the last reload.
        InterestHistoryRow row = rows.get(position);

        // Collects the copy and share text in screen order: note, date, settings, amounts, then a
        // link.
        String actionText = "";

        String memo = row.memo;
        if (memo != null && memo.length() > 0) {
            viewHolder.titleBox.setVisibility(View.VISIBLE);
            viewHolder.title.setText(row.memo);
            // In the summary the note is bracketed on its own line, so memo "car" gives "[car]".
            actionText = actionText + "[" + row.memo + "]\n";
        } else {
            viewHolder.titleBox.setVisibility(View.GONE);
        }
        String date =  row.date;
        if (date != null && date.length() > 0) {
            // The stored date string is parsed by DateTime and formatted once. The same text goes
            // to the subtitle and to the summary.
            DateTime dateTime = new DateTime(row.date);
            String actionDateStr = DateTime.formatDate(dateTime, 1) + " "
                    + DateTime.formatTimeDefault(dateTime, 3);
            viewHolder.subtitle.setText(actionDateStr);
            actionText = actionText + actionDateStr + "\n";
            viewHolder.subtitleBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitleBox.setVisibility(View.GONE);
        }

        // Recycled rows still hold the chips and detail lines of the row shown before, so both
        // containers are emptied before refilling.
        viewHolder.flow.removeAllViews();
        viewHolder.detailBox.removeAllViews();

        Resources res = activity.getResources();

        // Enum ordinals index string arrays directly, so each array must list its entries in the
        // enum's declaration order.
        String savingsType = res.getString(R.string.interest_property) + ": "
                + res.getStringArray(R.array.interest_property)[row.savingsType.ordinal()];
        String interestType = res.getStringArray(R.array.interest_type_array)[row.interestType.ordinal()];
        // Installment savings take their method labels from a different array than deposits. Both
        // are indexed by the same calcType ordinal.
        String calcType = res.getString(R.string.calc_method) + ": "
                + res.getStringArray((row.savingsType == SavingsType.INSTALLMENT_SAVINGS
                        ? R.array.calc_method_installment
                        : R.array.calc_method_deposit))[row.calcType.ordinal()];
        String durationText = res.getString(R.string.duration) + ": ";
        // The stored period is read as months. With unit "m" it is shown as is; otherwise it is
        // divided by 12, so period "36" with another unit shows as 3 years.
        if (row.periodUnit.equals("m")) {
            durationText = durationText + NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.period)) + " "
                    + activity.getString(R.string.months);
        } else {
            durationText = durationText + NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.period) / 12d) + " "
                    + activity.getString(R.string.years);
        }

        // The chip and the summary share this string, so the rate reads the same in both.
        String interestRateText = activity.getString(R.string.interest_rate) + ": "
                + NumberFormatter.formatPlain(NumberFormatter.parseDoubleSafe(row.intRate), 3) + "%";

        String taxRateText = null;
        double taxRate = NumberFormatter.parseDoubleSafe(row.taxRate);
        // On a Korean-language device the tax rate is shown as a label instead of a number. Exact
        // double comparison picks the index: 0 gives 3, 1.4 gives 2, 9.5 gives 1, and any
        // other value gives 0. The parsed rate must equal these literals exactly to match.
        if (BDSystem.isKorean()) {
            int idx = 0;
            if (taxRate == 0.0d) {
                idx = 3;
            } else if (taxRate == 1.4d) {
                idx = 2;
            } else if (taxRate == 9.5d) {
                idx = 1;
            }
            String taxRateTextH = activity.getString(R.string.tax_rate) + ": ";
            taxRateText = taxRateTextH + res.getStringArray(R.array.taxation_korea_array)[idx];
        } else {
            String taxRateTextH = activity.getString(R.string.tax_rate) + ": ";
            taxRateText = taxRateTextH + NumberFormatter.formatPlain(taxRate, 3) + "%";
        }

        // This is the on-screen chip order. The summary below arranges the same strings
        // differently.
        addChip(viewHolder.flow, savingsType);
        addChip(viewHolder.flow, interestType);
        addChip(viewHolder.flow, interestRateText);
        addChip(viewHolder.flow, calcType);
        addChip(viewHolder.flow, durationText);
        addChip(viewHolder.flow, taxRateText);

        // In the summary the rate and the interest type share one line, as rate (type), while the
        // chips keep them apart.
        actionText = actionText + savingsType + "\n" + interestRateText + " (";
        actionText = actionText + interestType + ")\n";
        actionText = actionText + calcType + "\n" + durationText + "\n";
        actionText = actionText + taxRateText;

        // The ignore-first-month flag shows only for installment savings using the DEPOSIT method.
        // It appears as a chip and as a suffix on the tax rate's summary line.
        if (row.savingsType == SavingsType.INSTALLMENT_SAVINGS
                && row.calcType == CalcType.DEPOSIT
                && row.ignoreFirstMonth == true) {
            actionText = actionText + ", ";       // result action string
            actionText = actionText + activity.getString(R.string.ignore_first_month);
            addChip(viewHolder.flow, activity.getString(R.string.ignore_first_month));
        }

        // Fetched once per row and passed to every formatNumber call below, so all amounts place
        // the currency the same way.
        int currencyPosition = NumberFormatter.getCurrencyPosition();

        double amount = NumberFormatter.parseDoubleSafe(row.amount);
        double amount2 = NumberFormatter.parseDoubleSafe(row.amount2);
        String moneyText = "";
        // Only installment savings get deposit lines. With the DEPOSIT method, a first deposit
        // line appears when amount2 is above zero, followed by amount as the monthly deposit. With
        // any other method, expectedDeposit is shown as the monthly deposit. Other savings types
        // leave moneyText empty.
        if (row.savingsType == SavingsType.INSTALLMENT_SAVINGS) {
            if (row.calcType == CalcType.DEPOSIT) {
                if (amount2 > 0.0d) {
                    addRow(viewHolder.detailBox, R.string.first_deposit, NumberFormatter.formatNumber(amount2, currencyPosition, true));
                    moneyText = "" + activity.getString(R.string.first_deposit) + ": "
                            + NumberFormatter.formatNumber(amount2, currencyPosition, true) + "\n";
                } else {
                    moneyText = "";
                }

                addRow(viewHolder.detailBox, R.string.monthly_deposit, NumberFormatter.formatNumber(amount, currencyPosition, true));
                moneyText = moneyText + activity.getString(R.string.monthly_deposit) + ": "
                        + NumberFormatter.formatNumber(amount, currencyPosition, true) + "\n";
            } else {
                double expectedDeposit = NumberFormatter.parseDoubleSafe(row.expectedDeposit);
                addRow(viewHolder.detailBox, R.string.monthly_deposit, NumberFormatter.formatNumber(expectedDeposit, currencyPosition, true));
                moneyText = "" + activity.getString(R.string.monthly_deposit) + ": "
                        + NumberFormatter.formatNumber(expectedDeposit, currencyPosition, true) + "\n";
            }
        }

        // From here each text variable extends the previous one, so totalSavingsText ends up
        // holding every amount line. Each addRow call adds the matching line on screen in the same
        // order.
        double totalPrincipal = NumberFormatter.parseDoubleSafe(row.totalPrincipal);
        addRow(viewHolder.detailBox, R.string.total_deposit, NumberFormatter.formatNumber(totalPrincipal, currencyPosition, true));

        String totalPrincipalText = moneyText + activity.getString(R.string.total_deposit) + ": "
                + NumberFormatter.formatNumber(totalPrincipal, currencyPosition, true) + "\n"; // result action string

        double pretaxInterest = NumberFormatter.parseDoubleSafe(row.pretaxInterest);
        String interestText;

        addRow(viewHolder.detailBox, R.string.interest, NumberFormatter.formatNumber(pretaxInterest, currencyPosition, true));
        interestText = totalPrincipalText + activity.getString(R.string.interest) + ": "
                + NumberFormatter.formatNumber(pretaxInterest, currencyPosition, true) + "\n";    // result action string

        double taxes = NumberFormatter.parseDoubleSafe(row.taxes);
        addRow(viewHolder.detailBox, R.string.taxes, NumberFormatter.formatNumber(taxes, currencyPosition, true));
        String taxesText = interestText + activity.getString(R.string.taxes) + ": "
                + NumberFormatter.formatNumber(taxes, currencyPosition, true) + "\n";    // result action string

        double aftertaxInterest = NumberFormatter.parseDoubleSafe(row.aftertaxInterest);
        addRow(viewHolder.detailBox, R.string.aftertax_interest, NumberFormatter.formatNumber(aftertaxInterest, currencyPosition, true));
        String aftertaxInterestText = taxesText + activity.getString(R.string.aftertax_interest) + ": "
                + NumberFormatter.formatNumber(aftertaxInterest, currencyPosition, true) + "\n";    // result action string

        double totalSavings = NumberFormatter.parseDoubleSafe(row.totalSavings);
        addRow(viewHolder.detailBox, R.string.total_savings, NumberFormatter.formatNumber(totalSavings, currencyPosition, true));
        String totalSavingsText = aftertaxInterestText + activity.getString(R.string.total_savings) + ": "
                + NumberFormatter.formatNumber(totalSavings, currencyPosition, true) + "\n";    // result action string

        // APR is shown for every interest type except SIMPLE, both on screen and in the summary.
        if (row.interestType != CompoundType.SIMPLE) {
            double apr = NumberFormatter.parseDoubleSafe(row.apr);
            addRow(viewHolder.detailBox, R.string.apr, NumberFormatter.formatPlain(apr, 3) + "%");
            totalSavingsText = totalSavingsText + activity.getString(R.string.apr) + ": "
                    + NumberFormatter.formatPlain(apr, 3) + "%\n";                                               // result action string
        }
        // A blank line separates the settings from the amounts, and the summary ends with a fixed
        // link line.
        actionText = actionText + "\n\n" + totalSavingsText + "\n" + "http://link.example/calc";
        // Captured by the click handlers below, together with the row of this getView call.
        final String finalActionText = actionText;

        // Handlers are set again on every getView so a recycled view acts on its new row. The
        // container, chip flow and detail box each open the same menu on click and on long click.
        // The item order must match the indices that InterestHistoryActionListener handles.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };

                DialogUtils.showListDialog(activity, activity.getString(R.string.saving_result), null, items, true,
                        new InterestHistoryActionListener(InterestHistoryAdapter.this, row, finalActionText));
            }
        });

        // Returning true consumes the long press so the click handler does not also run.
        viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };

                DialogUtils.showListDialog(activity, activity.getString(R.string.saving_result), null, items, true,
                        new InterestHistoryActionListener(InterestHistoryAdapter.this, row, finalActionText));

                return true;
            }
        });

        // The chip area repeats the container's menu, so taps on the chips open the same choices.
        viewHolder.flow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };

                DialogUtils.showListDialog(activity, activity.getString(R.string.saving_result), null, items, true,
                        new InterestHistoryActionListener(InterestHistoryAdapter.this, row, finalActionText));
            }
        });

        viewHolder.flow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };

                DialogUtils.showListDialog(activity, activity.getString(R.string.saving_result), null, items, true,
                        new InterestHistoryActionListener(InterestHistoryAdapter.this, row, finalActionText));

                return true;
            }
        });

        // The detail box repeats the same menu. The items are rebuilt on each tap from the current
        // string resources.
        viewHolder.detailBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };

                DialogUtils.showListDialog(activity, activity.getString(R.string.saving_result), null, items, true,
                        new InterestHistoryActionListener(InterestHistoryAdapter.this, row, finalActionText));
            }
        });

        viewHolder.detailBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] items = {
                        activity.getString(R.string.menu_edit_note),
                        activity.getString(R.string.menu_load),
                        activity.getString(R.string.menu_copy),
                        activity.getString(R.string.menu_share),
                        activity.getString(R.string.menu_delete),
                        activity.getString(R.string.menu_refresh),
                };

                DialogUtils.showListDialog(activity, activity.getString(R.string.saving_result), null, items, true,
                        new InterestHistoryActionListener(InterestHistoryAdapter.this, row, finalActionText));

                return true;
            }
        });

        return itemLayout;
    }

}
