/*
 * Shows the saved history of one calculator kind in a list, chosen by the integer type fixed at
 * construction. loadRows takes that kind's rows from HistoryTableCache and sets count. getView
 * switches on the same type to a bind method, which reuses or inflates a row layout, fills in the
 * memo and date, adds input chips and result lines through the add*Item helpers, and builds a
 * plain-text summary. Each bind method gives its views click and long-click listeners that carry
 * the row, and for most kinds that summary too. The static show*Menu methods pass option lists to
 * m0_2.t0, and applyCalcValue and onTimeMenuSelected send a chosen value back through the
 * HistoryActionHandler held in listener.
 */
package app.calc.history;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.db.FuelHistoryTable;
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.db.PercentHistoryTable;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.calc.db.VatHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.ui.control.MyTextView;
import com.bellatia.libjee.ui.FlowLayout;
import com.moloco.sdk.internal.publisher.m0_2;

import dates.DateFormatter;
import app.calc.db.HistoryTableCache;
import app.calc.anim.DetailCache;
import fragments.BaseFragment;
import mapping.AlignmentMapper;
import app.calc.prefs.MultiTaskHandler;
import app.calc.symbols.CalcSymbols;
import ui.ActivityRef;
import app.calc.ui.CalculatorFragment;
import app.calc.ui.DiscountFieldGroup;
import app.calc.ui.HistoryActionHandler;
import app.calc.ui.PercentFragment;
import app.ui.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The shopping (type 8) and unit price (type 11) tables are offset by one: loadRows leaves their
 * first row out of count, and their bind methods read position + 1. Change both sides together, or
 * the list will skip or overrun a row.
 */
public final class HistoryAdapter extends BaseAdapter {
    /**
     * Value 0 selects the plain calculator history in both loadRows and getView.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * Number of entries reported to the ListView. It equals rows.size() except for types 8 and 11,
     * where it is one less so the first stored row is never bound.
     */
    public int count;
    /**
     * Raw list whose element class depends on type, for example CalcHistoryTable.CalcHistoryRow
     * for type 0. Each bind method casts elements to its own row class, so the table loaded in
     * loadRows must match the binder chosen in getView, or a ClassCastException follows.
     */
    public ArrayList rows;
    /**
     * Assigned from outside the adapter. Every use checks it for null first, so delete, refresh
     * and insert actions silently do nothing until it is set.
     */
    public HistoryActionHandler listener;
    /**
     * Fixed for the adapter's lifetime. Recycled views therefore always come from the same bind
     * method, which is why each binder can cast the tag to its own holder class.
     */
    public final int type;
    public final LayoutInflater inflater;
    /**
     * The constructor casts the given Activity, so only a MainActivity may be passed. It supplies
     * strings, resources and the host for menus and sharing.
     */
    public final MainActivity activity;
    /**
     * Application context, not the activity. It is used for HistoryTableCache, DetailCache and the
     * x_2 lookups that take a context.
     */
    public final Context context;

    /**
     * Rows are loaded before the constructor returns, so getCount gives a valid size as soon as
     * the adapter is attached to a list.
     */
    public HistoryAdapter(Activity activity, int type) {
        this.type = type;
        new Handler();
        this.activity = (MainActivity) activity;
        this.context = activity.getApplicationContext();
        // The inflater comes from the activity rather than the application context, so inflated
        // rows take the activity's theme.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loadRows();
    }

    /**
     * Replaces rows with the current list from HistoryTableCache for this type, resets count and
     * asks the list to redraw; call it again after the stored history changes. Each case uses the
     * same numbering as getView, and any type outside 0 to 11 falls through to the VAT table, as
     * it does there.
     */
    public final void loadRows() {
        switch (this.type) {
            case 0:
                this.rows = HistoryTableCache.getCalcHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 1:
                this.rows = HistoryTableCache.getDiscountHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 2:
                this.rows = HistoryTableCache.getFuelHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 3:
                this.rows = HistoryTableCache.getHealthHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 4:
                this.rows = HistoryTableCache.getInterestHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 5:
                this.rows = HistoryTableCache.getLoanHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 6:
                this.rows = HistoryTableCache.getPercentHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 7:
                this.rows = HistoryTableCache.getSalaryHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 8:
                // the first shopping row is not listed
                this.rows = HistoryTableCache.getShoppingHistory(this.context).getRows();
                // Example: with three stored shopping rows, count is 2, and positions 0 and 1 show
                // stored rows 1 and 2 through the position + 1 read in bindShoppingItem.
                this.count = this.rows.size() - 1;
                this.notifyDataSetChanged();
                return;
            case 9:
                this.rows = HistoryTableCache.getTimeHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 10:
                this.rows = HistoryTableCache.getTipHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
            case 11:
                // the first unit price row is not listed
                this.rows = HistoryTableCache.getUnitPriceHistory(this.context).getRows();
                // Same one-row offset as shopping, paired with rows.get(position + 1) in
                // bindUnitPriceItem.
                this.count = this.rows.size() - 1;
                this.notifyDataSetChanged();
                return;
            default:
                // Reached for type 12 and for any other value not listed, matching the default
                // branch of getView.
                this.rows = HistoryTableCache.getVatHistory(this.context).getRows();
                this.count = this.rows.size();
                this.notifyDataSetChanged();
                return;
        }
    }

    @Override
    public final int getCount() {
        // Returns the stored count rather than rows.size(), so the one-row offset for types 8 and
        // 11 is kept.
        return this.count;
    }

    @Override
    public final Object getItem(int position) {
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        // The list position is used as the id, so ids move when rows are added or removed.
        return position;
    }

    /**
     * Binds a plain calculator entry: the expression and result with the local decimal separator,
     * plus optional memo, date and info lines. The tag check reuses a recycled row's holder, and a
     * view with no CalcRowHolder tag gets a fresh layout.
     */
    private View bindCalcItem(int position, View convertView) {
        CalcRowHolder rowHolder = null;
        if (convertView != null) rowHolder = (CalcRowHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            // Inflated with no parent, so the layout's root layout parameters from XML are not
            // applied; the ListView supplies its own when the view is added.
            convertView = this.inflater.inflate(R.layout.layout_calc_history_item, null);
            rowHolder = new CalcRowHolder();
            rowHolder.itemView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.editText = (CalcEditText) convertView.findViewById(R.id.expression_edittext);
            rowHolder.resultView = (MyTextView) convertView.findViewById(R.id.result_textview);
            rowHolder.infoView = (TextView) convertView.findViewById(R.id.info_edittext);
            rowHolder.memoView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.dateView = (TextView) convertView.findViewById(R.id.date_textview);
            // Storing the holder in the tag lets later recycles skip the findViewById lookups.
            convertView.setTag(rowHolder);
        }

        if (rowHolder == null) {
            return convertView;
        }

        CalcHistoryTable.CalcHistoryRow row = (CalcHistoryTable.CalcHistoryRow) this.rows.get(position);

        // Builds the header of the copy and share text: the memo in brackets on its own line, then
        // the formatted date and a newline. A memo of Lunch gives "[Lunch]\n" before the date
        // line.
        String memoInTitle = "";
        // Visibility is set in both branches because a recycled view may still show the previous
        // row's memo.
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.memoView.setVisibility(View.VISIBLE);
            rowHolder.memoView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.memoView.setVisibility(View.GONE);
        }

        // The date text is DateFormatter.formatDate and formatTime joined by a space. A null or
        // empty date hides the field and adds nothing to the header.
        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.dateView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.dateView.setVisibility(View.VISIBLE);
        } else {
            rowHolder.dateView.setVisibility(View.GONE);
        }

        // Stored values use '.' as the decimal point, and the display swaps in
        // CalcSymbols.decimalSeparator. With ',' as the separator, a stored 3.5 shows as 3,5.
        rowHolder.editText.setText(row.expression.replace('.', CalcSymbols.decimalSeparator));
        rowHolder.resultView.setTextWithFormulaFormat(String.format("= %s", row.result.replace('.', CalcSymbols.decimalSeparator)));

        // Info is shown only when non-empty. It is hidden otherwise so a recycled view does not
        // keep stale text.
        if (row.info != null && row.info.length() > 0) {
            rowHolder.infoView.setVisibility(View.VISIBLE);
            rowHolder.infoView.setText(row.info);
        } else {
            rowHolder.infoView.setVisibility(View.GONE);
        }

        // Both strings are read back from the views, so the listeners get the local separator and
        // the "= " prefix exactly as displayed, not the raw stored values.
        String expression = rowHolder.editText.getText().toString();
        String result = rowHolder.resultView.getText().toString();

        // The message is the header, then the expression and result on separate lines, then the
        // info in parentheses when present.
        String memoExp = String.format("%s\n%s", expression, result);
        String calcMessage = memoInTitle + memoExp;
        if (row.info != null && row.info.length() > 0) {
            calcMessage = calcMessage + String.format("\n(%s)", row.info);
        }

        // The touch view and the expression field each get their own listeners. The last argument,
        // 0 or 1, tells the listener which of the two fired.
        rowHolder.itemView.setOnClickListener(new CalcHistoryClickListener(this, expression, result, row, calcMessage, 0));
        rowHolder.itemView.setOnLongClickListener(new CalcHistoryLongClickListener(this, expression, result, row, calcMessage, 0));

        rowHolder.editText.setOnClickListener(new CalcHistoryClickListener(this, expression, result, row, calcMessage, 1));
        rowHolder.editText.setOnLongClickListener(new CalcHistoryLongClickListener(this, expression, result, row, calcMessage, 1));

        return convertView;
    }

    /**
     * Binds a savings and interest entry into the shared layout_interest_history_item layout: memo
     * and date, a flow of input chips and a column of result lines. The same strings are also
     * joined into a multi-line share message.
     */
    private View bindInterestItem(final int position, View convertView) {
        InterestRowHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (InterestRowHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new InterestRowHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        // Rows are read at the list position directly, with no offset, because loadRows used the
        // full table size for this type.
        final InterestHistoryTable.InterestHistoryRow row = (InterestHistoryTable.InterestHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        // A recycled row still holds the previous entry's chips and results. Clearing both
        // containers first stops them piling up on every bind.
        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        // inputs
        Resources r = this.activity.getResources();
        // Labels come from resource arrays indexed through AlignmentMapper.toIndex applied to the
        // stored codes. A code that maps outside an array's range throws
        // ArrayIndexOutOfBoundsException while binding.
        String savingsType = r.getString(R.string.savings_type) + ": " + r.getStringArray(R.array.savings_type_array)[AlignmentMapper.toIndex(row.savingsType)];
        String interestType = r.getStringArray(R.array.interest_type_array)[AlignmentMapper.toIndex(row.interestType)];
        // When savingsType is 1, the calculation-type labels come from the installment array and
        // otherwise from the regular array, so the same calcType code can read differently for the
        // two savings types.
        String calcType = r.getStringArray(row.savingsType == 1 ?
                R.array.calc_type_installment_array : R.array.calc_type_regular_array)[AlignmentMapper.toIndex(row.calcType)];
        calcType = r.getString(R.string.calc_type) + ": " + calcType;
        String period = r.getString(R.string.period_month) + ": ";
        // periodUnit "m" shows the period as months. Any other unit divides by 12.0 before x_2.k0
        // and labels it in years, so if x_2.M2 yields 18, 1.5 is passed on.
        boolean pIsMonth = row.periodUnit.equals("m");
        if (pIsMonth)
            period += x_2.k0(x_2.M2(row.period)) + " " +
                    this.activity.getString(R.string.months);
        else
            period += x_2.k0(x_2.M2(row.period) / 12.0) + " " +
                    this.activity.getString(R.string.years);

        // The annual rate is passed to x_2.l0 with 3 as its second argument and followed by a
        // percent sign.
        String interestRate = this.activity.getString(R.string.annual_int_rate) + ": "
                + x_2.l0(x_2.M2(row.interestRate), 3) + "%";

        String taxRateText = this.activity.getString(R.string.tax_rate) + ": ";
        double taxRate = x_2.M2(row.taxRate);
        // In a Korean-language locale, the tax is shown as a tax_type_array label chosen by exact
        // double matches: 0.0 picks index 3, 0.014 index 2, 0.095 index 1, and any other rate
        // index 0. Other locales show the number with a percent sign.
        if (Locale.getDefault().getLanguage().contains("ko")) {
            int taxTypeIndex = 0;
            if (taxRate == 0.0)
                taxTypeIndex = 3;
            else if (taxRate == 0.014)
                taxTypeIndex = 2;
            else if (taxRate == 0.095)
                taxTypeIndex = 1;
            taxRateText += r.getStringArray(R.array.tax_type_array)[taxTypeIndex];
        } else {
            taxRateText += x_2.l0(taxRate, 3) + "%";
        }

        String finalMemo;
        // The chips are added in a fixed order (savings type, interest type, rate, calculation
        // type, period, tax), while the share text below puts the interest type in parentheses
        // after the rate.
        this.addInputItem(rowHolder.flowLayout, savingsType);
        this.addInputItem(rowHolder.flowLayout, interestType);
        this.addInputItem(rowHolder.flowLayout, interestRate);
        this.addInputItem(rowHolder.flowLayout, calcType);
        this.addInputItem(rowHolder.flowLayout, period);
        this.addInputItem(rowHolder.flowLayout, taxRateText);
        finalMemo = memoInTitle + savingsType + "\n"
                + interestRate + " (" + interestType + ")\n"
                + calcType + "\n"
                + period + "\n"
                + taxRateText;

        // The ignore-first-month-deposit note is added to both the chips and the text only when
        // savingsType and calcType are both 1 and the row's flag is set.
        if (row.savingsType == 1
                && row.calcType == 1 && row.ignoreFirstMonthDeposit) {
            finalMemo += ", " + this.activity.getString(R.string.ignore_first_month_deposit);
            this.addInputItem(rowHolder.flowLayout, this.activity.getString(R.string.ignore_first_month_deposit));
        }

        // results
        int decPoint = x_2.A0();
        double monthlyDeposit = x_2.M2(row.monthlyDeposit);
        double initialDeposit = x_2.M2(row.initialDeposit);

        String strMonthlyDeposit = "";
        String strInitialDeposit = "";
        // Deposit lines appear only for savingsType 1. calcType 1 shows the stored initial deposit
        // (only when above zero) and the monthly deposit, while any other calcType shows
        // monthlyDepositResult instead.
        if (row.savingsType == 1) {
            if (row.calcType == 1) {
                if (initialDeposit > 0) {
                    this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.initial_deposit,
                            x_2.d0(initialDeposit, decPoint, true));
                    strInitialDeposit = this.activity.getString(R.string.initial_deposit) + ": "
                            + x_2.d0(initialDeposit, decPoint, true) + "\n";
                }

                this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.monthly_deposit,
                        x_2.d0(monthlyDeposit, decPoint, true));
                strMonthlyDeposit = strInitialDeposit + this.activity.getString(R.string.monthly_deposit) + ": "
                        + x_2.d0(monthlyDeposit, decPoint, true) + "\n";
            } else {
                this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.monthly_deposit,
                        x_2.e0(decPoint, row.monthlyDepositResult, true));
                strMonthlyDeposit = this.activity.getString(R.string.monthly_deposit) + ": "
                        + x_2.e0(decPoint, row.monthlyDepositResult, true) + "\n";
            }
        }

        double totalPrincipal = x_2.M2(row.totalPrincipal);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.total_principal,
                x_2.d0(totalPrincipal, decPoint, true));
        // Each str* variable extends the one before it, so strApr ends up holding every result
        // line in display order. A new line must be chained into this sequence, or it will be
        // missing from the share text.
        String strTotalPrincipal = strMonthlyDeposit + this.activity.getString(R.string.total_principal) + ": "
                + x_2.d0(totalPrincipal, decPoint, true) + "\n";

        double preTaxInterest = x_2.M2(row.preTaxInterest);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.pre_tax_interest,
                x_2.d0(preTaxInterest, decPoint, true));
        String strPreTaxInterest = strTotalPrincipal + this.activity.getString(R.string.pre_tax_interest) + ": "
                + x_2.d0(preTaxInterest, decPoint, true) + "\n";

        double tax = x_2.M2(row.tax);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.tax,
                x_2.d0(tax, decPoint, true));
        String strTax = strPreTaxInterest + this.activity.getString(R.string.tax) + ": "
                + x_2.d0(tax, decPoint, true) + "\n";

        double afterTaxInterest = x_2.M2(row.afterTaxInterest);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.after_tax_interest,
                x_2.d0(afterTaxInterest, decPoint, true));
        String strAfterTaxInterest = strTax + this.activity.getString(R.string.after_tax_interest) + ": "
                + x_2.d0(afterTaxInterest, decPoint, true) + "\n";

        double finalAmount = x_2.M2(row.totalSavings);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.total_savings,
                x_2.d0(finalAmount, decPoint, true));
        String strFinalAmount = strAfterTaxInterest + this.activity.getString(R.string.total_savings) + ": "
                + x_2.d0(finalAmount, decPoint, true) + "\n";

        String strApr = "";
        // The APR line is left out when interestType is 1, and strApr then just equals the lines
        // gathered so far.
        if (row.interestType != 1) {
            double apr = x_2.M2(row.apr);
            this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.apr,
                    x_2.l0(apr, 3) + "%");
            strApr = strFinalAmount + this.activity.getString(R.string.apr) + ": " +
                    x_2.l0(apr, 3) + "%\n";
        } else {
            strApr = strFinalAmount;
        }

        // Share text layout: the input block, a blank line, the result block, then a fixed
        // trailing line.
        String historyMessage = finalMemo + "\n\n" + strApr + "\nhttp://calc.example/app";

        // Each of the three areas gets its own pair of listeners. The last argument marks which
        // one fired: 0 for the touch view, 1 for the input flow, 2 for the result column.
        rowHolder.rootView.setOnClickListener(new InterestHistoryClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new InterestHistoryLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new InterestHistoryClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new InterestHistoryLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new InterestHistoryClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new InterestHistoryLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a VAT entry using the interest layout. Every figure goes into the input flow as a
     * chip, and the result column is cleared but left empty.
     */
    private View bindVatItem(final int position, View convertView) {
        ChipHolderAlt rowHolder = null;
        if (convertView != null)
            rowHolder = (ChipHolderAlt) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new ChipHolderAlt();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        VatHistoryTable.VatHistoryRow row = (VatHistoryTable.VatHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        x_2.A0();

        // inputs
        Resources r = this.activity.getResources();
        // The VAT rate chip is always shown. The amount labels below are created empty, and their
        // values are added according to the x_2.I1() mode.
        String vatRate = this.activity.getString(R.string.vat_rate) + ": " + x_2.k0(x_2.M2(row.vatRate)) + "%";
        String grossAmount = this.activity.getString(R.string.vat_gross_amount) + ": ";
        String netAmount = this.activity.getString(R.string.vat_net_amount) + ": ";
        String vatAmount = this.activity.getString(R.string.vat_vat_amount) + ": ";

        // Cleared before any chip is added, because recycled views keep the previous row's chips.
        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        // The date is handled after the memo, as in the other binders, so the header still reads
        // memo first, then date.
        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        this.addInputItem(rowHolder.flowLayout, vatRate);

        // results
        if (x_2.I1()) {
            // When x_2.I1() is true, gross and VAT are rounded with Math.round, and net is taken
            // as gross minus VAT rather than read from the row. Otherwise the stored gross, net
            // and VAT strings go to x_2.f0 as they are.
            long grossAmountsL = Math.round(x_2.M2(row.grossAmount));
            long vatAmountL = Math.round(x_2.M2(row.vatAmount));
            // For unit 2, VAT is brought to a multiple of ten. With round 1 the last digit is cut,
            // so 1237 becomes 1230; any other round value rounds half up, so 1234 becomes 1230 and
            // 1235 becomes 1240. Net then uses the adjusted VAT: gross 11237 with VAT 1237 under
            // round 1 gives net 10007.
            if (row.unit == 2) {
                if (row.round == 1) {
                    vatAmountL -= vatAmountL % 10L;
                } else {
                    vatAmountL = (vatAmountL + 5L) / 10L * 10L;
                }
            }
            grossAmount += x_2.c0(grossAmountsL);
            netAmount += x_2.c0(grossAmountsL - vatAmountL);
            vatAmount += x_2.c0(vatAmountL);
        } else {
            grossAmount += x_2.f0(row.grossAmount);
            netAmount += x_2.f0(row.netAmount);
            vatAmount += x_2.f0(row.vatAmount);
        }
        this.addInputItem(rowHolder.flowLayout, grossAmount);
        this.addInputItem(rowHolder.flowLayout, netAmount);
        this.addInputItem(rowHolder.flowLayout, vatAmount);

        // Unlike the multi-line kinds, the VAT summary after the header is a single
        // comma-separated line.
        String historyMessage = memoInTitle + vatRate + ", " + grossAmount + ", " + netAmount + ", " + vatAmount;
        // The unit and rounding chips and text are added only in the same x_2.I1() mode that
        // applied the rounding, so the labels always describe the figures shown.
        if (x_2.I1()) {
            String vatUnit = this.activity.getString(R.string.vat_unit) + ": " +
                    r.getStringArray(R.array.vat_unit_array)[AlignmentMapper.toIndex(row.unit)];
            String vatRound = this.activity.getString(R.string.vat_round) + ": " +
                    r.getStringArray(R.array.vat_round_array)[AlignmentMapper.toIndex(row.round)];
            this.addInputItem(rowHolder.flowLayout, vatUnit);
            this.addInputItem(rowHolder.flowLayout, vatRound);
            historyMessage += ", " + vatUnit + ", " + vatRound;
        }

        // The result column gets listeners too, even though this binder puts nothing in it, so
        // taps on its empty area still reach the row's actions.
        rowHolder.rootView.setOnClickListener(new VatHistoryClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new VatHistoryLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new VatHistoryClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new VatHistoryLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new VatHistoryClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new VatHistoryLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a discount entry. calcType 1 lists the principal, an optional tax, the main discount
     * and up to three extra discounts as inputs, then shows a breakdown ending in a total discount
     * rate. Any other calcType lists the discount amount and final amount and shows one large
     * discount-rate figure.
     */
    private View bindDiscountItem(final int position, View convertView) {
        DiscountRowHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (DiscountRowHolder) convertView.getTag();

        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new DiscountRowHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        DiscountHistoryTable.DiscountHistoryRow row = (DiscountHistoryTable.DiscountHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        int decPoint = x_2.A0();

        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        // inputs
        Resources r = this.activity.getResources();
        // Labels are chosen through AlignmentMapper.toIndex, like the other kinds.
        String discountType = r.getStringArray(R.array.discount_calc_type_array)[AlignmentMapper.toIndex(row.calcType)];
        String discounted = this.activity.getString(R.string.discount_principal) + ": " +
                x_2.e0(decPoint, row.principal, false);
        this.addInputItem(rowHolder.flowLayout, discountType);
        this.addInputItem(rowHolder.flowLayout, discounted);

        // finalMemo starts with the header, type and principal, and each optional input below
        // appends one more line.
        String finalMemo = memoInTitle + discountType + "\n" + discounted;

        // results
        double discounted2 = x_2.M2(row.principal);

        // discount holds x_2.M2(row.taxRate) divided by 100, for example 0.1 for a stored 10. It
        // decides whether the tax chip is shown and scales the subtotal below.
        double discount = x_2.M2(row.taxRate) / 100.0;

        double discount_rate = x_2.M2(row.discount);

        // These three fractions are used only as nonzero tests that decide whether each extra
        // discount gets a result line.
        double additional_discount_rate1 = x_2.M2(row.extraDiscount1) / 100.0;
        double additional_discount_rate2 = x_2.M2(row.extraDiscount2) / 100.0;
        double additional_discount_rate3 = x_2.M2(row.extraDiscount3) / 100.0;

        // These amounts are used only in the total-rate sum. The result lines themselves format
        // the stored strings through x_2.e0.
        double discount_amount = x_2.M2(row.discountAmount);

        double additional_discount_amount1 = x_2.M2(row.extraDiscountAmount1);
        double additional_discount_amount2 = x_2.M2(row.extraDiscountAmount2);
        double additional_discount_amount3 = x_2.M2(row.extraDiscountAmount3);

        String resultMessage = "";

        // Input chips for calcType 1. The result section below makes its own second check of
        // calcType, so the two sections must keep the same condition.
        if (row.calcType == 1) {
            // The tax rate chip appears only when the tax fraction is nonzero.
            if (discount != 0.0) {
                String discountRate = this.activity.getString(R.string.discount_tax_rate) + ": " + x_2.l0(x_2.M2(row.taxRate), 3) + "%";
                this.addInputItem(rowHolder.flowLayout, discountRate);
                finalMemo += "\n" + discountRate;
            }
            String discount2 = "";
            // A unit of "p" shows the discount as a percentage through x_2.l0 with a percent sign;
            // any other unit shows it as an amount through x_2.e0 with decPoint.
            if (row.discountUnit.equals("p"))
                discount2 = this.activity.getString(R.string.discount) + ": " + x_2.l0(x_2.M2(row.discount), 3) + "%";
            else
                discount2 = this.activity.getString(R.string.discount) + ": " +
                        x_2.e0(decPoint, row.discount, false);
            this.addInputItem(rowHolder.flowLayout, discount2);
            finalMemo += "\n" + discount2;

            // Extra discounts are listed only when their stored string is not exactly "0", so a
            // stored "0.0" would still produce a chip.
            if (!row.extraDiscount1.equals("0")) {
                String discount3 = "";
                if (row.extraDiscountUnit1.equals("p"))
                    discount3 = this.activity.getString(R.string.discount_extra_rate) + ": " + x_2.l0(x_2.M2(row.extraDiscount1), 3) + "%";
                else
                    discount3 = this.activity.getString(R.string.discount_extra_rate) + ": " +
                            x_2.e0(decPoint, row.extraDiscount1, false);
                this.addInputItem(rowHolder.flowLayout, discount3);
                finalMemo += "\n" + discount3;
            }

            String discount4;
            if (row.extraDiscount2 != null && !row.extraDiscount2.equals("0")) {
                discount4 = "";
                if (row.extraDiscountUnit2.equals("p"))
                    discount4 = this.activity.getString(R.string.discount_extra_rate) + ": " + x_2.l0(x_2.M2(row.extraDiscount2), 3) + "%";
                else
                    discount4 = this.activity.getString(R.string.discount_extra_rate) + ": " +
                            x_2.e0(decPoint, row.extraDiscount2, false);
                this.addInputItem(rowHolder.flowLayout, discount4);
                finalMemo += "\n" + discount4;
            }

            if (row.extraDiscount3 != null && !row.extraDiscount3.equals("0")) {
                discount4 = "";
                if (row.extraDiscountUnit3.equals("p"))
                    discount4 = this.activity.getString(R.string.discount_extra_rate) + ": " + x_2.l0(x_2.M2(row.extraDiscount3), 3) + "%";
                else
                    discount4 = this.activity.getString(R.string.discount_extra_rate) + ": " +
                            x_2.e0(decPoint, row.extraDiscount3, false);
                this.addInputItem(rowHolder.flowLayout, discount4);
                finalMemo += "\n" + discount4;
            }
        } else {
            // For the other calcTypes, the inputs are the discount amount and final amount, both
            // formatted from their stored strings.
            String discountAmount = this.activity.getString(R.string.discount_minus_amount) + ": " +
                    x_2.e0(decPoint, row.discountAmount, false);
            this.addInputItem(rowHolder.flowLayout, discountAmount);

            finalMemo += "\n" + discountAmount;

            String finalAmount = this.activity.getString(R.string.discount_final_amount) + ": " +
                    x_2.e0(decPoint, row.finalAmount, false);
            this.addInputItem(rowHolder.flowLayout, finalAmount);

            finalMemo += "\n" + finalAmount;
        }

        if (row.calcType == 1) {
            // subtotalAmount is the principal with tax added: a principal of 1000 with taxRate 10
            // gives (1 + 0.1) * 1000 = 1100. With no tax it equals the principal.
            double subtotalAmount = (1.0 + discount) * discounted2;
            String subTotal;
            // With tax, the title is built twice: a Spanned version, with the tax note in small
            // grey text, for the view, and a plain version for the share text, which carries no
            // markup.
            if (discount != 0.0) {
                String totalAmount = this.activity.getString(R.string.discount_principal_with_tax)
                        + " (" + this.activity.getString(R.string.discount_incl_n_tax, row.taxRate) + ")";
                Spanned totalAmount2 = Html.fromHtml(this.activity.getString(R.string.discount_principal_with_tax)
                        + " <font color=#bbbbbb><small>(" + this.activity.getString(R.string.discount_incl_n_tax, row.taxRate) + ")</small></font>");
                this.addHtmlResultItem(rowHolder.rightColumn, totalAmount2, x_2.d0(subtotalAmount, decPoint, true));
                subTotal = totalAmount + ": " + x_2.d0(subtotalAmount, decPoint, true);
            } else {
                this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.discount_principal,
                        x_2.d0(subtotalAmount, decPoint, true));
                subTotal = this.activity.getString(R.string.discount_principal) + ": " +
                        x_2.d0(subtotalAmount, decPoint, true);
            }
            subTotal += "\n";

            // discount
            String discountAmount = "";
            // A unit of "p" uses the label with the discount value filled in; any other unit uses
            // the plain minus-amount label. The amount shown is always the stored discountAmount.
            if (row.discountUnit.equals("p")) {
                String discountLabel = this.activity.getString(R.string.discount_minus_n_amount, row.discount);
                discountAmount = discountLabel;
                this.addResultItem(rowHolder.rightColumn, discountLabel, x_2.e0(decPoint, row.discountAmount, true));
            } else {
                discountAmount = this.activity.getString(R.string.discount_minus_amount);
                this.addResultItem(rowHolder.rightColumn, discountAmount, x_2.e0(decPoint, row.discountAmount, true));
            }
            subTotal += discountAmount + ": " + x_2.e0(decPoint, row.discountAmount, true) + "\n";

            // additional discount
            if (additional_discount_rate1 != 0.0) {
                String discountLabel;
                if (row.extraDiscountUnit1.equals("p")) {
                    discountLabel = this.activity.getString(R.string.discount_minus_n_amount, row.extraDiscount1);
                } else {
                    discountLabel = this.activity.getString(R.string.discount_minus_amount);
                }
                // As with the tax title, a plain label goes to the text and a Spanned label with a
                // grey note goes to the view.
                String discountAmount2 = discountLabel + " (" + this.activity.getString(R.string.discount_extra_minus) + ")";
                Spanned discountAmount22 = Html.fromHtml(discountLabel +
                        " <font color=#bbbbbb><small>(" + this.activity.getString(R.string.discount_extra_minus) + ")</small></font>");
                this.addHtmlResultItem(rowHolder.rightColumn, discountAmount22, x_2.e0(decPoint, row.extraDiscountAmount1, true));
                subTotal += discountAmount2 + ": " + x_2.e0(decPoint, row.extraDiscountAmount1, true) + "\n";
            }

            if (additional_discount_rate2 != 0.0) {
                String discountLabel;
                if (row.extraDiscountUnit2.equals("p")) {
                    discountLabel = this.activity.getString(R.string.discount_minus_n_amount, row.extraDiscount2);
                } else {
                    discountLabel = this.activity.getString(R.string.discount_minus_amount);
                }
                String discountAmount2 = discountLabel + " (" + this.activity.getString(R.string.discount_extra_minus) + ")";
                Spanned discountAmount22 = Html.fromHtml(discountLabel +
                        " <font color=#bbbbbb><small>(" + this.activity.getString(R.string.discount_extra_minus) + ")</small></font>");
                this.addHtmlResultItem(rowHolder.rightColumn, discountAmount22, x_2.e0(decPoint, row.extraDiscountAmount2, true));
                subTotal += discountAmount2 + ": " + x_2.e0(decPoint, row.extraDiscountAmount2, true) + "\n";
            }

            if (additional_discount_rate3 != 0.0) {
                String discountLabel;
                if (row.extraDiscountUnit3.equals("p")) {
                    discountLabel = this.activity.getString(R.string.discount_minus_n_amount, row.extraDiscount3);
                } else {
                    discountLabel = this.activity.getString(R.string.discount_minus_amount);
                }
                String discountAmount2 = discountLabel + " (" + this.activity.getString(R.string.discount_extra_minus) + ")";
                Spanned discountAmount22 = Html.fromHtml(discountLabel +
                        " <font color=#bbbbbb><small>(" + this.activity.getString(R.string.discount_extra_minus) + ")</small></font>");
                this.addHtmlResultItem(rowHolder.rightColumn, discountAmount22, x_2.e0(decPoint, row.extraDiscountAmount3, true));
                subTotal += discountAmount2 + ": " + x_2.e0(decPoint, row.extraDiscountAmount3, true) + "\n";
            }

            // The final amount is shown from the stored value, not recomputed from the lines
            // above.
            String finalAmount = this.activity.getString(R.string.discount_final_amount);
            this.addResultItem(rowHolder.rightColumn, finalAmount, x_2.e0(decPoint, row.finalAmount, true));
            subTotal += finalAmount + ": " + x_2.e0(decPoint, row.finalAmount, true) + "\n";

            // total discount
            double tempTotalRate = (discount_amount + additional_discount_amount1 + additional_discount_amount2 + additional_discount_amount3) / subtotalAmount * 100.0;
            this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.discount_total_rate,
                    x_2.l0(tempTotalRate, 3) + "%");
            String totalDiscountRate = this.activity.getString(R.string.discount_total_rate);
            subTotal += totalDiscountRate + ": " + x_2.l0(tempTotalRate, 3) + "%\n";
            resultMessage = subTotal;
        } else {
            // x_2.M2(row.discount) is multiplied by 100 before display, so a value of 0.25 is
            // shown as 25 with a percent sign. This branch inflates the larger single-result
            // layout and adds it straight to the result column.
            discount_rate *= 100.0;
            String discountRate = this.activity.getString(R.string.discount_rate);
            ViewGroup bigItem = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_big_result_item, null);
            ((TextView) bigItem.findViewById(R.id.title_textview)).setText(discountRate);
            ((TextView) bigItem.findViewById(R.id.value_textview)).setText(x_2.l0(discount_rate, 3) + "%");
            rowHolder.rightColumn.addView(bigItem);
            String subTotal = discountRate + ": " + x_2.l0(discount_rate, 3) + "%\n";
            resultMessage = subTotal;
        }

        // The share text is the input lines, a blank line, the result lines, then the fixed
        // trailing line.
        String historyMessage = finalMemo + "\n\n" + resultMessage + "\nhttp://calc.example/app";

        rowHolder.rootView.setOnClickListener(new DiscountHistoryClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new DiscountHistoryLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new DiscountHistoryClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new DiscountHistoryLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new DiscountHistoryClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new DiscountHistoryLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a unit-price comparison: memo and date, then one result line for each detail row
     * fetched from DetailCache by the row's historyId. The stored row is read at position + 1 to
     * match the count offset set in loadRows.
     */
    private View bindUnitPriceItem(final int position, View convertView) {
        RowViewHolder2 rowHolder = null;

        if (convertView != null)
            rowHolder = (RowViewHolder2) convertView.getTag();

        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_unitprice_history_item, null);
            rowHolder = new RowViewHolder2();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
            // memo
            rowHolder.topLayout = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.result_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        // The offset skips stored row 0, which loadRows left out of count.
        final UnitPriceHistoryTable.UnitPriceHistoryRow row = (UnitPriceHistoryTable.UnitPriceHistoryRow) this.rows.get(position + 1);

        // textBuilder collects the header and historyTextBuilder the detail lines; they are joined
        // at the end.
        StringBuilder textBuilder = new StringBuilder();
        StringBuilder historyTextBuilder = new StringBuilder();

        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.topLayout.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            textBuilder.append(String.format("[%s]\n", row.memo));
        } else {
            rowHolder.topLayout.setVisibility(View.GONE);
        }

        // Only the result container is cleared, because this layout has no input flow.
        rowHolder.bottomLayout.removeAllViews();

        // results
        ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> detailRowList = DetailCache.getUnitPriceCache(this.context).getRowList(row.historyId);

        // The date is formatted without an empty check, so for these rows the date field is never
        // hidden and always goes into the share text.
        DateFormatter formatter = new DateFormatter(row.date);
        String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);

        rowHolder.valueView.setText(dateString);
        textBuilder.append(dateString).append("\n");

        int decPoint = x_2.A0();

        // Each detail line reads "price ÷ quantity = unit price", with price and quantity as
        // stored and only the unit price formatted through x_2.j0 with decPoint. The share text
        // repeats the line with the item name in front.
        for (UnitPriceDetailTable.UnitPriceDetailRow detailRow : detailRowList) {
            String divisor = x_2.j0(detailRow.unitPrice, decPoint, false);
            String resultString = String.format("%s %c %s = %s",
                    detailRow.price, Character.valueOf('\u00f7'), detailRow.quantity, divisor);
            this.addResultItem(rowHolder.bottomLayout, detailRow.name, resultString);
            historyTextBuilder.append(String.format("%s %s %c %s = %s\n",
                    detailRow.name, detailRow.price, Character.valueOf('\u00f7'), detailRow.quantity, divisor));
        }

        // textBuilder is appended to in place, so the message is the header followed by every
        // detail line, with no trailing line for this kind.
        String historyMessage = textBuilder.append(historyTextBuilder).toString();

        // The touch view uses listener argument 0 and the result container 1. This layout has no
        // third area.
        rowHolder.rootView.setOnClickListener(new UnitPriceClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new ItemLongClickListener(this, row, historyMessage, 0));

        // results
        rowHolder.bottomLayout.setOnClickListener(new UnitPriceClickListener(this, row, historyMessage, 1));
        rowHolder.bottomLayout.setOnLongClickListener(new ItemLongClickListener(this, row, historyMessage, 1));

        return convertView;
    }

    /**
     * Binds a loan entry: repayment type, principal, period, rate and an optional interest-only
     * period as inputs, then four stored result figures.
     */
    private View bindLoanItem(final int position, View convertView) {
        LoanViewHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (LoanViewHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new LoanViewHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        LoanHistoryTable.LoanHistoryRow row = (LoanHistoryTable.LoanHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        int decPoint = x_2.A0();

        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        // inputs
        Resources r = this.activity.getResources();
        // The repayment type label is indexed through AlignmentMapper.toIndex on the stored code.
        String repayType = r.getStringArray(R.array.loan_repay_type_array)[AlignmentMapper.toIndex(row.repayType)];
        String principal = this.activity.getString(R.string.loan_principal) + ": " +
                x_2.e0(decPoint, row.principal, false);

        String period = this.activity.getString(R.string.loan_period) + ": ";

        // For months, the stored period string is shown as it is. For years, the int from m0_2.I0
        // is divided by 12 with integer division, so a remainder is dropped: a value of 30 shows
        // as 2.
        if (row.periodUnit.equals("m"))
            period += row.period + " " + this.activity.getString(R.string.months);
        else
            period += m0_2.I0(row.period) / 12 + " " + this.activity.getString(R.string.years);

        String annualIntRate = this.activity.getString(R.string.annual_int_rate) + ": " + x_2.l0(x_2.M2(row.interestRate), 3) + "%";
        this.addInputItem(rowHolder.flowLayout, repayType);
        this.addInputItem(rowHolder.flowLayout, principal);
        this.addInputItem(rowHolder.flowLayout, period);
        this.addInputItem(rowHolder.flowLayout, annualIntRate);

        String finalMemo = memoInTitle + repayType + "\n" +
                principal + "\n" + period + "\n" + annualIntRate;

        // The interest-only period appears only when m0_2.I0 gives a nonzero value, and it follows
        // the same months or years rule as the main period.
        int interestOnlyMonths = m0_2.I0(row.interestOnlyPeriod);
        String interestOnlyPeriod;
        if (interestOnlyMonths != 0) {
            interestOnlyPeriod = this.activity.getString(R.string.loan_interest_only_period) + ": ";
            if (row.interestOnlyPeriodUnit.equals("m"))
                interestOnlyPeriod += row.interestOnlyPeriod + " " + this.activity.getString(R.string.months);
            else
                interestOnlyPeriod += interestOnlyMonths / 12 + " " + this.activity.getString(R.string.years);
            this.addInputItem(rowHolder.flowLayout, interestOnlyPeriod);
            finalMemo += "\n" + interestOnlyPeriod;
        }

        // results
        String loanMessage = "";

        String monthlyPayment = "";
        // resultDouble is reused for each figure, and each string extends the previous one, so
        // totalInterest ends up holding all four lines in display order.
        double resultDouble = x_2.M2(row.monthlyPayment);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.loan_monthly_payment,
                x_2.d0(resultDouble, decPoint, true));
        monthlyPayment += this.activity.getString(R.string.loan_monthly_payment) + ": " + x_2.d0(resultDouble, decPoint, true) + "\n";

        String totalPayment = "";
        resultDouble = x_2.M2(row.totalPayment);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.loan_total_payment,
                x_2.d0(resultDouble, decPoint, true));
        totalPayment = monthlyPayment + this.activity.getString(R.string.loan_total_payment) + ": " +
                x_2.d0(resultDouble, decPoint, true) + "\n";

        String monthlyInterest = "";
        resultDouble = x_2.M2(row.monthlyInterest);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.loan_monthly_interest,
                x_2.d0(resultDouble, decPoint, true));
        monthlyInterest = totalPayment + this.activity.getString(R.string.loan_monthly_interest) + ": " +
                x_2.d0(resultDouble, decPoint, true) + "\n";

        String totalInterest = "";
        resultDouble = x_2.M2(row.totalInterest);
        this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.loan_total_interest,
                x_2.d0(resultDouble, decPoint, true));
        totalInterest = monthlyInterest + this.activity.getString(R.string.loan_total_interest) + ": " +
                x_2.d0(resultDouble, decPoint, true) + "\n";

        loanMessage = totalInterest;

        // The share text is the inputs, a blank line, the results, then the fixed trailing line.
        String historyMessage = finalMemo + "\n\n" + loanMessage + "\nhttp://calc.example/app";

        // Long clicks here use HistoryLongClickListener, and the argument 0, 1 or 2 marks the
        // touch view, the input flow or the result column.
        rowHolder.rootView.setOnClickListener(new LoanHistoryClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new HistoryLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new LoanHistoryClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new HistoryLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new LoanHistoryClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new HistoryLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a tip entry. Unlike most binders, its results are worked out here from the stored
     * inputs rather than read from stored result fields.
     */
    private View bindTipItem(final int position, View convertView) {
        TipFlowRowHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (TipFlowRowHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new TipFlowRowHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        TipHistoryTable.TipHistoryRow row = (TipHistoryTable.TipHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        int decPoint = x_2.A0();

        // The bill and sales tax chips are formatted from the stored strings by x_2.f0, while the
        // percent and people chips go through x_2.M2 and x_2.k0.
        String principal = this.activity.getString(R.string.tip_bill_amount) + ": " +
                x_2.f0(row.billAmount);
        String tipPercent = this.activity.getString(R.string.tip_tip_percent) + ": " +
                x_2.k0(x_2.M2(row.tipPercent)) + "%";
        String people = this.activity.getString(R.string.tip_num_people) + ": " +
                x_2.k0(x_2.M2(row.people));
        String salesTax = this.activity.getString(R.string.tip_sales_tax) + ": " +
                x_2.f0(row.salesTax);

        // Cleared before adding, so a recycled view does not keep the previous entry's items.
        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        this.addInputItem(rowHolder.flowLayout, principal);
        this.addInputItem(rowHolder.flowLayout, tipPercent);
        this.addInputItem(rowHolder.flowLayout, people);

        // results
        double principalD = x_2.M2(row.billAmount);
        double tipRate = x_2.M2(row.tipPercent) / 100.0;
        double peopleD = x_2.M2(row.people);
        double salesTaxD = x_2.M2(row.salesTax);

        String finalMemo = memoInTitle + principal + "\n" + tipPercent + "\n" + people;
        // The sales tax chip and text line appear only when the tax is nonzero.
        if (salesTaxD != 0.0) {
            this.addInputItem(rowHolder.flowLayout, salesTax);
            finalMemo += "\n" + salesTax;
        }

        double tipBasisD;
        // The tip is worked out on the bill minus sales tax when the tax is positive, and the
        // total adds the tip to the full bill. Example: bill 110, tax 10, tip 15%, 2 people gives
        // basis 100, tip 15, total 125, bill per person 55, tip per person 7.5, total per person
        // 62.5.
        if (salesTaxD > 0.0) {
            tipBasisD = principalD - salesTaxD;
        } else {
            tipBasisD = principalD;
        }
        double tipAmountD = tipBasisD * tipRate;
        // Division by the number of people is done in double, so a count of zero gives infinity or
        // NaN rather than an exception.
        double billPerPersonD = principalD / peopleD;
        double totalToPayD = principalD + tipAmountD;
        double tipPerPersonD = tipAmountD / peopleD;
        double totalPerPersonD = billPerPersonD + tipPerPersonD;

        String resultMessageSub = "";

        String tipBasis = this.activity.getString(R.string.tip_tip_basis);
        // addResultItem picks the interest result layout for type 10, so these lines match the
        // look of the other financial kinds.
        this.addResultItem(rowHolder.rightColumn, tipBasis, x_2.d0(tipBasisD, decPoint, true));
        resultMessageSub += tipBasis + ": " + x_2.d0(tipBasisD, decPoint, true) + "\n";

        String billPay = this.activity.getString(R.string.tip_tip_amount);
        this.addResultItem(rowHolder.rightColumn, billPay, x_2.d0(tipAmountD, decPoint, true));
        resultMessageSub += billPay + ": " + x_2.d0(tipAmountD, decPoint, true) + "\n";

        String rl1 = this.activity.getString(R.string.tip_total_to_pay);
        this.addResultItem(rowHolder.rightColumn, rl1, x_2.d0(totalToPayD, decPoint, true));
        resultMessageSub += rl1 + ": " + x_2.d0(totalToPayD, decPoint, true) + "\n";

        String rl2 = this.activity.getString(R.string.tip_bill_per_person);
        this.addResultItem(rowHolder.rightColumn, rl2, x_2.d0(billPerPersonD, decPoint, true));
        resultMessageSub += rl2 + ": " + x_2.d0(billPerPersonD, decPoint, true) + "\n";

        String rl3 = this.activity.getString(R.string.tip_tip_per_person);
        this.addResultItem(rowHolder.rightColumn, rl3, x_2.d0(tipPerPersonD, decPoint, true));
        resultMessageSub += rl3 + ": " + x_2.d0(tipPerPersonD, decPoint, true) + "\n";

        String rl4 = this.activity.getString(R.string.tip_total_per_person);
        this.addResultItem(rowHolder.rightColumn, rl4, x_2.d0(totalPerPersonD, decPoint, true));
        resultMessageSub += rl4 + ": " + x_2.d0(totalPerPersonD, decPoint, true) + "\n";

        // The share text is the inputs, a blank line, the six result lines, then the fixed
        // trailing line.
        String historyMessage = finalMemo + "\n\n" + resultMessageSub + "\nhttp://calc.example/app";

        rowHolder.rootView.setOnClickListener(new TipHistoryClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new TipHistoryLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new TipHistoryClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new TipHistoryLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new TipHistoryClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new TipHistoryLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a percent entry. Only the result column is filled, with the two strings
     * PercentFragment.calcPercentResult returns for the stored calcType and operands; the input
     * flow is cleared and left empty.
     */
    private View bindPercentItem(final int position, View convertView) {
        ChipHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (ChipHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new ChipHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        PercentHistoryTable.PercentHistoryRow row = (PercentHistoryTable.PercentHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        x_2.A0();

        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        // inputs
        Resources r = this.activity.getResources();
        // The type label is looked up but not added to the chips or the text.
        String percentType = r.getStringArray(R.array.percent_calc_type_array)[AlignmentMapper.toIndex(row.calcType)];

        // results
        double operand1 = x_2.Q1(row.operand1, 0.0);
        double operand2 = x_2.Q1(row.operand2, 0.0);
        String[] r_a = PercentFragment.calcPercentResult(this.activity, row.calcType, operand1, operand2);
        // Both result lines use an empty value, so the whole text sits in the title view: first
        // the description, then "= " and the answer.
        this.addResultItem(rowHolder.rightColumn, r_a[0], "");
        this.addResultItem(rowHolder.rightColumn, "= " + r_a[1], "");
        String resultMessage = r_a[0] + "\n" + "= " + r_a[1];

        // The header is followed by an extra newline, then the two result lines and the fixed
        // trailing line.
        String historyMessage = memoInTitle + "\n" + resultMessage + "\nhttp://calc.example/app";

        rowHolder.rootView.setOnClickListener(new PercentHistoryClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new PercentHistoryLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new PercentHistoryClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new PercentHistoryLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new PercentHistoryClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new PercentHistoryLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a time calculation using the calculator layout. The info field is hidden at inflation,
     * and the result text comes from x_2.g2 applied to the stored result.
     */
    private View bindTimeItem(final int position, View convertView) {
        RowViewHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (RowViewHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_calc_history_item, null);
            rowHolder = new RowViewHolder();
            rowHolder.itemView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.editText = (CalcEditText) convertView.findViewById(R.id.expression_edittext);
            rowHolder.labelView = (TextView) convertView.findViewById(R.id.result_textview);

            // memo
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.dateView = (TextView) convertView.findViewById(R.id.date_textview);

            // This is hidden only when the view is first created. Recycled views keep it hidden
            // because no time row ever shows it.
            View infoView = convertView.findViewById(R.id.info_edittext);
            infoView.setVisibility(View.GONE);

            convertView.setTag(rowHolder);
        }

        // Same guard as in bindCalcItem: a holder is always present here, so binding goes on.
        if (rowHolder == null) {
            return convertView;
        }

        TimeHistoryTable.TimeHistoryRow row = (TimeHistoryTable.TimeHistoryRow) rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.valueView.setVisibility(View.VISIBLE);
            rowHolder.valueView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.valueView.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.dateView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.dateView.setVisibility(View.VISIBLE);
        } else {
            rowHolder.dateView.setVisibility(View.GONE);
        }

        // The expression is shown as stored, without the decimal-separator swap done for
        // calculator rows.
        String expression = row.expression;
        rowHolder.editText.setText(expression);

        // x_2.Q1 is given 0.0 as its second argument, and its result is passed to x_2.g2 with the
        // 'Y' flag. The output is prefixed with "= " below.
        String resultString = x_2.g2(this.activity,
                x_2.Q1(row.result, 0.0), 'Y');
        rowHolder.labelView.setText(String.format("= %s", resultString));

        // As with calculator rows, the listeners get the text as displayed, including the "= "
        // prefix on the result.
        String expression2 = rowHolder.editText.getText().toString();
        String result = rowHolder.labelView.getText().toString();

        String memoExp = String.format("%s\n%s", expression2, result);
        String timeMessage = memoInTitle + memoExp;

        // The touch view and expression field get separate listeners, marked 0 and 1.
        rowHolder.itemView.setOnClickListener(new TimeRowClickListener(this, expression2, result, row, timeMessage, 0));
        rowHolder.itemView.setOnLongClickListener(new TimeRowLongClickListener(this, expression2, result, row, timeMessage, 0));

        rowHolder.editText.setOnClickListener(new TimeRowClickListener(this, expression2, result, row, timeMessage, 1));
        rowHolder.editText.setOnLongClickListener(new TimeRowLongClickListener(this, expression2, result, row, timeMessage, 1));

        return convertView;
    }

    /**
     * Binds a health entry: age, gender, height, weight and optional waist, neck and hip as
     * inputs, then BMI and, when enough measurements exist, body-fat percentage.
     */
    private View bindHealthItem(final int position, View convertView) {
        HealthRowHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (HealthRowHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new HealthRowHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        HealthHistoryTable.HealthHistoryRow row = (HealthHistoryTable.HealthHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        // age
        String age = this.activity.getString(R.string.health_age) + ": " + row.age;
        // The age unit suffix is added only when the resource string is non-empty.
        String ageUnit = this.activity.getString(R.string.health_age_unit);
        if (ageUnit.length() > 0)
            age += ageUnit;

        // gender
        boolean is_male = row.gender.equalsIgnoreCase("M");
        int genderResId = is_male ? R.string.health_gender_male : R.string.health_gender_female;
        String gender = this.activity.getString(genderResId);

        // height
        String height = this.activity.getString(R.string.health_height) + ": ";
        // A CM unit shows centimetres. Any other unit passes the height in metres to m0_2.f0 and
        // shows element 0 as feet and element 1 as inches.
        if (row.heightUnit.equalsIgnoreCase("CM")) {
            height += x_2.l0(x_2.M2(row.height), 2) + " cm";
        } else {
            double[] values = m0_2.f0(x_2.M2(row.height) / 100.0);
            height += x_2.k0(values[0]) + " ft " +
                    x_2.l0(values[1], 2) + " in";
        }

        // weight
        String weight = this.activity.getString(R.string.health_weight) + ": ";
        // Units other than KG convert the stored kilograms to pounds at 2.204623 per kg, so 70
        // becomes about 154.32.
        if (row.weightUnit.equalsIgnoreCase("KG")) {
            weight += x_2.l0(x_2.M2(row.weight), 2) + " kg";
        } else {
            double weight_lb = x_2.M2(row.weight) * 2.204623;
            weight += x_2.l0(weight_lb, 2) + " lbs";
        }

        // waist
        String waist = null;
        // Stored in centimetres; other units convert with / 100 * 39.370079, so 80 cm shows as
        // about 31.5 in. A stored exact "0" or a null leaves the field out.
        if (row.waist != null && !row.waist.equals("0")) {
            waist = this.activity.getString(R.string.health_waist) + ": ";
            if (row.waistUnit.equalsIgnoreCase("CM")) {
                waist += x_2.l0(x_2.M2(row.waist), 2) + " cm";
            } else {
                double waist_in = x_2.M2(row.waist) / 100.0 * 39.370079;
                waist += x_2.l0(waist_in, 2) + " in";
            }
        }

        // neck
        String neck = null;
        // Neck follows the same rule and conversion as waist.
        if (row.neck != null && !row.neck.equals("0")) {
            neck = this.activity.getString(R.string.health_neck) + ": ";
            if (row.neckUnit.equalsIgnoreCase("CM")) {
                neck += x_2.l0(x_2.M2(row.neck), 2) + " cm";
            } else {
                double neck_in = x_2.M2(row.neck) / 100.0 * 39.370079;
                neck += x_2.l0(neck_in, 2) + " in";
            }
        }

        // hip
        String hip = null;
        // Hip is considered only for non-male rows and only when a nonzero value is stored.
        if (!is_male && row.hip != null && !row.hip.equals("0")) {
            hip = this.activity.getString(R.string.health_hip) + ": ";
            if (row.hipUnit.equalsIgnoreCase("CM")) {
                hip += x_2.l0(x_2.M2(row.hip), 2) + " cm";
            } else {
                double hip_in = x_2.M2(row.hip) / 100.0 * 39.370079;
                hip += x_2.l0(hip_in, 2) + " in";
            }
        }

        // Both containers are cleared just before chips are added, since recycled views keep
        // earlier content.
        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        this.addInputItem(rowHolder.flowLayout, age);
        this.addInputItem(rowHolder.flowLayout, gender);
        this.addInputItem(rowHolder.flowLayout, height);
        this.addInputItem(rowHolder.flowLayout, weight);
        // The share text puts gender in parentheses after age, and each optional measure adds one
        // more line.
        String finalMemo = memoInTitle + age + " (" + gender + ")" + "\n" + height + "\n" + weight;

        if (waist != null) {
            this.addInputItem(rowHolder.flowLayout, waist);
            finalMemo += "\n" + waist;
        }
        if (neck != null) {
            this.addInputItem(rowHolder.flowLayout, neck);
            finalMemo += "\n" + neck;
        }
        if (hip != null) {
            this.addInputItem(rowHolder.flowLayout, hip);
            finalMemo += "\n" + hip;
        }

        // results
        x_2.M2(row.age);
        // As the inline notes say, the numbers used for results are metric whatever the display
        // units are; the unit fields only change the displayed text.
        double height_a = x_2.M2(row.height); // cm
        double weight_a = x_2.M2(row.weight); // kg
        double waist_a = x_2.M2(row.waist); // cm
        double neck_a = x_2.M2(row.neck); // cm
        double hip_a = x_2.M2(row.hip); // cm

        double height_m = height_a / 100.0;
        // BMI = weight / height in metres squared. Example: 70 kg at 175 cm gives 70 / (1.75 *
        // 1.75), about 22.86. A zero height gives infinity.
        double bmi = weight_a / (height_m * height_m);

        String message = "";

        // bfp stays 0, and its line is hidden, unless every measure needed for the sex is nonzero:
        // waist and neck for male rows, plus hip for female rows.
        double bfp = 0;
        if (is_male) {
            if (waist_a != 0.0 && neck_a != 0.0)
                bfp = m0_2.M(true, height_a, waist_a, neck_a, hip_a);
        } else {
            if (waist_a != 0.0 && neck_a != 0.0 && hip_a != 0.0)
                bfp = m0_2.M(false, height_a, waist_a, neck_a, hip_a);
        }

        String bmi_res = this.activity.getString(R.string.health_my_bmi);
        // Types 3 and 7 use the interest result layout in addResultItem.
        this.addResultItem(rowHolder.rightColumn, bmi_res, x_2.l0(bmi, 2));
        message += bmi_res + ": " + x_2.l0(bmi, 2) + "\n";

        // A computed body-fat value of exactly 0 is treated the same as one never computed, and
        // its line is left out.
        if (bfp != 0.0) {
            String fat_people = this.activity.getString(R.string.health_my_bfp);
            this.addResultItem(rowHolder.rightColumn, fat_people, x_2.l0(bfp, 2) + " %");
            message += fat_people + ": " + x_2.l0(bfp, 2) + " %\n";
        }

        // The share text is the inputs, a blank line, the result lines, then the fixed trailing
        // line.
        String historyMessage = finalMemo + "\n\n" + message + "\nhttp://calc.example/app";

        rowHolder.rootView.setOnClickListener(new HealthHistoryClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new HealthHistoryLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new HealthHistoryClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new HealthHistoryLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new HealthHistoryClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new HealthHistoryLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a salary entry: income type and amount, dependents, children and non-taxable amount as
     * inputs. The results come from the map x_2.J builds, and the share text comes from x_2.y0.
     */
    private View bindSalaryItem(final int position, View convertView) {
        SalaryRowHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (SalaryRowHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new SalaryRowHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        SalaryHistoryTable.SalaryHistoryRow row = (SalaryHistoryTable.SalaryHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        // inputs
        Resources r = this.activity.getResources();

        // The income type label is indexed through AlignmentMapper.toIndex on salaryType and
        // followed by the salary formatted by x_2.f0.
        String incomeType = r.getStringArray(R.array.salary_type_array)[AlignmentMapper.toIndex(row.salaryType)] + ": "
                + x_2.f0(row.salary);

        // The dependents and children counts are formatted with x_2.l0 using 0 as its second
        // argument and end with a fixed suffix character.
        String dependent = this.activity.getString(R.string.salary_dependent_family_no)
                + ": " + x_2.l0(x_2.M2(row.dependents), 0) + "\uba85";

        String children = this.activity.getString(R.string.salary_under_20_children_no)
                + ": " + x_2.l0(x_2.M2(row.children), 0) + "\uba85";

        String nontaxable = this.activity.getString(R.string.salary_non_taxable_amount)
                + ": " + x_2.f0(row.nonTaxableAmount);

        this.addInputItem(rowHolder.flowLayout, incomeType);
        this.addInputItem(rowHolder.flowLayout, dependent);
        this.addInputItem(rowHolder.flowLayout, children);
        this.addInputItem(rowHolder.flowLayout, nontaxable);

        double salary = x_2.M2(row.salary);
        // Dependents and children are parsed as integers. A null value, or text that is not a
        // plain integer such as "2.0", leaves the count at 0 instead of failing.
        int dependentCount = 0;
        if (row.dependents != null) {
            try {
                dependentCount = Integer.parseInt(row.dependents);
            } catch (Exception e) {
            }
        }
        int childCount = 0;
        if (row.children != null) {
            try {
                childCount = Integer.parseInt(row.children);
            } catch (Exception e) {
            }
        }
        // The map's values are read below by fixed string keys and cast to Double. Each key used
        // must match one that x_2.J puts in the map.
        HashMap infoMap = x_2.J(this.context, row.salaryType, salary,
                dependentCount, childCount, x_2.M2(row.nonTaxableAmount));
        // The share text is the memo and date header followed by whatever x_2.y0 builds from the
        // row and the map; the result lines below do not feed into it.
        String resultMessage = memoInTitle + x_2.y0(this.activity, row, infoMap);

        // result
        String annually = this.activity.getString(R.string.salary_type_annual);
        // Each amount is formatted with x_2.c0, so salary figures are shown through one formatter.
        String annuallyAmount = x_2.c0((Double) infoMap.get("incomeY"));
        this.addResultItem(rowHolder.rightColumn, annually, annuallyAmount);

        String monthly = this.activity.getString(R.string.salary_type_monthly);
        String monthlyAmount = x_2.c0((Double) infoMap.get("incomeM"));
        this.addResultItem(rowHolder.rightColumn, monthly, monthlyAmount);

        String nationalPension = this.activity.getString(R.string.salary_national_pension);
        String nationalPensionAmount = x_2.c0((Double) infoMap.get("nationalPensionM"));
        this.addResultItem(rowHolder.rightColumn, nationalPension, nationalPensionAmount);

        String healthInsurance = this.activity.getString(R.string.salary_health_insurance);
        String healthInsuranceAmount = x_2.c0((Double) infoMap.get("healthInsuranceM"));
        this.addResultItem(rowHolder.rightColumn, healthInsurance, healthInsuranceAmount);

        String longCareInsurance = this.activity.getString(R.string.salary_long_care_insurance);
        String longCareInsuranceAmount = x_2.c0((Double) infoMap.get("longCareInsuranceM"));
        this.addResultItem(rowHolder.rightColumn, longCareInsurance, longCareInsuranceAmount);

        String employmentInsurance = this.activity.getString(R.string.salary_employment_insurance);
        String employmentInsuranceAmount = x_2.c0((Double) infoMap.get("employmentInsuranceM"));
        this.addResultItem(rowHolder.rightColumn, employmentInsurance, employmentInsuranceAmount);

        String incomeTax = this.activity.getString(R.string.salary_earned_income_tax);
        String incomeTaxAmount = x_2.c0((Double) infoMap.get("settledTaxAmountM"));
        this.addResultItem(rowHolder.rightColumn, incomeTax, incomeTaxAmount);

        String localIncomeTax = this.activity.getString(R.string.salary_local_income_tax);
        String localIncomeTaxAmount = x_2.c0((Double) infoMap.get("localIncomeTaxM"));
        this.addResultItem(rowHolder.rightColumn, localIncomeTax, localIncomeTaxAmount);

        // family taxes
        if (x_2.v1(this.context)) {
            String[] familyTaxTitles = x_2.K0(this.context);
            String[] familyTaxes = x_2.I0(this.context);
            for (int i = 0; i < familyTaxes.length; i++) {
                try {
                    double familyTax = Double.valueOf(familyTaxes[i]);
                    this.addResultItem(rowHolder.rightColumn, familyTaxTitles[i],
                            x_2.c0(familyTax));
                } catch (Exception e) {
                }
            }
        }

        // The deduction sum and expected incomes follow the family-tax lines, so those lines sit
        // between the insurance and tax figures and the totals.
        String deductionSum = this.activity.getString(R.string.salary_deduction_sum);
        String deductionSumAmount = x_2.c0((Double) infoMap.get("deductionSum"));
        this.addResultItem(rowHolder.rightColumn, deductionSum, deductionSumAmount);

        String expectedAnnual = this.activity.getString(R.string.salary_exp_annual_income);
        String expectedAnnualAmount = x_2.c0((Double) infoMap.get("netIncomeY"));
        this.addResultItem(rowHolder.rightColumn, expectedAnnual, expectedAnnualAmount);

        String expectedMonthly = this.activity.getString(R.string.salary_exp_monthly_income);
        String expectedMonthlyAmount = x_2.c0((Double) infoMap.get("netIncomeM"));
        this.addResultItem(rowHolder.rightColumn, expectedMonthly, expectedMonthlyAmount);

        // The listeners get resultMessage, the x_2.y0 summary, and are marked 0, 1 or 2 for the
        // touch view, input flow and result column.
        rowHolder.rootView.setOnClickListener(new SalaryHistoryClickListener(this, row, resultMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new SalaryRowLongClickListener(this, row, resultMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new SalaryHistoryClickListener(this, row, resultMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new SalaryRowLongClickListener(this, row, resultMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new SalaryHistoryClickListener(this, row, resultMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new SalaryRowLongClickListener(this, row, resultMessage, 2));

        return convertView;
    }

    /**
     * Binds a fuel entry. calcType 1 works out economy from fuel and distance, calcType 2 works
     * out fuel used and an optional cost from distance, economy and price, and any other calcType
     * works out distance from fuel and economy.
     */
    private View bindFuelItem(final int position, View convertView) {
        FuelRowHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (FuelRowHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            rowHolder = new FuelRowHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            rowHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            rowHolder.rightColumn = (LinearLayout) convertView.findViewById(R.id.result_layout);

            // memo
            rowHolder.leftColumn = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.titleView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.middleColumn = (LinearLayout) convertView.findViewById(R.id.date_layout);
            rowHolder.valueView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        FuelHistoryTable.FuelHistoryRow row = (FuelHistoryTable.FuelHistoryRow) this.rows.get(position);

        String memoInTitle = "";
        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.leftColumn.setVisibility(View.VISIBLE);
            rowHolder.titleView.setText(row.memo);
            memoInTitle = "[" + row.memo + "]\n";
        } else {
            rowHolder.leftColumn.setVisibility(View.GONE);
        }

        if (row.date != null && row.date.length() > 0) {
            DateFormatter formatter = new DateFormatter(row.date);
            String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
            rowHolder.valueView.setText(dateString);
            memoInTitle += dateString + "\n";
            rowHolder.middleColumn.setVisibility(View.VISIBLE);
        } else {
            rowHolder.middleColumn.setVisibility(View.GONE);
        }

        // decPoint is used only for the cost figure. The other results are formatted through
        // x_2.j0 with 2 as its second argument.
        int decPoint = x_2.A0();

        // inputs
        Resources r = this.activity.getResources();
        String fuelType = r.getString(R.string.calc_type) + ": " +
                r.getStringArray(R.array.fuel_calc_type_array)[AlignmentMapper.toIndex(row.calcType)];

        // The distance and economy labels depend on row.unit through DiscountFieldGroup.
        String distanceUnit = DiscountFieldGroup.getDistanceUnit(row.unit);
        // The volume label is "gal" when the unit text from AppUtils contains "G", and the litre
        // sign otherwise.
        String volumeUnit = AppUtils.getFuelUnitText(row.unit).contains("G") ? "gal" : "\u2113";
        String efficiencyUnit = DiscountFieldGroup.getEfficiencyUnit(row.unit);

        rowHolder.flowLayout.removeAllViews();
        rowHolder.rightColumn.removeAllViews();

        this.addInputItem(rowHolder.flowLayout, fuelType);
        String finalMemo = memoInTitle + fuelType;

        String baseValues = "";

        // Each calcType lists only the inputs its formula uses, and baseValues keeps the same
        // lines for the share text.
        if (row.calcType == 1) {
            String fuelAmount = this.activity.getString(R.string.fuel_amount)
                    + ": " + x_2.i0(x_2.M2(row.fuelAmount)) + volumeUnit;

            String distanceAmount = this.activity.getString(R.string.fuel_distance)
                    + ": " + x_2.i0(x_2.M2(row.distance)) + distanceUnit;

            this.addInputItem(rowHolder.flowLayout, fuelAmount);
            this.addInputItem(rowHolder.flowLayout, distanceAmount);
            baseValues = finalMemo + "\n" + fuelAmount + "\n" + distanceAmount;

        } else if (row.calcType == 2) {
            String distanceAmount = this.activity.getString(R.string.fuel_distance)
                    + ": " + x_2.i0(x_2.M2(row.distance)) + distanceUnit;

            String efficiencyAmount = this.activity.getString(R.string.fuel_economy)
                    + ": " + x_2.i0(x_2.M2(row.economy)) + efficiencyUnit;

            // Units 1 and 3 label the price per litre; every other unit labels it per gallon.
            String priceAmount = (row.unit != 1 && row.unit != 3) ?
                    this.activity.getString(R.string.fuel_price_per_gallon) :
                    this.activity.getString(R.string.fuel_price_per_liter);
            priceAmount = priceAmount + ": " + x_2.f0(row.price);

            this.addInputItem(rowHolder.flowLayout, distanceAmount);
            this.addInputItem(rowHolder.flowLayout, efficiencyAmount);
            this.addInputItem(rowHolder.flowLayout, priceAmount);
            baseValues = finalMemo + "\n" + distanceAmount + "\n" + efficiencyAmount + "\n" + priceAmount;

        } else {
            String fuelAmount = this.activity.getString(R.string.fuel_amount)
                    + ": " + x_2.i0(x_2.M2(row.fuelAmount)) + volumeUnit;

            String efficiencyAmount = this.activity.getString(R.string.fuel_economy)
                    + ": " + x_2.i0(x_2.M2(row.economy)) + efficiencyUnit;

            this.addInputItem(rowHolder.flowLayout, fuelAmount);
            this.addInputItem(rowHolder.flowLayout, efficiencyAmount);
            baseValues = finalMemo + "\n" + fuelAmount + "\n" + efficiencyAmount;
        }

        // results
        double tempFuelAmount = x_2.M2(row.fuelAmount);
        double tempDistanceAmount = x_2.M2(row.distance);
        double tempEfficiencyAmount = x_2.M2(row.economy);
        double tempPriceAmount = x_2.M2(row.price);

        String resultMessage = "";
        // Units 1 and 6 give economy as distance per fuel; every other unit gives fuel per 100
        // distance units. For example, 40 fuel over 500 distance gives 500 / 40 = 12.5 under unit
        // 1, or 40 * 100 / 500 = 8 otherwise.
        if (row.calcType == 1) {
            double result = (row.unit != 1 && row.unit != 6) ?
                    tempFuelAmount * 100.0 / tempDistanceAmount :
                    tempDistanceAmount / tempFuelAmount;
            String resultFuelEfficiency = r.getString(R.string.fuel_economy);
            this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.fuel_economy,
                    x_2.j0(result, 2, false) + "" + efficiencyUnit);
            String resultMessageFuelEfficiency = resultFuelEfficiency + ": " + x_2.j0(result, 2, false) + "" + efficiencyUnit;
            resultMessage += resultMessageFuelEfficiency + "\n";
        } else if (row.calcType == 2) {
            // This is the inverse of the economy formula. With economy 8 over 500 distance, a
            // per-100 unit gives 500 / 100 * 8 = 40; with economy 12.5, unit 1 or 6 gives 500 /
            // 12.5 = 40.
            double result = (row.unit != 1 && row.unit != 6) ?
                    (tempDistanceAmount / 100.0) * tempEfficiencyAmount : tempDistanceAmount / tempEfficiencyAmount;
            String resultUsedFuel = r.getString(R.string.fuel_amount);
            this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.fuel_amount,
                    x_2.j0(result, 2, false) + "" + volumeUnit);
            String resultMessageUsedFuel = resultUsedFuel + ": " + x_2.j0(result, 2, false) + "" + volumeUnit;
            resultMessage += resultMessageUsedFuel + "\n";

            // The cost line appears only when a nonzero price is stored: fuel used times price, so
            // 40 at 1.5 gives 60, formatted with decPoint.
            if (tempPriceAmount != 0.0d) {
                String resultFuelCost = r.getString(R.string.fuel_cost);
                this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.fuel_cost,
                        x_2.d0(result * tempPriceAmount, decPoint, false));
                String resultMessageFuelCost = resultFuelCost + ": "
                        + x_2.d0(result * tempPriceAmount, decPoint, false);
                resultMessage += resultMessageFuelCost + "\n";
            }
        } else {
            // Distance from fuel and economy: 40 fuel at 12.5 gives 500 under unit 1 or 6, and 40
            // * 100 / 8 = 500 under per-100 units.
            double result = (row.unit != 1 && row.unit != 6) ?
                    tempFuelAmount * 100.0 / tempEfficiencyAmount : tempFuelAmount * tempEfficiencyAmount;
            String resultDistance = r.getString(R.string.fuel_distance);
            this.addResultItemByTitleRes(rowHolder.rightColumn, R.string.fuel_distance,
                    x_2.j0(result, 2, false) + "" + distanceUnit);
            String resultMessageDistance = resultDistance + ": " + x_2.j0(result, 2, false) + "" + distanceUnit;
            resultMessage += resultMessageDistance + "\n";
        }

        // baseValues already starts with the header and type, so the share text is inputs, a blank
        // line, results, then the fixed trailing line.
        String historyMessage = baseValues + "\n\n" + resultMessage + "\nhttp://calc.example/app";

        rowHolder.rootView.setOnClickListener(new FuelRowClickListener(this, row, historyMessage, 0));
        rowHolder.rootView.setOnLongClickListener(new FuelRowLongClickListener(this, row, historyMessage, 0));

        rowHolder.flowLayout.setOnClickListener(new FuelRowClickListener(this, row, historyMessage, 1));
        rowHolder.flowLayout.setOnLongClickListener(new FuelRowLongClickListener(this, row, historyMessage, 1));

        rowHolder.rightColumn.setOnClickListener(new FuelRowClickListener(this, row, historyMessage, 2));
        rowHolder.rightColumn.setOnLongClickListener(new FuelRowLongClickListener(this, row, historyMessage, 2));

        return convertView;
    }

    /**
     * Binds a shopping list: the memo, the date, total sums (plus subtotals for checked items) and
     * one line per detail item from DetailCache. The stored row is read at position + 1 to match
     * the offset set in loadRows.
     */
    private View bindShoppingItem(final int position, View convertView) {
        LinearItemHolder rowHolder = null;
        if (convertView != null)
            rowHolder = (LinearItemHolder) convertView.getTag();
        if (convertView == null || rowHolder == null) {
            convertView = this.inflater.inflate(R.layout.layout_shopping_history_item, null);
            rowHolder = new LinearItemHolder();
            rowHolder.rootView = convertView.findViewById(R.id.item_touch_view);
            LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
            // sum
            rowHolder.sumLayout = (LinearLayout) convertView.findViewById(R.id.sum_layout);
            rowHolder.resultLayout = (LinearLayout) convertView.findViewById(R.id.result_layout);
            // memo
            rowHolder.memoLayout = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            rowHolder.memoTextView = (TextView) convertView.findViewById(R.id.memo_left_textview);
            rowHolder.dateView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(rowHolder);
        }

        // The offset skips stored row 0, which loadRows left out of count.
        ShoppingHistoryTable.ShoppingHistoryRow row = (ShoppingHistoryTable.ShoppingHistoryRow) this.rows.get(position + 1);

        if (row.memo != null && row.memo.length() > 0) {
            rowHolder.memoLayout.setVisibility(View.VISIBLE);
            rowHolder.memoTextView.setText(row.memo);
        } else {
            rowHolder.memoLayout.setVisibility(View.GONE);
        }

        // Both containers are cleared because recycled views keep earlier sums and items.
        rowHolder.sumLayout.removeAllViews();
        rowHolder.resultLayout.removeAllViews();

        ArrayList<ShoppingDetailTable.ShoppingDetailRow> detailRowList = DetailCache.getShoppingCache(this.context).getRowList(row.historyId);

        // The date is formatted with no empty check, so shopping rows always show a date.
        DateFormatter formatter = new DateFormatter(row.date);
        String dateString = DateFormatter.formatDate(formatter) + " " + DateFormatter.formatTime(formatter);
        rowHolder.dateView.setText(dateString);

        int decPoint = x_2.A0();

        double total_price_sum = 0;
        double total_discount_sum = 0;
        double total_tax_sum = 0;
        double check_price_sum = 0;
        double check_discount_sum = 0;
        double check_tax_sum = 0;
        int check_count = 0;

        // Each item's price is price times quantity, then the discount percent comes off, then tax
        // is added as a percent of the discounted price. Example: price 10, quantity 3, discount
        // 10, tax 5 gives 30, minus 3 is 27, plus 1.35 is 28.35.
        for (ShoppingDetailTable.ShoppingDetailRow detailRow : detailRowList) {
            double price = x_2.Q1(detailRow.price, 0.0);
            // x_2.Q1 gets 1.0 as its second argument for quantity and 0.0 for the rest, which
            // matches the item list below showing "1" when quantity is missing.
            double quantity = x_2.Q1(detailRow.quantity, 1.0);
            double discount_a = x_2.Q1(detailRow.discountRate, 0.0);
            double tax_a = x_2.Q1(detailRow.taxRate, 0.0);

            double finalPrice = price * quantity;
            double discountAmount = discount_a * finalPrice / 100.0;
            finalPrice -= discountAmount;
            double taxAmount = tax_a * finalPrice / 100.0;
            finalPrice += taxAmount;

            total_price_sum += finalPrice;
            total_discount_sum += discountAmount;
            total_tax_sum += taxAmount;

            // Checked items are summed again separately, and check_count decides whether the
            // selected-items block appears at all.
            if (detailRow.checked) {
                check_price_sum += finalPrice;
                check_discount_sum += discountAmount;
                check_tax_sum += taxAmount;
                check_count++;
            }
        }

        // Total prices.
        String totalSum = this.activity.getString(R.string.shop_total_sum);
        String amount = x_2.d0(total_price_sum, decPoint, true);
        this.addResultItem(rowHolder.sumLayout, totalSum, amount);
        // The discount and tax lines, marked with a corner sign, appear only when their sums are
        // above zero.
        if (total_discount_sum > 0) {
            totalSum = "\u2514 " + this.activity.getString(R.string.shop_discount_sum);
            amount = x_2.d0(total_discount_sum, decPoint, true);
            this.addResultItem(rowHolder.sumLayout, totalSum, amount);
        }
        if (total_tax_sum > 0) {
            totalSum = "\u2514 " + this.activity.getString(R.string.shop_tax_sum);
            amount = x_2.d0(total_tax_sum, decPoint, true);
            this.addResultItem(rowHolder.sumLayout, totalSum, amount);
        }

        // The selected-items block appears only when at least one item is checked. Its title has
        // the count filled in, and its own discount and tax lines follow the same above-zero rule.
        if (check_count > 0) {
            totalSum = this.activity.getString(R.string.shop_n_item_selected, check_count);
            amount = x_2.d0(check_price_sum, decPoint, true);
            this.addResultItem(rowHolder.sumLayout, totalSum, amount);
            if (check_discount_sum > 0) {
                totalSum = "\u2514 " + this.activity.getString(R.string.shop_discount_sum);
                amount = x_2.d0(check_discount_sum, decPoint, true);
                this.addResultItem(rowHolder.sumLayout, totalSum, amount);
            }
            if (check_tax_sum > 0) {
                totalSum = "\u2514 " + this.activity.getString(R.string.shop_tax_sum);
                amount = x_2.d0(check_tax_sum, decPoint, true);
                this.addResultItem(rowHolder.sumLayout, totalSum, amount);
            }
        }

        // The second pass over the items builds the visible list: the name and "price × quantity",
        // using the stored quantity text, or "1" when it is null or empty.
        for (ShoppingDetailTable.ShoppingDetailRow detailRow : detailRowList) {
            String price_text = x_2.e0(decPoint, detailRow.price, false);

            String quantity_text = null;
            if (detailRow.quantity == null || detailRow.quantity.length() == 0)
                quantity_text = "1";
            else
                quantity_text = detailRow.quantity;

            String amount_text = String.format("%s %c %s", price_text,
                    Character.valueOf('\u00d7'), quantity_text);

            boolean checked = detailRow.checked;
            String title = detailRow.name;
            ViewGroup item = (ViewGroup) this.inflater.inflate(R.layout.layout_shopping_history_result_item, null);
            // INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned
            // whether or not an item is checked.
            item.findViewById(R.id.check_textview).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            ((TextView) item.findViewById(R.id.title_textview)).setText(title);
            ((TextView) item.findViewById(R.id.value_textview)).setText(amount_text);
            rowHolder.resultLayout.addView(item);
        }

        // The shopping listeners get only the row, not a prepared summary, and are marked 0 for
        // the touch view and 1 for the item list.
        rowHolder.rootView.setOnClickListener(new ShoppingRowClickListener2(this, row, 0));
        rowHolder.rootView.setOnLongClickListener(new ShoppingRowLongClickListener(this, row, 0));

        rowHolder.resultLayout.setOnClickListener(new ShoppingRowClickListener2(this, row, 1));
        rowHolder.resultLayout.setOnLongClickListener(new ShoppingRowLongClickListener(this, row, 1));

        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.type) {
            case 0:
                return this.bindCalcItem(position, convertView);
            case 1:
                return this.bindDiscountItem(position, convertView);
            case 2:
                return this.bindFuelItem(position, convertView);
            case 3:
                return this.bindHealthItem(position, convertView);
            case 4:
                return this.bindInterestItem(position, convertView);
            case 5:
                return this.bindLoanItem(position, convertView);
            case 6:
                return this.bindPercentItem(position, convertView);
            case 7:
                return this.bindSalaryItem(position, convertView);
            case 8:
                return this.bindShoppingItem(position, convertView);
            case 9:
                return this.bindTimeItem(position, convertView);
            case 10:
                return this.bindTipItem(position, convertView);
            case 11:
                return this.bindUnitPriceItem(position, convertView);
            default:
                return this.bindVatItem(position, convertView);
        }
    }

    /**
     * Adds one chip to a flow layout. Every call inflates a fresh item, so callers must clear the
     * layout before re-binding.
     */
    public final void addInputItem(FlowLayout layout, String text) {
        ViewGroup item = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_input_item, null);
        TextView textView = (TextView) item.findViewById(R.id.text_textview);
        textView.setText(text);
        layout.addView(item);
    }

    /**
     * Always uses the interest result layout whatever the adapter type, unlike addResultItem. The
     * title is set from a string resource id.
     */
    public final void addResultItemByTitleRes(LinearLayout layout, int titleResId, String value) {
        ViewGroup item = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_result_item, null);
        TextView titleTextView = (TextView) item.findViewById(R.id.title_textview);
        titleTextView.setText(titleResId);

        TextView valueTextView = (TextView) item.findViewById(R.id.value_textview);
        valueTextView.setText(value);

        layout.addView(item);
    }

    /**
     * Same layout as addResultItemByTitleRes, but takes styled text so a title can carry the small
     * grey note.
     */
    public final void addHtmlResultItem(LinearLayout layout, Spanned title, String value) {
        ViewGroup item = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_result_item, null);
        TextView titleTextView = (TextView) item.findViewById(R.id.title_textview);
        titleTextView.setText(title);

        TextView valueTextView = (TextView) item.findViewById(R.id.value_textview);
        valueTextView.setText(value);

        layout.addView(item);
    }

    /**
     * The item layout depends on the adapter type: types 1, 3, 6, 7, 8 and 10 use the interest
     * result layout, and all others, including calculator, fuel, loan, time, unit price and VAT,
     * use the unit-price result layout.
     */
    public final void addResultItem(LinearLayout layout, String title, String value) {
        int itemLayoutId;
        switch (type) {
            case 1:
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                itemLayoutId = R.layout.layout_interest_history_result_item;
                break;
            default:
                itemLayoutId = R.layout.layout_unitprice_history_result_item;
                break;
        }
        ViewGroup item = (ViewGroup) this.inflater.inflate(itemLayoutId, null);
        TextView titleTextView = (TextView) item.findViewById(R.id.title_textview);
        titleTextView.setText(title);

        TextView valueTextView = (TextView) item.findViewById(R.id.value_textview);
        valueTextView.setText(value);

        layout.addView(item);
    }

    /**
     * Hands the message to m0_2.p0 with the activity and the send-menu string as its title.
     */
    public final void shareText(String message) {
        m0_2.p0(this.activity,
                this.activity.getString(R.string.menu_send), message);
    }

    /**
     * Copies the given text to the clipboard through AndroidUtils.
     */
    public final void logMessage(String message) {
        AndroidUtils.copyToClipboard(message);
    }

    /**
     * Forwards the position to the listener's deleteHistoryRow; nothing happens while no listener
     * is set.
     */
    public final void onItemSelected(int position) {
        HistoryActionHandler listener = this.listener;
        if (listener != null)
            listener.deleteHistoryRow(position);
    }

    /**
     * Calls refreshList on the listener when one is set, and otherwise does nothing.
     */
    public final void detachListener() {
        HistoryActionHandler listener = this.listener;
        if (listener != null)
            listener.refreshList();
    }

    /**
     * Opens the six-item option list for a shopping row through m0_2.t0, with the
     * calculation-record title, false as the flag and a ShoppingHistoryMenuListener bound to this
     * adapter and row.
     */
    public final void showShoppingMenu(ShoppingHistoryTable.ShoppingHistoryRow row) {
        CharSequence[] menuItems = new CharSequence[]{
                this.activity.getString(R.string.menu_set_memo),
                this.activity.getString(R.string.menu_send_to_calc),
                this.activity.getString(R.string.menu_copy_to_clipboard),
                this.activity.getString(R.string.menu_send),
                this.activity.getString(R.string.menu_delete_selected),
                this.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(this.activity, this.activity.getString(R.string.calculation_record),
                menuItems, false, new ShoppingHistoryMenuListener(this, row, 0));
    }

    /**
     * Calculator and time rows get a five-item list (memo, insert as expression, insert as answer,
     * copy, delete) titled with the expression and result, with true as the flag. The other kinds
     * use six items, a fixed title and false.
     */
    public static void showCalcMenu(HistoryAdapter adapter, String expression, String result, CalcHistoryTable.CalcHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_insert_as_expression),
                adapter.activity.getString(R.string.menu_insert_as_answer),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_delete_selected)};

        // The integer given to MultiTaskHandler is a code for each kind (2 here, 6 interest, 3
        // discount, 11 tip, 14 VAT, 7 loan, 8 percent, 10 time, 5 health, 9 salary, 13 unit price,
        // 4 fuel). It does not equal the adapter's type value.
        m0_2.t0(adapter.activity,
                expression + "\n" + result, menuItems,
                true, new MultiTaskHandler(adapter, row, message, 2));
    }

    /**
     * Same six options as the other financial kinds; only the MultiTaskHandler code, 6, differs.
     */
    public static void showInterestMenu(HistoryAdapter adapter, InterestHistoryTable.InterestHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record), menuItems, false,
                new MultiTaskHandler(adapter, row, message, 6));
    }

    /**
     * Discount rows use MultiTaskHandler code 3 with the shared six-item list.
     */
    public static void showDiscountMenu(HistoryAdapter adapter, DiscountHistoryTable.DiscountHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 3));
    }

    /**
     * Tip rows use code 11 with the shared six-item list.
     */
    public static void showTipMenu(HistoryAdapter adapter, TipHistoryTable.TipHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 11));
    }

    /**
     * VAT rows use code 14 with the shared six-item list.
     */
    public static void showVatMenu(HistoryAdapter adapter, VatHistoryTable.VatHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 14));
    }

    /**
     * Loan rows use code 7 with the shared six-item list.
     */
    public static void showLoanMenu(HistoryAdapter adapter, LoanHistoryTable.LoanHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 7));
    }

    /**
     * Percent rows use code 8 with the shared six-item list.
     */
    public static void showPercentMenu(HistoryAdapter adapter, PercentHistoryTable.PercentHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 8));
    }

    /**
     * Time rows use the same five-item list and title style as calculator rows, with code 10.
     */
    public static void showTimeMenu(HistoryAdapter adapter, String expression, String result, TimeHistoryTable.TimeHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_insert_as_expression),
                adapter.activity.getString(R.string.menu_insert_as_answer),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_delete_selected)};

        m0_2.t0(adapter.activity,
                expression + "\n" + result, menuItems,
                true, new MultiTaskHandler(adapter, row, message, 10));
    }

    /**
     * Health rows use code 5 with the shared six-item list.
     */
    public static void showHealthMenu(HistoryAdapter adapter, HealthHistoryTable.HealthHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 5));
    }

    /**
     * Salary rows use code 9 with the shared six-item list.
     */
    public static void showSalaryMenu(HistoryAdapter adapter, SalaryHistoryTable.SalaryHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 9));
    }

    /**
     * Unit price rows use code 13 with the shared six-item list.
     */
    public static void showUnitPriceMenu(HistoryAdapter adapter, UnitPriceHistoryTable.UnitPriceHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 13));
    }

    /**
     * Fuel rows use code 4 with the shared six-item list.
     */
    public static void showFuelMenu(HistoryAdapter adapter, FuelHistoryTable.FuelHistoryRow row, String message) {
        CharSequence[] menuItems = new CharSequence[]{
                adapter.activity.getString(R.string.menu_set_memo),
                adapter.activity.getString(R.string.menu_send_to_calc),
                adapter.activity.getString(R.string.menu_copy_to_clipboard),
                adapter.activity.getString(R.string.menu_send),
                adapter.activity.getString(R.string.menu_delete_selected),
                adapter.activity.getString(R.string.menu_delete_all_calc_history)};

        m0_2.t0(adapter.activity,
                adapter.activity.getString(R.string.calculation_record),
                menuItems, false,
                new MultiTaskHandler(adapter, row, message, 4));
    }

    // which == 0 inserts the expression, otherwise the result
    public static void applyCalcValue(HistoryAdapter adapter, CalcHistoryTable.CalcHistoryRow row, int which) {
        // Uses the raw stored expression or result, with '.' as the decimal point, not the
        // localized text shown in the list. Nothing happens without a listener.
        HistoryActionHandler listener = adapter.listener;
        if (listener != null) {
            String value;
            if (which == 0) {
                value = row.expression;
            } else {
                value = row.result;
            }
            String info = row.info;
            // The activity is taken from the listener's activityRef. If it is no longer available,
            // neither the insert nor the history close happens.
            MainActivity activity = (MainActivity) ((ActivityRef) listener.activityRef).getActivity();
            if (activity != null) {
                BaseFragment fragment = activity.currentFragment;
                // The value is set only when the current fragment is a CalculatorFragment, along
                // with CalculatorFragment.parseExpression of it. The history is closed in either
                // case.
                if (fragment != null && fragment instanceof CalculatorFragment) {
                    ((CalculatorFragment) fragment).setExpression(value, CalculatorFragment.parseExpression(value));
                }
                activity.closeHistory();
            }
        }
    }

    // which == 0 inserts the expression, otherwise the result formatted as years, days, hours, minutes and seconds
    public static void onTimeMenuSelected(HistoryAdapter adapter, TimeHistoryTable.TimeHistoryRow row, int which) {
        // Without a listener, neither choice has any effect.
        HistoryActionHandler listener = adapter.listener;
        if (listener != null) {
            if (which == 0) {
                listener.insertValue(row.expression);
            } else {
                // Splits a signed number of seconds into years, days, hours, minutes and seconds.
                // The sign is removed first and put back as a leading "-", so -90 becomes
                // "-1m30s".
                double seconds = x_2.Q1(row.result, 0.0);
                StringBuilder builder = new StringBuilder();
                boolean negative = seconds < 0.0;
                if (negative) {
                    seconds *= -1.0;
                }
                // Worked example for 3725: seconds 3725 % 60 = 5, rest 62.08, minutes 2, rest
                // 1.03, hours 1, rest 0.04, days 0, years 0. Each part is truncated to an int.
                double secondPart = seconds % 60.0;
                double rest = seconds / 60.0;
                double minutePart;
                if (rest > 0.0) {
                    minutePart = (int) (rest % 60.0);
                    rest /= 60.0;
                } else {
                    minutePart = 0.0;
                }
                double hourPart;
                if (rest > 0.0) {
                    hourPart = (int) (rest % 24.0);
                    rest /= 24.0;
                } else {
                    hourPart = 0.0;
                }
                double dayPart;
                double yearPart;
                // A year is taken as 365 days, so 400 days of seconds shows as 1Y35D.
                if (rest > 0.0) {
                    dayPart = (int) (rest % 365.0);
                    yearPart = (int) (rest / 365.0);
                } else {
                    yearPart = 0.0;
                    dayPart = 0.0;
                }
                // Parts are prepended from smallest to largest, and only nonzero parts appear, so
                // 3725 builds "5s", then "2m5s", then "1h2m5s". A value of 0 gives an empty
                // string, and fractional seconds are cut by the int cast.
                if (secondPart > 0.0) {
                    builder.append((int) secondPart + "s");
                }
                if (minutePart > 0.0) {
                    builder.insert(0, (int) minutePart + "m");
                }
                if (hourPart > 0.0) {
                    builder.insert(0, (int) hourPart + "h");
                }
                if (dayPart > 0.0) {
                    builder.insert(0, (int) dayPart + "D");
                }
                if (yearPart > 0.0) {
                    builder.insert(0, (int) yearPart + "Y");
                }
                if (negative) {
                    builder.insert(0, "-");
                }
                // The assembled text is inserted through the listener instead of the stored
                // number.
                listener.insertValue(builder.toString());
            }
        }
    }
}
