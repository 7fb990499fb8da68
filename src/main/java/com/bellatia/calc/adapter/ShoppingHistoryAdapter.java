/*
 * Shows saved shopping lists in a ListView, one card per saved list. reload reads the history
 * rows, whose first entry is a header that is skipped. getView loads each list's detail rows,
 * totals them with discount and tax, and fills summary and item sub-views. It also builds a
 * plain-text copy of the card. Tapping or long-pressing a card opens an options menu whose choice,
 * with the row and the text, goes to ShoppingMenuListener. Static helpers let the menu and edit
 * listeners reach the adapter's listener, dialogs and toasts.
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
import android.widget.Toast;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.DateTime;

import java.util.ArrayList;

public class ShoppingHistoryAdapter extends BaseAdapter {

	/**
	 * Used to inflate the card and each of its sub-rows; getView and both addDetailRow overloads
	 * depend on it.
	 */
	private LayoutInflater inflater = null;

	public interface ShoppingActionListener {
		void onItemDeleted(int id);
		void onItemLoad(int id);
		void onClearAll();
	}

	ShoppingActionListener listener;

	/**
	 * The application context is used for database access and toasts; the activity is used for
	 * strings and dialogs.
	 */
	Context context;
	Activity activity;

	/**
	 * Index 0 holds a header entry, so list position p shows rows[p + 1], and count is one less
	 * than the size.
	 */
	private ArrayList<ShoppingHistoryRow> rows;
	private int count;

	/**
	 * The context must be a MainActivity because it is cast. The constructor loads the rows right
	 * away, so the list has data before any listener is set.
	 */
	public ShoppingHistoryAdapter(Context context) {
		new Handler();
		this.activity = (MainActivity)context;
		this.context = context.getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		reload();
	}

	/**
	 * Call after history changes. It re-reads every row and refreshes the list, discarding the
	 * previous snapshot.
	 */
	public void reload() {
		ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(context);
		rows = historyTable.getRows();
		count = rows.size() - 1; // except header
		notifyDataSetChanged();
	}

	public void setListener(ShoppingActionListener listener) {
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
	 * The adapter is passed in explicitly. Each notify helper does nothing when no listener has
	 * been set.
	 */
	static void notifyClearAll(ShoppingHistoryAdapter adapter) {
		ShoppingActionListener listener = adapter.listener;
		if (listener != null) {
			listener.onClearAll();
		}
	}

	static void notifyItemDeleted(ShoppingHistoryAdapter adapter, int id) {
		ShoppingActionListener listener = adapter.listener;
		if (listener != null) {
			listener.onItemDeleted(id);
		}
	}

	static void notifyItemLoad(ShoppingHistoryAdapter adapter, ShoppingHistoryRow row) {
		ShoppingActionListener listener = adapter.listener;
		if (listener != null) {
			listener.onItemLoad(row.id);
		}
	}

	/**
	 * Opens a text input prefilled with the current memo. The entered text is handled by
	 * ShoppingHistoryEditListener for this row.
	 */
	static void showMemoEditDialog(ShoppingHistoryAdapter adapter, ShoppingHistoryRow row) {
		Activity activity = adapter.activity;
		DialogUtils.showTextInputDialog(activity, activity.getString(R.string.shopping_menu_edit), null, row.memo, null, 50,
				activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel), true,
				new ShoppingHistoryEditListener(adapter, row));
	}

	static void showTextDialog(ShoppingHistoryAdapter adapter, String text) {
		Activity activity = adapter.activity;
		DialogUtils.showMessageDialog(activity, activity.getString(R.string.shopping_menu_copy), text);
	}

	static void toast(ShoppingHistoryAdapter adapter, String msg) {
		adapter.showToast(msg);
	}

	/**
	 * Builds a full card on every call: title, date, totals, then item lines. It also assembles
	 * the text that the menu shares or copies.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShoppingRowHolder holder;
		ViewGroup layout;

		final ShoppingRowHolder tmpHolder = convertView != null ? (ShoppingRowHolder) convertView.getTag() : null;

		// A recycled view is reused only when it carries a holder tag; otherwise a new card is
		// inflated and its views are cached in the tag.
		if (convertView == null || tmpHolder == null) {
			layout = (ViewGroup) inflater.inflate(R.layout.row_shopping_history,
					null);

			holder = new ShoppingRowHolder();
			holder.root = layout.findViewById(R.id.root_layout);
			LinearLayout rootLayout = layout.findViewById(R.id.root_layout_holder);
			holder.summaryLayout = layout.findViewById(R.id.summary_layout);
			holder.itemsLayout = layout.findViewById(R.id.items_layout);
			holder.titleLayout = layout.findViewById(R.id.title_layout);
			holder.titleText = layout.findViewById(R.id.title_textview);
			holder.dateText = layout.findViewById(R.id.date_textview);
			
			layout.setTag(holder);
			convertView = layout;

		} else {
			holder = (ShoppingRowHolder) convertView.getTag();
		}

		// bind data
		final ShoppingHistoryRow row = rows.get(position + 1); // set data by header position
		StringBuilder sb = new StringBuilder();
		StringBuilder detailSb = new StringBuilder();

		// A non-empty memo becomes the card title and the first line of the text. With no memo the
		// title bar is hidden.
		String title = "";
		if (row.memo != null && row.memo.length() > 0) {
			title = row.memo;
			sb.append(String.format("[%s]\n", title));

			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.titleText.setText(title);
		} else {
			holder.titleLayout.setVisibility(View.GONE);
		}

		// Recycled cards still hold the sub-rows of the list they last showed, so both containers
		// are emptied before new rows are added.
		holder.summaryLayout.removeAllViews();
		holder.itemsLayout.removeAllViews();

		ShoppingDetailTable detailTable = ShoppingDetailTable.getInstance(context);
		// Detail rows belong to this history row through its id, which acts as their parent id.
		ArrayList<ShoppingDetailRow> detailRows = detailTable.getRowsByPid(row.id);

		DateTime dt = new DateTime(row.date);
		String dateString = DateTime.formatDate(dt, 1) + " " + DateTime.formatTimeDefault(dt, 3);
		holder.dateText.setText(dateString);
		sb.append(dateString);
		sb.append("\n");

		// Currency symbol position, passed to every formatNumber call so all amounts on the card
		// match.
		int posOfCur = NumberFormatter.getCurrencyPosition();

		double total = 0;
		double discount = 0;
		double tax = 0;
		double selTotalDiscount = 0;
		double selTotalTax = 0;
		int selCount = 0;
		double selTotal = 0;

		// Discount applies to cost × quantity, and tax applies to the discounted price. For
		// example, cost 10, qty 2, discount 10%, tax 5%: price 20, discount 2, after discount 18,
		// tax 0.9, item total 18.9.
		for (ShoppingDetailRow detail : detailRows) {
			// Fields that fail to parse fall back to the given defaults: cost and rates become 0
			// and quantity becomes 1.
			double cost = NumberFormatter.parseDoubleOr(detail.cost, 0);
			double qty = NumberFormatter.parseDoubleOr(detail.qty, 1.0);
			double discRate = NumberFormatter.parseDoubleOr(detail.discountRate, 0);
			double taxRate = NumberFormatter.parseDoubleOr(detail.taxRate, 0);

			double price = cost * qty;
			double disc = discRate * price / 100.0;
			double afterDisc = price - disc;
			double itemTax = taxRate * afterDisc / 100.0;
			double itemTotal = afterDisc + itemTax;
			total += itemTotal;
			discount += disc;
			tax += itemTax;

			// Selected items are also summed separately for the "selected" block of the summary.
			if (detail.selected) {
				selTotalDiscount += disc;
				selTotalTax += itemTax;
				selCount++;
				selTotal += itemTotal;
			}
		}

		// The estimated total line is always shown. Discount and tax lines are added only when
		// they are above zero.
		String sumTitle = activity.getString(R.string.shopping_estimated_total);
		String sumValue = NumberFormatter.formatNumber(total, posOfCur, true);
		addDetailRow(holder.summaryLayout, sumTitle, sumValue);
		detailSb.append(String.format("%s: %s\n", sumTitle, sumValue));

		if (discount > 0) {
			sumTitle = "\u2514 " + activity.getString(R.string.shopping_total_discount);
			sumValue = NumberFormatter.formatNumber(discount, posOfCur, true);
			addDetailRow(holder.summaryLayout, sumTitle, sumValue);
			detailSb.append(String.format("%s: %s\n", sumTitle, sumValue));
		}
		if (tax > 0) {
			sumTitle = "\u2514 " + activity.getString(R.string.shopping_total_tax);
			sumValue = NumberFormatter.formatNumber(tax, posOfCur, true);
			addDetailRow(holder.summaryLayout, sumTitle, sumValue);
			detailSb.append(String.format("%s: %s\n", sumTitle, sumValue));
		}

		// The selected block appears only when at least one item is selected, with its own
		// discount and tax lines under the same rule.
		if (selCount > 0) {
			sumTitle = activity.getString(R.string.shopping_total_selected, selCount);
			sumValue = NumberFormatter.formatNumber(selTotal, posOfCur, true);
			addDetailRow(holder.summaryLayout, sumTitle, sumValue);
			detailSb.append(String.format("%s: %s\n", sumTitle, sumValue));

			if (selTotalDiscount > 0) {
				sumTitle = "\u2514 " + activity.getString(R.string.shopping_total_discount);
				sumValue = NumberFormatter.formatNumber(selTotalDiscount, posOfCur, true);
				addDetailRow(holder.summaryLayout, sumTitle, sumValue);
				detailSb.append(String.format("%s: %s\n", sumTitle, sumValue));
			}
			if (selTotalTax > 0) {
				sumTitle = "\u2514 " + activity.getString(R.string.shopping_total_tax);
				sumValue = NumberFormatter.formatNumber(selTotalTax, posOfCur, true);
				addDetailRow(holder.summaryLayout, sumTitle, sumValue);
				detailSb.append(String.format("%s: %s\n", sumTitle, sumValue));
			}
		}

		// One line per item as "cost × qty". An empty quantity shows as "1", matching the default
		// used in the totals. Selected items get a check mark in the text.
		for (ShoppingDetailTable.ShoppingDetailRow detail : detailRows) {
			String costStr = NumberFormatter.formatNumber(detail.cost, posOfCur);
			String qtyStr = detail.qty == null || detail.qty.length() == 0 ? "1" : detail.qty;
			String titleStr = String.format("%s %c %s", costStr, '\u00d7', qtyStr);
			addDetailRow(holder.itemsLayout, detail.selected, detail.name, titleStr);

			detailSb.append(String.format("%s %s %c %s %s\n", detail.name, costStr, '\u00d7', qtyStr, detail.selected ? "\u2713" : ""));
		}

		// The text puts the title and date first, then the summary and item lines.
		final String text = sb.append(detailSb).toString();

		// set click listener
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CharSequence[] items = {
						activity.getString(R.string.shopping_menu_edit),
						activity.getString(R.string.shopping_menu_edit_list),
						activity.getString(R.string.share),
						activity.getString(R.string.shopping_menu_copy),
						activity.getString(R.string.delete),
						activity.getString(R.string.delete_all)
				};
				DialogUtils.showListDialog(activity, activity.getString(R.string.title_options), null,
						items, true, new ShoppingMenuListener(ShoppingHistoryAdapter.this, row, text));
			}
		});
		
		// Returning true consumes the long press so the tap handler does not also open the menu.
		holder.root.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				CharSequence[] items = {
						activity.getString(R.string.shopping_menu_edit),
						activity.getString(R.string.shopping_menu_edit_list),
						activity.getString(R.string.share),
						activity.getString(R.string.shopping_menu_copy),
						activity.getString(R.string.delete),
						activity.getString(R.string.delete_all)
				};
				DialogUtils.showListDialog(activity, activity.getString(R.string.title_options), null,
						items, true, new ShoppingMenuListener(ShoppingHistoryAdapter.this, row, text));
				return true;
			}
		});
		// The item list gets the same menu, so tapping or long-pressing over items acts like doing
		// so on the card.
		holder.itemsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CharSequence[] items = {
						activity.getString(R.string.shopping_menu_edit),
						activity.getString(R.string.shopping_menu_edit_list),
						activity.getString(R.string.share),
						activity.getString(R.string.shopping_menu_copy),
						activity.getString(R.string.delete),
						activity.getString(R.string.delete_all)
				};
				DialogUtils.showListDialog(activity, activity.getString(R.string.title_options), null,
						items, true, new ShoppingMenuListener(ShoppingHistoryAdapter.this, row, text));
			}
		});
		holder.itemsLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				CharSequence[] items = {
						activity.getString(R.string.shopping_menu_edit),
						activity.getString(R.string.shopping_menu_edit_list),
						activity.getString(R.string.share),
						activity.getString(R.string.shopping_menu_copy),
						activity.getString(R.string.delete),
						activity.getString(R.string.delete_all)
				};
				DialogUtils.showListDialog(activity, activity.getString(R.string.title_options), null,
						items, true, new ShoppingMenuListener(ShoppingHistoryAdapter.this, row, text));
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Item row: INVISIBLE rather than GONE keeps the check mark's space, so titles line up whether
	 * or not an item is selected.
	 */
	private void addDetailRow(ViewGroup parentView, boolean checked, String title, String value) {
		ViewGroup layoutView = (ViewGroup)inflater.inflate(R.layout.row_shopping_history_detail, null);

		View checkedView = layoutView.findViewById(R.id.checked_view);
		checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);

		TextView titleText = layoutView.findViewById(R.id.key_textview);
		titleText.setText(title);
		TextView valueText = layoutView.findViewById(R.id.value_textview);
		valueText.setText(value);

		parentView.addView(layoutView);
	}
	
	/**
	 * Summary row. Calls with three arguments resolve to this overload and use the summary layout.
	 */
	private void addDetailRow(LinearLayout parentView, String title, String value) {
		ViewGroup layoutView = (ViewGroup)inflater.inflate(R.layout.row_shopping_history_summary, null);
		TextView titleText = layoutView.findViewById(R.id.key_textview);
		titleText.setText(title);
		TextView valueText = layoutView.findViewById(R.id.value_textview);
		valueText.setText(value);

		parentView.addView(layoutView);
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cached views for one card, stored as its tag so recycled cards skip repeated findViewById
	 * calls.
	 */
	public static class ShoppingRowHolder {
		public View root;
		public LinearLayout summaryLayout;
		public LinearLayout itemsLayout;
		public LinearLayout titleLayout;
		public TextView titleText;
		public TextView dateText;
	}
}
