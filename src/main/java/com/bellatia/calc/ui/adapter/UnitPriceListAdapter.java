/*
 * Shows the detail rows of one unit-price history entry as editable list items, each with a name,
 * a cost, a quantity and a computed price. updateList loads the rows from UnitPriceDetailTable
 * into mDetailRows. Each edit is written into the matching in-memory row, saved through updateRow
 * and reported with onItemChanged. Adding and deleting rows is left to the listener. The adapter
 * only records positions (mAddedPos, mDelNextPos) so that the next bind of that position can move
 * focus there.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.utils.NumberFormatter;
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceDetailTable.UnitPriceDetailRow;
import com.bellatia.calc.db.UnitPriceHistoryTable.UnitPriceHistoryRow;
import com.bellatia.calc.ui.control.NumberInputWatcher;
import com.bellatia.libjee.utils.ScreenUtils;

import java.util.ArrayList;

public class UnitPriceListAdapter extends HeaderRecyclerViewAdapterV2 {
	private static final String TAG = "UnitPriceListAdapter";

	private Context mApplContext;

	private UnitPriceHistoryRow mRow;

	private ArrayList<UnitPriceDetailRow> mDetailRows;
	/**
	 * Cached list size returned by getBasicItemCount; only updateList changes it, so it can lag
	 * behind the table until updateList runs again.
	 */
	private int mCount = 0;

	/**
	 * Position of a freshly added row waiting to get focus, or -1 for none; set by notifyAddItem
	 * and cleared by the first bind of that position.
	 */
	private int mAddedPos = -1;
	/**
	 * Position that should take focus after a delete, or -1 for none; set by the delete button and
	 * cleared when that position is bound.
	 */
	private int mDelNextPos = -1;

	private OnListAdapterListener mListener;

	public UnitPriceListAdapter(Context context, UnitPriceHistoryRow row) {
		mApplContext = context.getApplicationContext();
		mRow = row;

		// Loads the rows right away so the count is valid before the first layout pass.
		updateList();
	}

	/**
	 * Only swaps the entry; the shown rows stay the same until updateList is called.
	 */
	public void setUnitPriceRow(UnitPriceHistoryRow row) {
		mRow = row;
	}

	/**
	 * Replaces mDetailRows with a new list read for mRow.id and refreshes mCount, without
	 * notifying the view; callers issue the notify calls themselves.
	 */
	public void updateList() {
		UnitPriceDetailTable detailTable = UnitPriceDetailTable.getInstance(mApplContext);
		mDetailRows = detailTable.getRows(mRow.id);
		mCount = mDetailRows.size();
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
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
		return null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
		return null;
	}

	/**
	 * Every row uses the same layout, since getBasicItemType always returns 0.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int itemType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_unit_price_list_item2, parent, false);
		BasicViewHolder holder = new BasicViewHolder(v);
		return holder;
	}

	@Override
	public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
		UnitPriceDetailRow row = mDetailRows.get(position);
		final BasicViewHolder viewHolder = (BasicViewHolder) holder;
		viewHolder.nameEt.setText(row.name);
		viewHolder.costEt.setText(row.cost);
		viewHolder.qtyEt.setText(row.qty);
		// The delete button starts hidden; the focus listeners show it only while one of this
		// row's fields has focus.
		viewHolder.delBtn.setVisibility(View.INVISIBLE);

		viewHolder.priceEt.setText(NumberFormatter.format(row.price, 2));

		// A newly added row gets focus on its name field. The keyboard request is posted so it
		// runs after the bind pass, and the marker is reset so later rebinds don't take focus
		// again.
		if (mAddedPos != -1 && position == mAddedPos) {
			viewHolder.nameEt.requestFocus();
			viewHolder.nameEt.post(new Runnable() {
				@Override
				public void run() {
					ScreenUtils.showSoftKeyboard(viewHolder.nameEt);
				}
			});
			mAddedPos = -1;
		}
		// After a delete, the row now at this position gets focus on the same kind of field (name,
		// quantity or cost) that had it before.
		if (mDelNextPos != -1 && position == mDelNextPos) {
			if (mFocusEditTextType == 1) {
				viewHolder.nameEt.requestFocus();
			} else if (mFocusEditTextType == 2) {
				viewHolder.qtyEt.requestFocus();
			} else if (mFocusEditTextType == 3) {
				viewHolder.costEt.requestFocus();
			}
			mDelNextPos = -1;
		}
	}

	@Override
	public int getBasicItemType(int position) {
		return 0;
	}

	@Override
	public int getBasicItemCount() {
		return mCount;
	}

	public void setOnListAdapterListener(OnListAdapterListener listener) {
		mListener = listener;
	}

	public interface OnListAdapterListener {
		void onAddRequested();
		void onItemChanged();
		void onItemDeleted(int position);
	}

	public class BasicViewHolder extends RecyclerView.ViewHolder {

		public final EditText nameEt;
		public final EditText costEt;
		public final EditText qtyEt;
		public final EditText priceEt;
		public final ImageButton delBtn;

		public int no;

		public BasicViewHolder(View itemView) {
			super(itemView);

			nameEt = (EditText) itemView.findViewById(R.id.name_et);
			costEt = (EditText) itemView.findViewById(R.id.cost_et);
			qtyEt = (EditText) itemView.findViewById(R.id.qty_et);
			priceEt = (EditText) itemView.findViewById(R.id.price_et);
			delBtn = (ImageButton) itemView.findViewById(R.id.del_btn);

			nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int pos = getAdapterPosition();

					// Records which field kind is focused so focus can be restored to the same
					// kind after a delete.
					if (hasFocus)
						mFocusEditTextType = 1;
					delBtn.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
				}
			});

			nameEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// setText during binding also fires this watcher; the focus check means only
					// the user's own typing is saved.
					if (nameEt.isFocused() == false)
						return;

					int pos = getAdapterPosition();

					// getAdapterPosition returns -1 while the holder is being removed or a layout
					// update is pending, so there is no row to update.
					if (pos == - 1) {
						return;
					}

					UnitPriceDetailRow row = mDetailRows.get(pos);

					// Unchanged text skips the database write and the change callback.
					if (row.name.equals(s.toString())) {
						return;
					} else {
						row.name = s.toString();
					}

					UnitPriceDetailTable.getInstance(mApplContext).updateRow(mApplContext, row);

					if (mListener != null)
						mListener.onItemChanged();
				}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			costEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int pos = getAdapterPosition();

					if (hasFocus)
						mFocusEditTextType = 3;
					delBtn.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
				}
			});

			// On finger up, the cursor is moved to the end of the text. It is posted so it runs
			// after the EditText has placed its own cursor for the touch, and returning false
			// keeps normal touch handling.
			costEt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						final EditText editText = (EditText) v;
						editText.post(new Runnable() {
							@Override
							public void run() {
								editText.setSelection(editText.getText().length());
							}
						});
					}
					return false;
				}
			});

			costEt.addTextChangedListener(new NumberInputWatcher(costEt, true, 2, 0) {
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);

					if (costEt.isFocused() == false)
						return;

					// Normalize the typed decimal separator and reject a second one
					if (s.length() > 0) {
						char lastCh = s.charAt(s.length() - 1);
						String decimalSeparator = NumberFormatter.getDecimalSeparator();
						// With a locale separator other than '.', a typed '.' is swapped for ',';
						// for example "12." becomes "12,". setText calls this watcher again, so
						// the rest is left to that call.
						if (decimalSeparator.equals(".") == false && lastCh == '.') {
							costEt.setText(s.subSequence(0, s.length() - 1) + ",");
							return;
						} else if (s.length() == 1 && decimalSeparator.charAt(0) == lastCh) {
							costEt.setText("0" + decimalSeparator);
							return;
						} else if (s.length() > 1 && decimalSeparator.charAt(0) == lastCh) {
							// Counts the separators in the text; with "1,5," the count is 2, so
							// the last character is removed and the text becomes "1,5".
							int fromIndex = 0, count = 0;
							String str = s.toString();
							while (true) {
								fromIndex = str.indexOf(decimalSeparator, fromIndex);
								if (fromIndex == -1)
									break;
								++fromIndex;
								++count;
							}

							if (count > 1) {
								costEt.setText(s.subSequence(0, s.length() - 1));
								return;
							}
						}
					}

					// Grouping separators are removed before storing. With '.' as the grouping
					// separator, "1.234,5" is stored as "1234,5".
					String cost = s.toString().replace(NumberFormatter.getGroupingSeparator(), "");

					int pos = getAdapterPosition();

					if (pos == -1)
						return;

					UnitPriceDetailRow row = mDetailRows.get(pos);

					if (row.cost.equals(cost)) {
						return;
					} else {
						row.cost = cost;
					}

					double cost2 = NumberFormatter.parse(row.cost);
					double qty = NumberFormatter.parse(row.qty);

					// Price is cost divided by quantity; for example cost 250 and quantity 4 give
					// 62.5. A zero quantity gives a price of 0 instead of dividing.
					if (qty == 0) {
						row.price = 0;
					} else {
						row.price = cost2 / qty;
					}
					priceEt.setText(NumberFormatter.format(row.price, 2));

					UnitPriceDetailTable.getInstance(mApplContext).updateRow(mApplContext, row);

					if (mListener != null)
						mListener.onItemChanged();
				}
			});

			qtyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int pos = getAdapterPosition();

					if (hasFocus)
						mFocusEditTextType = 2;
					delBtn.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
				}
			});

			qtyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Pressing Next in the last row's quantity field asks the listener for a new
					// row; returning false lets the keyboard still move focus as usual.
					if (actionId == EditorInfo.IME_ACTION_NEXT && getAdapterPosition() == mCount - 1) {
						if (mListener != null)
							mListener.onAddRequested();
					}
					return false;
				}
			});

			qtyEt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						final EditText editText = (EditText) v;
						editText.post(new Runnable() {
							@Override
							public void run() {
								editText.setSelection(editText.getText().length());
							}
						});
					}
					return false;
				}
			});

			qtyEt.addTextChangedListener(new NumberInputWatcher(qtyEt, true, 2, 0) {
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);

					if (qtyEt.isFocused() == false)
						return;

					String qty = s.toString().replace(NumberFormatter.getGroupingSeparator(), "");

					int pos = getAdapterPosition();

					if (pos == -1)
						return;

					UnitPriceDetailRow row = mDetailRows.get(pos);

					// Same ordering as the cost watcher: grouping separators are stripped first,
					// then unchanged text is skipped before the price is recomputed.
					if (row.qty.equals(qty)) {
						return;
					} else {
						row.qty = qty;
					}

					double cost = NumberFormatter.parse(row.cost);
					double qty2 = NumberFormatter.parse(row.qty);

					if (qty2 == 0) {
						row.price = 0;
					} else {
						row.price = cost / qty2;
					}
					priceEt.setText(NumberFormatter.format(row.price, 2));

					UnitPriceDetailTable.getInstance(mApplContext).updateRow(mApplContext, row);

					if (mListener != null)
						mListener.onItemChanged();
				}
			});

			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int pos = getAdapterPosition();
					if (pos == -1)
						return;

					if (mListener != null)
						mListener.onItemDeleted(pos);

					// This check expects the listener to have refreshed mCount already. For
					// example, with 3 rows and position 2 deleted, mCount is 2, so focus goes to
					// row 1; deleting position 0 keeps focus at position 0.
					if (pos >= mCount) {
						mDelNextPos = pos - 1;
					} else {
						mDelNextPos = pos;
					}

					notifyItemRemoved(pos);
					// Rebinding mDelNextPos is what triggers the focus restore in
					// onBindBasicItemView.
					notifyItemChanged(mDelNextPos);
				}
			});
		}
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);

			// Clicking anywhere on the item asks the listener to add a row.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onAddRequested();
				}
			});
		}
	}

	// Last focused field: 1 = name, 2 = quantity, 3 = cost
	private int mFocusEditTextType = 0;

	/**
	 * The caller must have run updateList first so that mCount includes the new row. For example,
	 * going from 3 to 4 rows inserts at position 3 and marks it for focus.
	 */
	public void notifyAddItem() {
		mAddedPos = mCount - 1;
		notifyItemInserted(mCount - 1);
	}
}
