/*
 * Edits the detail rows of one unit-price history entry in a RecyclerView, with one body row per
 * detail and a footer that asks for a new row. Rows come from UnitPriceDetailTable by the history
 * row's id. Edits to name, cost or quantity are written to the row object and the table at once,
 * with price recomputed as cost divided by quantity, and each change is reported through
 * UnitPriceListener. The listener performs additions and deletions, after which addEmptyRow or the
 * delete handler notify the RecyclerView and set which row and field take focus on the next bind.
 */
package com.bellatia.calc.adapter;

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
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.calc.ui.control.DecimalLimitWatcher;
import com.bellatia.libjee.utils.AndroidUtils;

import java.util.ArrayList;

public class UnitPriceDetailAdapter extends HeaderRecyclerViewAdapter {

    /**
     * These values record which field of a row last gained focus, so the same field can be
     * refocused after a delete rebinds rows.
     */
    private static final int FOCUS_NONE = 0;
    private static final int FOCUS_NAME = 1;
    private static final int FOCUS_QTY = 2;
    private static final int FOCUS_COST = 3;

    private Context context;
    private int itemCount = 0;
    private ArrayList<UnitPriceDetailTable.UnitPriceDetailRow> rows;
    /**
     * Position whose name field gets focus and the keyboard on its next bind; -1 means none, and
     * it is cleared once used.
     */
    private int pendingFocusPosition = -1;
    /**
     * Position to refocus after a delete, using focusedField; -1 means none.
     */
    private int nextFocusPosition = -1;
    /**
     * Set only when a field gains focus, so it keeps the last focused field type across rows.
     */
    private int focusedField = FOCUS_NONE;

    private UnitPriceHistoryTable.UnitPriceHistoryRow historyRow;

    private UnitPriceListener listener;

    public interface UnitPriceListener {
        public void onRowDeleted(int position);
        public void onDataChanged();
        public void onAddRequested();
    }

    public UnitPriceDetailAdapter(Context context, UnitPriceHistoryTable.UnitPriceHistoryRow historyRow) {
        this.context = context.getApplicationContext();
        this.historyRow = historyRow;
        // Rows are loaded up front so itemCount is valid before the first layout; historyRow must
        // be non-null here.
        loadRows();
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
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean hasFooter() {
        // The footer is always present, even with zero rows, so there is always a way to add a
        // row.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_price_add_item, parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_price_item, parent, false);
        return new itemvh(v);
    }

    @Override
    public void bindBodyViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String msg = "Element " + position + " set.";
        UnitPriceDetailTable.UnitPriceDetailRow row = rows.get(position);
        final itemvh item = (itemvh) holder;
        item.nameEdit.setText(row.name);
        item.costEdit.setText(row.cost);
        item.qtyEdit.setText(row.qty);
        // The delete button starts hidden and appears only while one of this row's fields has
        // focus.
        item.deleteButton.setVisibility(View.INVISIBLE);

        // The total field shows the stored price, grouped and with 2 decimals.
        item.totalEdit.setText(NumberFormatter.formatGrouped(row.price, 2));

        if (pendingFocusPosition != -1 && position == pendingFocusPosition) {
            item.nameEdit.requestFocus();
            // The keyboard call is posted so it runs after the focus request, not in the middle of
            // the bind.
            item.nameEdit.post(new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.showKeyboard(item.nameEdit);
                }
            });
            // Cleared so later rebinds of this position don't pull focus back.
            pendingFocusPosition = -1;
        }
        if (nextFocusPosition != -1 && position == nextFocusPosition) {
            if (focusedField == FOCUS_NAME) {
                item.nameEdit.requestFocus();
            } else if (focusedField == FOCUS_QTY) {
                item.qtyEdit.requestFocus();
            } else if (focusedField == FOCUS_COST) {
                item.costEdit.requestFocus();
            }
            nextFocusPosition = -1;
        }
    }

    /**
     * Holds one row's views and attaches its listeners once per holder. Because holders are
     * reused, each listener looks up the row through getAdapterPosition when the event arrives.
     */
    public class itemvh extends RecyclerView.ViewHolder {
        public final EditText nameEdit, costEdit, qtyEdit, totalEdit;
        public final ImageButton deleteButton;

        public itemvh(View itemView) {
            super(itemView);

            this.nameEdit = (EditText) itemView.findViewById(R.id.name_edit);
            this.costEdit = (EditText) itemView.findViewById(R.id.cost_edit);
            this.qtyEdit = (EditText) itemView.findViewById(R.id.qty_edit);
            this.totalEdit = (EditText) itemView.findViewById(R.id.total_edit);
            this.deleteButton = (ImageButton) itemView.findViewById(R.id.delete_button);

            nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String msg = "onFocusChange[name], pos: " + getAdapterPosition() + ", focus: " + hasFocus;
                    if (hasFocus)
                        focusedField = FOCUS_NAME;
                    deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                }
            });
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The setText calls made in bind also fire this watcher; the focus check lets
                    // only user typing in this field update the row.
                    if (!nameEdit.isFocused())
                        return;

                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    UnitPriceDetailTable.UnitPriceDetailRow row = rows.get(position);
                    // An unchanged name skips the database write and the change callback.
                    if (row.name.equals(s.toString())) {
                        return;
                    }
                    row.name = s.toString();
                    UnitPriceDetailTable.getInstance(context).update(context, row);
                    if (listener != null)
                        listener.onDataChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            costEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String msg = "onFocusChange[cost], pos: " + getAdapterPosition() + ", focus: " + hasFocus;
                    if (hasFocus) {
                        focusedField = FOCUS_COST;
                    }
                    deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                }
            });
            costEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        final EditText edit = (EditText) v;
                        edit.post(new Runnable() {
                            @Override
                            public void run() {
                                edit.setSelection(edit.getText().length());
                            }
                        });
                    }
                    return false;
                }
            });
            costEdit.addTextChangedListener(new DecimalLimitWatcher(costEdit, true, 2, 0) {
                @Override
                public void afterTextChanged(Editable editable) {
                    // The parent DecimalLimitWatcher runs first, and the separator checks below
                    // then look at its result.
                    super.afterTextChanged(editable);
                    if (!costEdit.isFocused())
                        return;

                    String msg = "afterTextChanged: cost: " + editable;
                    // Each setText below fires this watcher again, so every fixup returns at once
                    // and lets that new call continue with the corrected text.
                    if (editable.length() > 0) {
                        char lastInput = editable.charAt(editable.length() - 1);
                        String sDecimalSeparator = NumberFormatter.getDecimalSeparator();
                        // A typed '.' becomes ',' where '.' is not the decimal separator
                        if (!sDecimalSeparator.equals(".") && lastInput == '.') {
                            // With ',' as the separator, typing "12." turns into "12,".
                            costEdit.setText(editable.subSequence(0, editable.length() - 1) + ",");
                            costEdit.setSelection(costEdit.getText().length());
                            return;
                        }
                        // A separator typed into an empty field gets a leading zero, so ","
                        // becomes "0,".
                        if (editable.length() == 1 && sDecimalSeparator.charAt(0) == lastInput) {
                            costEdit.setText("0" + sDecimalSeparator);
                            costEdit.setSelection(costEdit.getText().length());
                            return;
                        }
                        // Drop a second decimal separator
                        if (editable.length() > 1 && sDecimalSeparator.charAt(0) == lastInput) {
                            int index = 0;
                            String str = editable.toString();
                            int numDecimal = 0;
                            // Counts the separators in the text; for "1,5," this gives 2, so the
                            // last character is dropped, leaving "1,5".
                            while ((index = str.indexOf(sDecimalSeparator, index)) != -1) {
                                index++;
                                numDecimal++;
                            }
                            if (numDecimal > 1) {
                                costEdit.setText(editable.subSequence(0, editable.length() - 1));
                                costEdit.setSelection(costEdit.getText().length());
                                return;
                            }
                        }
                    }

                    // The cost is stored without grouping separators, so with '.' as the grouping
                    // separator "1.234" is kept as "1234".
                    String cost = editable.toString().replace(NumberFormatter.getGroupingSeparator(), "");
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    UnitPriceDetailTable.UnitPriceDetailRow row = rows.get(position);
                    if (row.cost.equals(cost)) {
                        return;
                    }

                    row.cost = cost;
                    double dcost = NumberFormatter.parseDoubleSafe(row.cost);
                    double dqty = NumberFormatter.parseDoubleSafe(row.qty);
                    // A quantity of zero gives a price of 0 instead of dividing by zero; cost 10
                    // with quantity 4 gives 2.5.
                    if (dqty == 0)
                        row.price = 0;
                    else
                        row.price = (dcost / dqty);
                    totalEdit.setText(NumberFormatter.formatGrouped(row.price, 2));

                    // The row is saved on every accepted edit, not only when the field loses
                    // focus.
                    UnitPriceDetailTable.getInstance(context).update(context, row);
                    if (listener != null)
                        listener.onDataChanged();
                }
            });

            qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String msg = "onFocusChange[qty], pos: " + getAdapterPosition() + ", focus: " + hasFocus;
                    if (hasFocus)
                        focusedField = FOCUS_QTY;
                    deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                }
            });
            qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String msg = "onEditorAction, actionId: " + actionId;
                    // Pressing Next on the last row's quantity asks the listener for a new row;
                    // returning false lets the default Next action still run.
                    if (actionId == EditorInfo.IME_ACTION_NEXT && getAdapterPosition() == itemCount - 1) {
                        if (listener != null) {
                            listener.onAddRequested();
                        }
                    }
                    return false;
                }
            });
            qtyEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        final EditText edit = (EditText) v;
                        edit.post(new Runnable() {
                            @Override
                            public void run() {
                                edit.setSelection(edit.getText().length());
                            }
                        });
                    }
                    return false;
                }
            });
            qtyEdit.addTextChangedListener(new DecimalLimitWatcher(qtyEdit, true, 2, 0) {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    if (!qtyEdit.isFocused())
                        return;

                    String msg = "afterTextChanged: qty: " + editable;

                    String qty = editable.toString().replace(NumberFormatter.getGroupingSeparator(), "");
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    UnitPriceDetailTable.UnitPriceDetailRow row = rows.get(position);
                    if (row.qty.equals(qty)) {
                        return;
                    }

                    // Price is recomputed the same way as in the cost watcher, using the stored
                    // cost and the new quantity.
                    row.qty = qty;
                    double dcost = NumberFormatter.parseDoubleSafe(row.cost);
                    double dqty = NumberFormatter.parseDoubleSafe(row.qty);
                    if (dqty == 0)
                        row.price = 0;
                    else
                        row.price = (dcost / dqty);
                    totalEdit.setText(NumberFormatter.formatGrouped(row.price, 2));

                    UnitPriceDetailTable.getInstance(context).update(context, row);
                    if (listener != null)
                        listener.onDataChanged();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener is expected to remove the row and reload, which lowers
                    // itemCount before the checks below run.
                    if (listener != null)
                        listener.onRowDeleted(position);

                    // Deleting the last row moves focus to the new last row; otherwise the row
                    // that moved into this position gets it. With 3 rows, deleting 2 focuses 1,
                    // and deleting 0 focuses 0.
                    if (position >= itemCount) {
                        nextFocusPosition = position - 1;
                    } else {
                        nextFocusPosition = position;
                    }
                    notifyItemRemoved(position);
                    // Rebinding that row applies nextFocusPosition and focusedField in
                    // bindBodyViewHolder.
                    notifyItemChanged(nextFocusPosition);

                    String msg = "del on click, position: " + position + ", next pos: " + nextFocusPosition;
                }
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

            // Tapping the footer makes the same add request as pressing Next on the last row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAddRequested();
                }
            });
        }
    }

    public void setListener(UnitPriceListener listener) {
        this.listener = listener;
    }

    /**
     * Only the reference changes; rows stay as they were until loadRows is called.
     */
    public void setHistoryRow(UnitPriceHistoryTable.UnitPriceHistoryRow historyRow) {
        this.historyRow = historyRow;
    }

    public void addEmptyRow() {
        // The new row must already be counted, so loadRows has to run first; after a reload to 4
        // rows, row 3 is announced and its name field gets focus when bound.
        pendingFocusPosition = itemCount - 1;
        notifyItemInserted(itemCount - 1);
    }

    public void loadRows() {
        // Rows are fetched by the history row's id, and itemCount follows their size.
        rows = UnitPriceDetailTable.getInstance(context).getRowsByPid(historyRow.id);
        itemCount = rows.size();
    }
}
