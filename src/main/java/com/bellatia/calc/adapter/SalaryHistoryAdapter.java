/*
 * Shows each saved salary calculation as one list item. loadRows reads all rows from
 * SalaryHistoryTable and caches their count. getView fills an item from one row: the memo, the
 * date, items for the stored inputs, deductions recomputed with AppUtils, and a share text.
 * Tapping or long-pressing the item calls showMenu, and SalaryMenuCallback handles the choice
 * through this adapter's activity, listener and copyToClipboard. Load, delete and clear-all go to
 * the ItemListener given to setListener.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.db.SalaryHistoryTable.SalaryHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.fragment.SalaryFragment.SalaryType;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.DateTime;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SalaryHistoryAdapter extends BaseAdapter {
	/**
	 * Application context taken from the constructor argument; it is passed to
	 * SalaryHistoryTable.getInstance.
	 */
	Context appContext;
	/**
	 * Screen that menus and dialogs are shown on; SalaryMenuCallback reads this field directly.
	 */
	Activity activity;
	private LayoutInflater inflater = null;

	/**
	 * Holds all saved rows and is replaced as a whole on each loadRows call; getView indexes it by
	 * list position.
	 */
	private ArrayList<SalaryHistoryRow> rows;

	/**
	 * Row count cached by loadRows and returned by getCount; it only changes when loadRows runs
	 * again, which keeps it in step with rows.
	 */
	private int count;

	/**
	 * Receives the menu actions that the adapter does not handle itself; load and delete get the
	 * row's id.
	 */
	public interface ItemListener {
		void onClearAll();
		void onDelete(int id);
        void onLoad(int id);
	}
	/**
	 * Null until setListener is called; SalaryMenuCallback checks it before each call.
	 */
	ItemListener listener;

	/**
	 * Holds the view lookups for one list item and is stored as the item view's tag, so recycled
	 * views skip findViewById.
	 */
	public static class ViewHolder {
		public View rootView;
		public FlowLayout flowLayout;
		public LinearLayout titleLayout;
		public TextView titleText;
		public LinearLayout incomeLayout;
		public LinearLayout periodLayout;
        public TextView periodText;

	}

	/**
	 * The context must be a MainActivity, otherwise the cast throws ClassCastException; rows are
	 * loaded right away, so the list has data before it is first drawn.
	 */
	public SalaryHistoryAdapter(Context context) {
        new Handler();
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
		inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        loadRows();
    }
	
    /**
     * Adds one label and value line, inflated from the deduction row layout, to the given income
     * layout.
     */
    private void addRow(LinearLayout incomeLayout, String title, String value) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.list_item_deduction_row, null);
        TextView titleText = (TextView) layout.findViewById(R.id.title_text);
        titleText.setText(title);
        TextView valueText = (TextView) layout.findViewById(R.id.money_text);
        valueText.setText(value);
        incomeLayout.addView(layout);
    }

	private void addFlowItem(FlowLayout flowLayout, String text) {
		ViewGroup layout;
		TextView textView;
		layout = (ViewGroup) inflater.inflate(R.layout.list_simple_item, null);
		textView = (TextView) layout.findViewById(R.id.simple_item_text_view);
		textView.setText(text);
		flowLayout.addView(layout);
	}

    // Copies the text to the clipboard
    void copyToClipboard(String text) {
        AndroidUtils.copyToClipboard(text);
    }

    /**
     * Opens the item menu for one row; the callback maps the chosen position back to an action, so
     * reordering this array changes which action each label triggers.
     */
    private void showMenu(SalaryHistoryRow row, String text) {
        CharSequence[] items = new CharSequence[] {
                activity.getString(R.string.change_memo),
                activity.getString(R.string.menu_load),
                activity.getString(R.string.copy),
                activity.getString(R.string.share),
                activity.getString(R.string.info),
                activity.getString(R.string.reload),
        };
        DialogUtils.showListDialog(activity, activity.getString(R.string.menu), null, items, true, new SalaryMenuCallback(this, row, text));
    }

	/**
	 * Rereads every row from SalaryHistoryTable, then notifies the list so visible items are
	 * rebuilt through getView; call it after any change to the table.
	 */
	public void loadRows() {
		rows = SalaryHistoryTable.getInstance(appContext).getRows();
		count = rows.size();
		notifyDataSetChanged();
	}

	public void setListener(ItemListener listener) {
		this.listener = listener;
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

	/**
	 * Builds one item from rows.get(position) on a new or recycled view. Every part is filled
	 * again because a recycled view still shows the previous row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView != null)
			viewHolder = (ViewHolder) convertView.getTag();

		// A view with no ViewHolder tag is treated like no view at all and is inflated again.
		if (convertView == null || viewHolder == null) {
			convertView = inflater.inflate(R.layout.list_item_salary_history, null);
			viewHolder = new ViewHolder();
			viewHolder.rootView = convertView.findViewById(R.id.root_view);
			viewHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flow_layout);
			viewHolder.incomeLayout = (LinearLayout) convertView.findViewById(R.id.income_layout);
			viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.memo_text);
			viewHolder.periodLayout = (LinearLayout) convertView.findViewById(R.id.period_layout);
            viewHolder.periodText = (TextView) convertView.findViewById(R.id.period_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // Collects the text used by copy and share, in this order: the bracketed memo, the date
        // line, then the calculation text from AppUtils.
        String shareText = "";

		final SalaryHistoryRow row = rows.get(position);

		// title
		String titleString = row.memo;
		if (titleString != null && titleString.length() > 0) {
			viewHolder.titleLayout.setVisibility(View.VISIBLE);
			viewHolder.titleText.setText(row.memo);

            // For a memo of Bonus this adds [Bonus] followed by a newline.
            shareText += ""
                    + "[" + row.memo + "]" + "\n";
		} else {
			viewHolder.titleLayout.setVisibility(View.GONE);
		}

        // period
		String periodString = row.date;
		// A null or empty date hides the period line and leaves it out of the share text.
		if (periodString != null && periodString.length() > 0) {
			DateTime dateTime = new DateTime(row.date);
			String startDateText = DateTime.formatDate(dateTime, 1) + " " + DateTime.formatTimeDefault(dateTime, 3);
			viewHolder.periodText.setText(startDateText);
			viewHolder.periodLayout.setVisibility(View.VISIBLE);

            shareText += ""
                    + startDateText + "\n";
        } else {
			viewHolder.periodLayout.setVisibility(View.GONE);
		}

		// flow
		viewHolder.flowLayout.removeAllViews();
		viewHolder.incomeLayout.removeAllViews();

		// The salary type's enum ordinal indexes the salary_income_types array, so the array must
		// list the types in enum order.
		String incomeTypeString = String.format("%s: %s",
				activity.getResources().getStringArray(R.array.salary_income_types)[row.salaryType.ordinal()],
				NumberFormatter.formatNumber(row.salaryAmount));

		// Counts are parsed as doubles and printed with no decimal places, followed by a unit
		// suffix.
		String nubmerOfDependentFamilyString = String.format("%s: %s명",
				activity.getString(R.string.number_of_dependent_family),
				NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.dependentFamilyNo), 0));

		String nubmerOfChildrenUnder20String = String.format("%s: %s명",
				activity.getString(R.string.number_of_children_under_20),
				NumberFormatter.formatGrouped(NumberFormatter.parseDoubleSafe(row.under20ChildrenNo), 0));

		String nontaxableIncomeString = String.format("%s: %s",
				activity.getString(R.string.nontaxable_income),
				NumberFormatter.formatNumber(row.nonTaxableAmount));
		addFlowItem(viewHolder.flowLayout, incomeTypeString);
		addFlowItem(viewHolder.flowLayout, nubmerOfDependentFamilyString);
		addFlowItem(viewHolder.flowLayout, nubmerOfChildrenUnder20String);
		addFlowItem(viewHolder.flowLayout, nontaxableIncomeString);

		// income
		SalaryType salaryType = row.salaryType;
		double salaryAmount = NumberFormatter.parseDoubleSafe(row.salaryAmount);

		// A null count becomes 0; any other string goes through parseIntOr with 0 as the fallback.
		int dependentFamilyNo = 0;
		String dependentFamilyNoString = row.dependentFamilyNo;
		if (dependentFamilyNoString == null)
			dependentFamilyNo = 0;
		else
			dependentFamilyNo = NumberFormatter.parseIntOr(dependentFamilyNoString, 0);

		int under20ChildrenNo = 0;
		String under20ChildrenNoString = row.under20ChildrenNo;
		if (under20ChildrenNoString == null)
			under20ChildrenNo = 0;
		else
			under20ChildrenNo = NumberFormatter.parseIntOr(under20ChildrenNoString, 0);

		double nonTaxableAmount = NumberFormatter.parseDoubleSafe(row.nonTaxableAmount);

		// Deductions are recomputed from the stored inputs on every call, not read from the table;
		// the keys read below must match the keys this map is filled with.
		HashMap<String, Double> map = AppUtils.calculateSalaryDeductions(salaryType, salaryAmount, dependentFamilyNo, under20ChildrenNo, nonTaxableAmount);

        shareText += AppUtils.buildSalaryShareText(activity, row, map);

		addRow(viewHolder.incomeLayout, activity.getString(R.string.income_y), NumberFormatter.formatNumber(map.get("incomeY")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.income_m), NumberFormatter.formatNumber(map.get("incomeM")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.national_pension_m), NumberFormatter.formatNumber(map.get("nationalPensionM")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.health_insurance_m), NumberFormatter.formatNumber(map.get("healthInsuranceM")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.long_care_insurance_m), NumberFormatter.formatNumber(map.get("longCareInsuranceM")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.employment_insurance_m), NumberFormatter.formatNumber(map.get("employmentInsuranceM")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.settled_tax_amount_m), NumberFormatter.formatNumber(map.get("settledTaxAmountM")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.local_income_tax), NumberFormatter.formatNumber(map.get("localIncomeTaxM")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.deduction), NumberFormatter.formatNumber(map.get("deductionSum")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.net_income_y), NumberFormatter.formatNumber(map.get("netIncomeY")));
		addRow(viewHolder.incomeLayout, activity.getString(R.string.net_income_m), NumberFormatter.formatNumber(map.get("netIncomeM")));

        // shareText is reassigned above, so the listeners need a final copy to capture.
        final String finalShareText = shareText;
		// The same menu is attached to the root, flow and income areas, so a tap anywhere on the
		// item opens it.
		viewHolder.rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(row, finalShareText);
			}
		});

		// Returning true consumes the long press, so no click is delivered after it.
		viewHolder.rootView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu(row, finalShareText);
				return true;
			}
		});

		viewHolder.flowLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(row, finalShareText);
			}
		});

		viewHolder.flowLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu(row, finalShareText);
				return true;
			}
		});

		viewHolder.incomeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(row, finalShareText);
			}
		});

		viewHolder.incomeLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu(row, finalShareText);
				return true;
			}
		});

		return convertView;
	}

}
