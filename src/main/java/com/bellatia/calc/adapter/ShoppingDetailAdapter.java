/*
 * Shows the items of one shopping list as editable rows in a RecyclerView, with a footer row below
 * them that asks the listener to add an item. Rows are read from ShoppingDetailTable by the
 * history row's id. Checkbox, name, cost and quantity edits are written back to that table as they
 * happen, and cost or quantity edits also redraw that row's totals. Deleting, moving and adding
 * are passed to ShoppingDetailListener, but rows and itemCount change only in reload, so the list
 * matches the table again only after reload is called. Pending focus requests from adding or
 * deleting are kept in fields and applied when the target row is next bound.
 */
package com.bellatia.calc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.touch.ItemTouchListener;
import com.bellatia.calc.touch.ItemTouchViewHolder;
import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;
import com.bellatia.calc.ui.control.DecimalLimitWatcher;
import com.bellatia.calc.ui.control.MyEditTextEx;
import com.bellatia.libjee.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * Body positions are used directly as indexes into rows, which holds only while hasHeader returns
 * false; the footer sits at position itemCount.
 */
public class ShoppingDetailAdapter extends HeaderRecyclerViewAdapter implements ItemTouchListener {

    /**
     * The interface for notifying the callback.
     */
    public interface ShoppingDetailListener {
        /**
         * Called just before notifyItemMoved; the adapter does not reorder rows itself.
         */
        void onMove(int fromPosition, int toPosition);
        /**
         * The position is the body index chosen in the row menu; itemCount is read right after
         * this returns to pick the row that takes focus.
         */
        void onDelete(int position);
        /**
         * Fired after a checkbox, cost or quantity change has been saved; name edits do not fire
         * it.
         */
        void onChanged();
        /**
         * Fired from the footer row and from the Next action on the last row's quantity field.
         */
        void onAddClicked();
    }

    /**
     * Loaded only by reload and indexed by adapter position.
     */
    private ArrayList<ShoppingDetailRow> rows;
    private int itemCount = 0;
    /**
     * Row whose name field gets focus and the keyboard at its next bind; set by notifyItemAdded
     * and reset to -1 once used.
     */
    private int focusPosition = -1;
    /**
     * Row that gets focus back in the column held by focusColumn at its next bind; set by the
     * delete menu and reset to -1 once used.
     */
    private int nextFocusPosition = -1;
    private int focusColumn = 0;  // 0:none, 1:name, 2:qty, 3: cost

    private BaseFragment host;
    /**
     * Used for the popup menu, string resources and the edit intent, while appContext is used for
     * the table and colors.
     */
    private Context activityContext;
    private Context appContext;
    private ShoppingHistoryRow historyRow;
    private ShoppingDetailListener listener;

    /**
     * Loads rows at once through reload(false), so row must be non-null, and no change
     * notification is sent.
     */
    public ShoppingDetailAdapter(BaseFragment host, ShoppingHistoryRow row) {
        this.host = host;
        this.activityContext = host.getHostActivity();
        this.appContext = activityContext.getApplicationContext();
        historyRow = row;

        reload(false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_detail_list_item_row, parent, false);
        return new DetailViewHolder(itemView);
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Never called while hasHeader returns false.
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_detail_list_item_add, parent, false);
        return new AddViewHolder(itemView);
    }

    /**
     * Fills the fields from rows, redraws the totals, then applies any pending focus request for
     * this position.
     */
    @Override
    public void bindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        String log = "Element " + position + " set.";

        ShoppingDetailRow row = rows.get(position);
        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        // setText below also fires the text watchers; they save only while their field has focus,
        // so binding does not write back.
        viewHolder.checkBox.setChecked(row.selected);
        viewHolder.nameEdit.setText(row.name);
        viewHolder.costEdit.setText(row.cost);
        viewHolder.qtyEdit.setText(row.qty);

        bindRowTotals(viewHolder, row);

        if (focusPosition != -1 && position == focusPosition) {
            viewHolder.nameEdit.requestFocus();
            // Showing the keyboard is posted to the view's queue so it runs after binding has
            // finished.
            viewHolder.nameEdit.post(new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.showKeyboard(viewHolder.nameEdit);
                }
            });
            // Cleared so a later rebind of the same position does not take focus again.
            focusPosition = -1;
        }
        // Puts focus back in the column the user was in before a delete; with focusColumn 0 no
        // field is focused, but the request is still used up.
        if (nextFocusPosition != -1 && position == nextFocusPosition) {
            if (focusColumn == 1) {
                viewHolder.nameEdit.requestFocus();
            } else if (focusColumn == 2) {
                viewHolder.qtyEdit.requestFocus();
            } else if (focusColumn == 3) {
                viewHolder.costEdit.requestFocus();
            }
            nextFocusPosition = -1;
        }
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean hasFooter() {
        // The footer is the add row at position itemCount.
        return true;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public int getBodyCount() {
        return itemCount;
    }

    @Override
    public int getBodyItemViewType(int position) {
        return 0;
    }

    public void setListener(ShoppingDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only at the next reload; until then rows still belong to the previous history
     * row.
     */
    public void setHistoryRow(ShoppingHistoryRow row) {
        historyRow = row;
    }

    /**
     * Reads the rows for historyRow.id; true also redraws the whole list, false leaves redrawing
     * to the caller.
     */
    public void reload(boolean releaseMatrixWindow) {
        rows = ShoppingDetailTable.getInstance(appContext).getRowsByPid(historyRow.id);
        // itemCount is kept apart from rows.size() and is what getBodyCount reports, so it
        // must be refreshed with every reload.
        itemCount = rows.size();

        if (releaseMatrixWindow) {
            notifyDataSetChanged();
        }
    }

    /**
     * The discount applies to cost times qty and the tax to the discounted amount: cost 10, qty 2,
     * discountRate 10 and taxRate 8 give gross 20, discount 2, subtotal 18, tax 1.44, total 19.44.
     * The second argument of parseDoubleOr is 1.0 for qty but 0 for cost and both rates.
     */
    private void bindRowTotals(@NonNull final DetailViewHolder holder, @NonNull ShoppingDetailRow row) {
        double cost = NumberFormatter.parseDoubleOr(row.cost, 0);
        double qty = NumberFormatter.parseDoubleOr(row.qty, 1.0);
        double gross = cost * qty;
        double discountVal = gross * NumberFormatter.parseDoubleOr(row.discountRate, 0) / 100.;
        double subtotal = gross - discountVal;
        double taxVal = subtotal * NumberFormatter.parseDoubleOr(row.taxRate, 0) / 100.;
        double total = subtotal + taxVal;

        // Gross is shown only when a discount or tax is present, since otherwise it would equal
        // the total.
        if (discountVal == 0 && taxVal == 0) {
            holder.grossLabel.setVisibility(View.GONE);
            holder.grossValue.setVisibility(View.GONE);
        } else {
            holder.grossLabel.setVisibility(View.VISIBLE);
            holder.grossValue.setVisibility(View.VISIBLE);
            holder.grossValue.setText(NumberFormatter.formatNumber(gross, NumberFormatter.getCurrencyPosition()));
        }

        if (discountVal == 0) {
            holder.discountLabel.setVisibility(View.GONE);
            holder.discountValue.setVisibility(View.GONE);
        } else {
            holder.discountLabel.setVisibility(View.VISIBLE);
            holder.discountValue.setVisibility(View.VISIBLE);
            // The label shows the rate text as stored, not the parsed number.
            holder.discountLabel.setText(activityContext.getString(R.string.shopping_discount_rate_label, row.discountRate));
            String discountValueText = NumberFormatter.formatNumber(discountVal, NumberFormatter.getCurrencyPosition());
            holder.discountValue.setText(String.format("– %s", discountValueText));
        }

        if (taxVal == 0) {
            holder.taxLabel.setVisibility(View.GONE);
            holder.taxValue.setVisibility(View.GONE);
        } else {
            holder.taxLabel.setVisibility(View.VISIBLE);
            holder.taxValue.setVisibility(View.VISIBLE);
            // %% gives a literal percent sign after the rate.
            holder.taxLabel.setText(String.format("%s%% %s", row.taxRate, activityContext.getString(R.string.shopping_tax)));
            String taxValueText = NumberFormatter.formatNumber(taxVal, NumberFormatter.getCurrencyPosition());
            holder.taxValue.setText(String.format("+ %s", taxValueText));
        }
        holder.totalValue.setText(NumberFormatter.formatNumber(total, NumberFormatter.getCurrencyPosition()));
    }

    // Row view holder.
    public class DetailViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        final CheckBox checkBox;
        final EditText nameEdit;
        final MyEditTextEx costEdit;
        final MyEditTextEx qtyEdit;
        final ImageButton menuButton;
        final TextView grossLabel;
        final TextView discountLabel;
        final TextView taxLabel;
        final TextView grossValue;
        final TextView discountValue;
        final TextView taxValue;
        final TextView totalValue;
        final View itemView;

        DetailViewHolder(View v) {
            super(v);

            // The checkbox id comes from the appcompat library's resources, not the app's.
            checkBox = v.findViewById(androidx.appcompat.R.id.checkbox);
            nameEdit = v.findViewById(R.id.name_edit);
            costEdit = v.findViewById(R.id.cost_edit);
            qtyEdit = v.findViewById(R.id.qty_edit);
            ImageButton addButton = v.findViewById(R.id.add_button);
            menuButton = v.findViewById(R.id.menu_button);
            ViewGroup totalLayout = v.findViewById(R.id.total_layout);
            grossLabel = v.findViewById(R.id.gross_label);
            discountLabel = v.findViewById(R.id.discount_label);
            taxLabel = v.findViewById(R.id.tax_label);
            TextView totalLabel = v.findViewById(2131296540);
            grossValue = v.findViewById(R.id.gross_value);
            discountValue = v.findViewById(R.id.discount_value);
            taxValue = v.findViewById(R.id.tax_value);
            totalValue = v.findViewById(R.id.total_value);

            itemView = v;

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Events arriving while the holder has no adapter position, such as during
                    // removal, are dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    ShoppingDetailRow row = rows.get(position);
                    row.selected = ((CheckBox) view).isChecked();
                    ShoppingDetailTable.getInstance(appContext).update(appContext, row);
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });

            nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    String log = "onFocusChange[name], pos: " + getAdapterPosition() + ", focus: " + hasFocus;
                    if (hasFocus) {
                        // Recorded so a delete can put focus back in the same column on the row
                        // that takes this one's place.
                        focusColumn = 1;
                    }
                }
            });

            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Only changes made while the field has focus are saved, which excludes the
                    // setText calls made during bind.
                    if (!nameEdit.isFocused()) {
                        return;
                    }
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ShoppingDetailRow row = rows.get(position);
                    // Skips the database write when the text has not changed; name edits do not
                    // call onChanged.
                    if (row.name.equals(charSequence.toString())) {
                        return;
                    }

                    row.name = charSequence.toString();
                    ShoppingDetailTable.getInstance(appContext).update(appContext, row);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            costEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    String log = "onFocusChange[cost], pos: " + getAdapterPosition() + ", focus: " + hasFocus;
                    if (hasFocus) {
                        focusColumn = 3;
                    }
                }
            });

            // On release the caret is moved to the end of the text; posting makes this run after
            // the EditText's own touch handling, and returning false leaves that handling in
            // place.
            costEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        final EditText editText = (EditText) view;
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

            // The parent watcher's afterTextChanged runs first, and the text is read after it.
            costEdit.addTextChangedListener(new DecimalLimitWatcher(costEdit, true, 3, 16) {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);

                    if (!costEdit.isFocused()) {
                        return;
                    }

                    String log = "afterTextChanged: cost: " + editable;

                    String cost = editable.toString();
                    // Grouping separators are removed before comparing and storing, so the stored
                    // cost holds none.
                    cost = cost.replace(NumberFormatter.getGroupingSeparator(), "");

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ShoppingDetailRow row = rows.get(position);
                    if (row.cost.equals(cost)) {
                        return;
                    }

                    row.cost = cost;
                    ShoppingDetailTable.getInstance(appContext).update(appContext, row);
                    // Totals are redrawn on this holder directly, because a rebind would call
                    // setText on the field being typed in.
                    bindRowTotals(DetailViewHolder.this, row);
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });

            qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    String log = "onFocusChange[qty], pos: " + getAdapterPosition() + ", focus: " + hasFocus;
                    if (hasFocus) {
                        focusColumn = 2;
                    }
                }
            });

            qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    String log = "onEditorAction, actionId: " + actionId;
                    // Next on the last row's quantity asks for a new row, for example position 2
                    // when itemCount is 3; returning false lets the default Next handling go on.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (getAdapterPosition() == itemCount - 1) {
                            if (listener != null) {
                                listener.onAddClicked();
                            }
                        }
                    }
                    return false;
                }
            });

            qtyEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        final EditText editText = (EditText) view;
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

            // Same flow as the cost watcher, but it saves to row.qty and passes different limits
            // to DecimalLimitWatcher.
            qtyEdit.addTextChangedListener(new DecimalLimitWatcher(qtyEdit, true, 3, 10) {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);

                    if (!qtyEdit.isFocused()) {
                        return;
                    }

                    String log = "afterTextChanged: qty: " + editable;

                    String qty = editable.toString();
                    qty = qty.replace(NumberFormatter.getGroupingSeparator(), "");

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ShoppingDetailRow row = rows.get(position);
                    if (row.qty.equals(qty)) {
                        return;
                    }
                    row.qty = qty;
                    ShoppingDetailTable.getInstance(appContext).update(appContext, row);
                    bindRowTotals(DetailViewHolder.this, row);
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu callback reads the position and row again, since the list can
                    // change while the popup is open.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final ShoppingDetailRow row = rows.get(position);

                    PopupMenu popupMenu = new PopupMenu(activityContext, view);
                    Menu menu = popupMenu.getMenu();
                    popupMenu.getMenuInflater().inflate(R.menu.shopping_detail_item, menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            final int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return true;
                            }
                            final ShoppingDetailRow row = rows.get(position);
                            switch (item.getItemId()) {
                                case R.id.edit_menu: {
                                    Intent intent = new Intent(activityContext, ShoppingItemEditActivity.class);
                                    intent.putExtra("shopping_detail_row", row);
                                    // Started through host with request code 1012, and the edited
                                    // row goes with it under the key shopping_detail_row.
                                    host.startActivityForResult(intent, 1012);
                                    return true;
                                }
                                case R.id.delete_menu: {
                                    String log = "menu delete, position: " + position;
                                    if (position == RecyclerView.NO_POSITION) {
                                        return true;
                                    }

                                    // The listener deals with the stored row, and itemCount is
                                    // read after it returns: with itemCount 2 and position 2,
                                    // focus goes to row 1; deleting position 0 of 3 keeps focus at
                                    // 0, now the next item.
                                    if (listener != null) {
                                        listener.onDelete(position);
                                    }
                                    if (position >= itemCount) {
                                        nextFocusPosition = position - 1;
                                    } else {
                                        nextFocusPosition = position;
                                    }
                                    // notifyItemChanged rebinds the row that is to take focus, and
                                    // that bind applies nextFocusPosition.
                                    notifyItemRemoved(position);
                                    notifyItemChanged(nextFocusPosition);

                                    log = "menu delete, position: " + position + ", next pos: " + nextFocusPosition;
                                    return true;
                                }
                                default:
                                    return false;
                            }
                        }
                    });
                    popupMenu.show();
                }
            });
        }

        @Override
        public void onItemSelect() {
            // Highlights the row while it is being dragged; onItemClear makes it transparent
            // again.
            itemView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.divider_color));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.transparent));
        }
    }

    /**
     * Footer row; a tap anywhere on it asks the listener for a new item.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
        }
    }

    /**
     * Swiping does nothing; rows are deleted through the row menu.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The listener has to reorder the stored data, because rows keeps its old order until the
        // next reload; every move is accepted.
        String log = "onItemMove, from: " + fromPosition + ", to: " + toPosition;
        if (listener != null) {
            listener.onMove(fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    // Marks the last row for focus and announces it as inserted.
    public void notifyItemAdded() {
        // itemCount must already count the new row, which only happens after reload; the last row
        // then gets focus and the keyboard when it is bound.
        focusPosition = itemCount - 1;
        notifyItemInserted(itemCount - 1);
    }
}
