/*
 * Shows the currency conversion list in a RecyclerView, one row per currency, each converting the
 * current base amount into that currency. A caller passes the rates list and the from/to pair
 * through setList, which copies it, drops those two codes and hands off to updateList. updateList
 * moves saved favourites to the top and takes the row count that getBodyCount reports.
 * bindBodyViewHolder then works out each row's value from CalcData rates and opens a three-entry
 * menu on tap or long press. The list stays empty until setList has run once.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.NumberFormatTextView;
import com.bellatia.calc.ui.fragment.CurrencyExchangeFragment.CurrencyItem;
import com.bellatia.libjee.ui.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CurrencyAdapter extends HeaderRecyclerViewAdapter {

	CurrencyActionListener listener;

	Context context;
	private Activity activity;

	/**
	 * Working copy of the rows. It is null until setList runs, so the constructor's call to
	 * updateList returns at once.
	 */
	private ArrayList<CurrencyItem> items = null;
	/**
	 * Count reported to the RecyclerView. Only updateList refreshes it, so changes to items appear
	 * only after that call.
	 */
	private int itemCount;

	private String baseCode;

	/**
	 * Both setters turn a zero amount into 1.0, so rows then show the value of one base unit
	 * rather than all zeros.
	 */
	private double amount = 0;

	public interface CurrencyActionListener {
		void onAddToFavorites(String currencyCode);
		void onSetToTo(String currencyCode);
		void onRemoveFromFavorites(String currencyCode);
		void onSetToFrom(String currencyCode);
		void onCancel();
		void onPremiumRequired();
	}

	public class CurrencyViewHolder extends RecyclerView.ViewHolder {
		final View root;
		final ImageView flagView;
		final TextView codeView;
		final TextView convertedView;
		final TextView nameView;
		final NumberFormatTextView amountView;

		CurrencyViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			flagView = itemView.findViewById(R.id.flag_view);
			codeView = itemView.findViewById(R.id.code_view);
			convertedView = itemView.findViewById(R.id.converted_view);
			nameView = itemView.findViewById(R.id.name_view);
			amountView = itemView.findViewById(R.id.amount_textview);
		}
	}

	/**
	 * The context must be a MainActivity because it is cast and kept for dialogs and strings. The
	 * application context is kept for preferences and colors.
	 */
	public CurrencyAdapter(Context context) {
		this.activity = (MainActivity)context;
		this.context = context.getApplicationContext();

		updateList(false);
	}

	public void setListener(CurrencyActionListener listener) {
		this.listener = listener;
	}

	public void setBaseCurrency(String baseCode, String baseName, double baseRate, double amount) {
		this.baseCode = baseCode;
		this.amount = amount;

		if (this.amount == 0)
			this.amount =1.0;
	}

	/**
	 * Copies the rows rather than keeping the caller's list and removes the from and to currencies
	 * so neither shows as a row. It then makes fromCode and fromAmount the base and reorders
	 * favourites through updateList.
	 */
	public void setList(ArrayList<CurrencyItem> items, String fromCode, String toCode, double fromRate, double fromAmount) {
		String log = "setList, fromCode: " + fromCode + ", toCode: " + toCode + ", fromRate: " + fromRate + ", fromAmount: " + fromAmount;

		if (fromAmount == 0)
			fromAmount = 1.0;

		if (this.items == null) {
			this.items = new ArrayList<>();
		} else {
			this.items.clear();
		}

		this.items.addAll(items);
		for (Iterator<CurrencyItem> iterator = this.items.iterator(); iterator.hasNext();) {
			CurrencyItem item = iterator.next();
			if (item.code.equals(fromCode)) {
				iterator.remove();
			} else if (item.code.equals(toCode)) {
				iterator.remove();
			}
		}

		baseCode = fromCode;
		amount = fromAmount;

		updateList(false);
	}

	/**
	 * With addOnly true only the count is refreshed. Otherwise each saved favourite code found in
	 * items is moved to the top and flagged, and codes not in the list are skipped. Each favourite
	 * is inserted at index 0, so the last saved favourite ends up first: favourites [USD, EUR]
	 * over [GBP, EUR, USD] give [EUR, USD, GBP].
	 */
	public void updateList(boolean addOnly) {
		String log = "updateList, notifyOnly: " + addOnly;

		if (items == null) {
			return;
		}

		itemCount = items.size();

		if (!addOnly) {
			ArrayList<String> favoriteCodes;
			favoriteCodes = AppPrefs.getFavoriteCurrencies(context);
			for (String favoriteCode : favoriteCodes) {
				CurrencyItem favoriteItem = null;
				for (Iterator<CurrencyItem> iterator = this.items.iterator(); iterator.hasNext();) {
					CurrencyItem item = iterator.next();
					if (item.code.equals(favoriteCode)) {
						iterator.remove();
						item.isFavorite = true;
						favoriteItem = item;
						// Only the first matching row is moved, and leaving the loop right after
						// the removal keeps the iterator from being advanced again.
						break;
					}
				}
				if (favoriteItem != null) {
					items.add(0, favoriteItem);
				}
			}
		}

		notifyDataSetChanged();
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
	public void bindHeader(RecyclerView.ViewHolder holder, int index) {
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
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_currency_list, parent, false);
		return new CurrencyViewHolder(view);
	}

	@Override
	public void bindBodyViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final CurrencyItem item = items.get(position);

		final CurrencyViewHolder vh = (CurrencyViewHolder) holder;

		// Even and odd positions alternate between two background colors.
		vh.root.setBackgroundResource(
				(position % 2 == 0) ? R.color.row_list_01_bg : R.color.row_list_02_bg);

		int flagResId = CalcData.getFlagResId(item.code);
		// -1 means no flag resource, and the image view is then cleared.
		if (flagResId != -1) {
			vh.flagView.setImageResource(flagResId);
		} else {
			vh.flagView.setImageDrawable(null);
		}

		vh.codeView.setText(item.code);
		vh.nameView.setText(item.description);

		if (item.code.equals("BYR")) { // BYR -> x10,000 BYN
			item.rate = CalcData.getRate("BYN") * 10000;
		}

		double convertedValue;
		double curToBaseRate;

		// The item's rate divided by the base currency's rate gives units of this currency per one
		// base unit. For example, item rate 150 over base rate 1.5 gives 100, and an amount of 2
		// shows 200. A zero base rate shows zeros instead of dividing by zero.
		double baseRate = CalcData.getRate(baseCode);
		if (baseRate != 0) {
			curToBaseRate = item.rate / baseRate;
			convertedValue = amount * curToBaseRate;
		} else {
			curToBaseRate = 0;
			convertedValue = 0;
		}

		int numOfDec = AppPrefs.getCurrencyNumOfDecimals(context);
		String convertedString = NumberFormatter.formatGrouped(convertedValue, numOfDec);

		// Builds a hint line such as "(1 USD = 100.00 JPY)", using the same decimal setting as the
		// amount.
		StringBuilder convertedStrBuilder = new StringBuilder();
		convertedStrBuilder.append("(");
		convertedStrBuilder.append(NumberFormatter.formatGroupedString("1")).append(" ").append(baseCode);
		convertedStrBuilder.append(" = ");
		convertedStrBuilder.append(NumberFormatter.formatGrouped(curToBaseRate, numOfDec)).append(" ").append(item.code).append(")");

		vh.convertedView.setText(convertedStrBuilder.toString());
		vh.amountView.setText(convertedString);

		// Favourites are drawn in the accent color, all other rows in the secondary color.
		int colorId = item.isFavorite ? R.color.text_color_accent : R.color.app_color_secondary;

		vh.codeView.setTextColor(ContextCompat.getColor(context, colorId));
		vh.nameView.setTextColor(ContextCompat.getColor(context, colorId));
		vh.amountView.setTextColor(ContextCompat.getColor(context, colorId));

		vh.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When list clicks are not enabled, a boolean preference is written and the
				// listener is told premium is required. The menu below is shown afterwards either
				// way.
				if (!AppPrefs.isCurrencyListClickEnabled(context)) {
					if (context != null)
						PreferenceManager.getDefaultSharedPreferences(context).edit()
								.putBoolean("is_currency_list_click_xp", true).apply();

					if (listener != null)
						listener.onPremiumRequired();
				}

				// The third entry's label switches between edit and add according to isFavorite.
				// The choice goes to CurrencyMenuListener together with this row's item.
				CharSequence[] items = {
						activity.getString(R.string.currency_sel_from),
						activity.getString(R.string.currency_sel_to),
						activity.getString(item.isFavorite ? R.string.action_menu_edit_fav : R.string.action_menu_add_fav)
				};
				DialogUtils.showListDialog(activity, item.code + " - " + item.description, null,
						items, true, new CurrencyMenuListener(CurrencyAdapter.this, item));
			}
		});

		vh.root.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (!AppPrefs.isCurrencyListClickEnabled(context)) {
					if (context != null)
						PreferenceManager.getDefaultSharedPreferences(context).edit()
								.putBoolean("is_currency_list_click_xp", true).apply();

					if (listener != null)
						listener.onPremiumRequired();
				}

				CharSequence[] items = {
						activity.getString(R.string.currency_sel_from),
						activity.getString(R.string.currency_sel_to),
						activity.getString(item.isFavorite ? R.string.action_menu_edit_fav : R.string.action_menu_add_fav)
				};
				DialogUtils.showListDialog(activity, item.code + " - " + item.description, null,
						items, true, new CurrencyMenuListener(CurrencyAdapter.this, item));

				// Returning true consumes the long press, so the click listener does not open the
				// menu a second time.
				return true;
			}
		});

	}
}
