/*
 * Shows the line items of one shopping record in a RecyclerView, loading them from the detail
 * table by the record's id and writing each edit back to that table row as soon as it happens.
 * Each item has a checkbox, name, price and quantity fields, and a subtotal, discount, tax and
 * final breakdown that calc recomputes whenever price or quantity changes. A settings flag chooses
 * between inline editing, where text watchers and focus listeners store edits, and read-only
 * fields whose clicks open a separate edit screen. mFocusEditTextType records which field was last
 * focused or clicked, so the edit screen or a later rebind can target that field. Changes reach
 * the host through OnListAdapterListener.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;
import com.bellatia.calc.ui.control.MyEditTextEx;
import com.bellatia.calc.ui.control.NumberInputWatcher;
import com.bellatia.calc.ui.fragment.base.BaseFragment;
import com.bellatia.calc.ui.helper.ItemTouchHelperAdapter;
import com.bellatia.calc.ui.helper.ItemTouchViewHolder;
import com.bellatia.calc.utils.NumberFormatter;
import com.bellatia.libjee.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * The header and footer of the base adapter are both switched off, so only basic item rows are
 * shown; the item touch callbacks support drag reordering.
 */
public class ShoppingListAdapter extends HeaderRecyclerViewAdapterV2 implements ItemTouchHelperAdapter {
    private static final String TAG = "ShoppingListAdapter";

    private BaseFragment mFragment;
    private Context mContext, mApplContext;
    /**
     * May be null; every call through it is guarded.
     */
    OnListAdapterListener mListener;

    /**
     * Mirrors mDetailRows.size() as of the last updateList call and is what getBasicItemCount
     * reports, so rows added to the table are invisible until updateList runs again.
     */
    int mCount = 0;
    /**
     * Position whose name field takes focus and opens the keyboard at its next bind; -1 means
     * none, and it is reset after use.
     */
    private int mAddedPos = -1;
    /**
     * Position whose field, chosen by mFocusEditTextType, regains focus at its next bind; -1 means
     * none, reset after use.
     */
    int mDelNextPos = -1;
    // 0: none, 1: name, 2: quantity, 3: price
    private int mFocusEditTextType = 0;

    /**
     * Record whose id selects the detail rows; replacing it alone does not reload them.
     */
    private ShoppingHistoryTable.ShoppingHistoryRow mRow;
    /**
     * Rows in display order. The watchers and click listeners change these objects in place before
     * writing them to the table.
     */
    ArrayList<ShoppingDetailRow> mDetailRows;

    /**
     * The text watchers are attached once per holder in the constructor, not per bind, so they
     * look up the current row through getAdapterPosition on every change instead of capturing one.
     */
    public class BasicViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        final CheckBox check;
        final EditText nameEt;
        final MyEditTextEx priceEt;
        final MyEditTextEx qtyEt;
        final ImageButton reorderBtn;
        final ImageButton overflowBtn;
        final ViewGroup moreLayout;
        final TextView originalTitleTv;
        final TextView originalTv;
        final TextView discountTitleTv;
        final TextView discountTv;
        final TextView taxTitleTv;
        final TextView taxTv;
        final TextView finalTitleTv;
        final TextView finalTv;
        final View bgView;

        BasicViewHolder(View view) {
            super(view);
            check = view.findViewById(androidx.appcompat.R.id.checkbox);
            nameEt = view.findViewById(R.id.name_et);
            priceEt = view.findViewById(R.id.price_et);
            qtyEt = view.findViewById(R.id.qty_et);
            reorderBtn = view.findViewById(R.id.reorder_btn);
            overflowBtn = view.findViewById(R.id.overflow_btn);

            moreLayout = view.findViewById(R.id.more_layout);
            originalTitleTv = view.findViewById(R.id.original_title_tv);
            discountTitleTv = view.findViewById(R.id.discount_title_tv);
            taxTitleTv = view.findViewById(R.id.tax_title_tv);
            finalTitleTv = view.findViewById(2131296576);

            originalTv = view.findViewById(R.id.original_tv);
            discountTv = view.findViewById(R.id.discount_tv);
            taxTv = view.findViewById(R.id.tax_tv);
            finalTv = view.findViewById(2131296577);

            // The whole item view, recoloured while it is being dragged.
            bgView = view;

            nameEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // onBindBasicItemView calls setText on unfocused fields, which also fires this
                    // watcher; without the focus check every bind would write the row back to the
                    // table.
                    if (!nameEt.isFocused()) {
                        return;
                    }
                    int adapterPosition = getAdapterPosition();
                    // -1 is returned while the holder has no position during layout changes, and
                    // the size check covers a position left over after a reload shrank the list.
                    if (adapterPosition == -1 || adapterPosition >= mDetailRows.size()) {
                        return;
                    }

                    ShoppingDetailRow dRow = mDetailRows.get(adapterPosition);
                    // An unchanged value skips the table write.
                    if (dRow.name.equals(charSequence.toString()))
                        return;
                    dRow.name = charSequence.toString();

                    // db
                    ShoppingDetailTable.getInstance(mApplContext).updateRow(mApplContext, dRow);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // The base watcher handles the text first; only then is the value read and stored.
            priceEt.addTextChangedListener(new NumberInputWatcher(priceEt, true, 3, 16) {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    if (!priceEt.isFocused()) {
                        return;
                    }
                    int adapterPosition = getAdapterPosition();

                    // The grouping separator is removed before storing, so with a comma separator
                    // "1,234.5" is saved as "1234.5".
                    String sNonCus = editable.toString().replace(NumberFormatter.getGroupingSeparator(), "");
                    if (adapterPosition == -1 || adapterPosition >= mDetailRows.size()) {
                        return;
                    }

                    ShoppingDetailRow dRow = mDetailRows.get(adapterPosition);
                    if (dRow.price.equals(sNonCus))
                        return;
                    dRow.price = sNonCus;

                    // db
                    ShoppingDetailTable.getInstance(mApplContext).updateRow(mApplContext, dRow);

                    // calculate
                    BasicViewHolder.this.getListAdapter().calc(BasicViewHolder.this, dRow);

                    if (mListener != null) {
                        mListener.onDataChanged();
                    }
                }
            });

            // Same flow as the price watcher, applied to the quantity.
            qtyEt.addTextChangedListener(new NumberInputWatcher(qtyEt, true, 3, 10) {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);

                    if (!qtyEt.isFocused()) {
                        return;
                    }

                    String sNonCus = editable.toString().replace(NumberFormatter.getGroupingSeparator(), "");
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == -1 || adapterPosition >= mDetailRows.size()) {
                        return;
                    }

                    ShoppingDetailRow dRow = mDetailRows.get(adapterPosition);
                    if (dRow.qty.equals(sNonCus))
                        return;
                    dRow.qty = sNonCus;

                    // db
                    ShoppingDetailTable.getInstance(mApplContext).updateRow(mApplContext, dRow);

                    // calculate
                    BasicViewHolder.this.getListAdapter().calc(BasicViewHolder.this, dRow);

                    if (mListener != null) {
                        mListener.onDataChanged();
                    }
                }
            });
        }

        /**
         * Lets the anonymous watchers reach the enclosing adapter's calc.
         */
        final ShoppingListAdapter getListAdapter() {
            return ShoppingListAdapter.this;
        }

        /**
         * Highlights the row while a drag is in progress; onItemClear resets it to transparent.
         */
        @Override
        public void onItemSelected() {
            bgView.setBackgroundColor(ContextCompat.getColor(mApplContext, 2131099784));
        }

        @Override
        public void onItemClear() {
            bgView.setBackgroundColor(ContextCompat.getColor(mApplContext, com.kakao.adfit.ads.R.color.transparent));
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);

            // A click anywhere on the footer asks the host to add an item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onAddItem();
                    }
                }
            });
        }
    }

    /**
     * Rows are loaded at once without notifying, since nothing has been bound yet; the fragment
     * must already have its activity.
     */
    public ShoppingListAdapter(BaseFragment fragment, ShoppingHistoryRow row) {
        mFragment = fragment;
        mContext = fragment.getBaseActivity();

        mApplContext = mContext.getApplicationContext();
        mRow = row;
        updateList(false);
    }

    public void setOnListAdapterListener(OnListAdapterListener l) {
        mListener = l;
    }

    /**
     * Host callbacks: onAddItem when a new row is wanted, onDataChanged after a row is stored, and
     * onMove when a drag moves a row.
     */
    public interface OnListAdapterListener {
        void onAddItem();
        void onItemChanged(int pos);
        void onDataChanged();
        void onMove(int from, int to);
    }

    /**
     * Only swaps the record; call updateList afterwards to load its rows.
     */
    public void setShoppingRow(ShoppingHistoryRow row) {
        mRow = row;
    }

    /**
     * Replaces the list with a fresh query rather than editing it, and notifies only when asked,
     * because the constructor calls this before any view exists.
     */
    public void updateList(boolean notifiy) {
        mDetailRows = ShoppingDetailTable.getInstance(mApplContext).getDetailRows(mRow.id); // get new
        mCount = mDetailRows.size();
        if (notifiy)
            notifyDataSetChanged();
    }

    /**
     * With no header, adapter positions index mDetailRows directly, which the watchers depend on.
     */
    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(2131492994, parent, false);
        return new BasicViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int pos) {
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int pos) {
    }

    @Override
    public int getBasicItemCount() {
        return mCount;
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    /**
     * The caller must already have run updateList so mCount includes the new row: with 3 rows
     * reloaded to 4, position 3 is inserted and its name field gets focus when bound.
     */
    public void notifyAddItem() {
        mAddedPos = mCount - 1;
        notifyItemInserted(mCount - 1);
    }

    /**
     * The listeners are created on each bind and capture that bind's position and row object; the
     * inline editing setting decides whether fields are editable in place or open the edit screen.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        final ShoppingDetailRow dRow = mDetailRows.get(position);

        final BasicViewHolder mHolder = (BasicViewHolder) holder;
        // The checkbox listener is replaced on every bind, so it always refers to the row
        // currently shown in this holder.
        mHolder.check.setOnClickListener(new CheckClickListener(this, position, dRow));
        // Inline editing keeps the fields editable; otherwise a click opens the edit screen.
        if (AppSettings.isInlineEditEnabled(mApplContext)) {
            mHolder.nameEt.setOnFocusChangeListener(new NameFocusChangeListener(this, position));
        } else {
            mHolder.nameEt.setOnClickListener(new NameClickListener(this, dRow));
            // Without input or focus, a tap reaches the click listener instead of raising the
            // keyboard.
            mHolder.nameEt.setRawInputType(InputType.TYPE_NULL);
            mHolder.nameEt.setTextIsSelectable(false);
            mHolder.nameEt.setCursorVisible(false);
            mHolder.nameEt.setFocusable(false);
        }

        if (AppSettings.isInlineEditEnabled(mApplContext)) {
            mHolder.priceEt.setOnFocusChangeListener(new PriceFocusChangeListener(
                    this, position, dRow));
            // move the cursor to the end after a tap
            mHolder.priceEt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The selection is posted so it runs after the EditText has finished handling
                    // the tap, which would otherwise leave the cursor where the finger landed;
                    // returning false keeps normal touch handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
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
        } else {
            mHolder.priceEt.setOnClickListener(new PriceClickListener(this, dRow));
            mHolder.priceEt.setRawInputType(InputType.TYPE_NULL);
            mHolder.priceEt.setTextIsSelectable(false);
            mHolder.priceEt.setCursorVisible(false);
            mHolder.priceEt.setFocusable(false);
        }

        if (AppSettings.isInlineEditEnabled(mApplContext)) {
            mHolder.qtyEt.setOnFocusChangeListener(new QtyFocusChangeListener(
                    this, position, dRow));
            // Pressing Next in the quantity field of the last row asks the host for a new row.
            mHolder.qtyEt.setOnEditorActionListener(new QtyEditorActionListener(this, position));
            // move the cursor to the end after a tap
            mHolder.qtyEt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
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
        } else {
            mHolder.qtyEt.setOnClickListener(new QtyClickListener(this, dRow));
            mHolder.qtyEt.setRawInputType(InputType.TYPE_NULL);
            mHolder.qtyEt.setTextIsSelectable(false);
            mHolder.qtyEt.setCursorVisible(false);
            mHolder.qtyEt.setFocusable(false);
        }

        mHolder.overflowBtn.setOnClickListener(new OverflowClickListener(this, position, dRow));
        // Values are set after the listeners are attached; the watchers ignore these calls because
        // the fields are not focused.
        mHolder.check.setChecked(dRow.checked);
        mHolder.nameEt.setText(dRow.name);
        mHolder.priceEt.setText(dRow.price);
        mHolder.qtyEt.setText(dRow.qty);
        calc(mHolder, dRow);

        // Showing the keyboard is posted so it runs after the focus request has taken effect on
        // the newly bound view.
        if (mAddedPos != -1 && position == mAddedPos) {
            mHolder.nameEt.requestFocus();
            mHolder.nameEt.post(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.showKeyboard(mHolder.nameEt);
                }
            });
            mAddedPos = -1;
        }
        // Restores focus to the field type last used: 1 is name, 2 is quantity and 3 is price.
        if (mDelNextPos != -1 && position == mDelNextPos) {
            if (mFocusEditTextType == 1) {
                mHolder.nameEt.requestFocus();
            } else if (mFocusEditTextType == 2) {
                mHolder.qtyEt.requestFocus();
            } else if (mFocusEditTextType == 3) {
                mHolder.priceEt.requestFocus();
            }
            mDelNextPos = -1;
        }
    }

    /**
     * Price times quantity gives the subtotal, the discount percent comes off that, and the tax
     * percent is applied to the discounted amount. Example: price "10", qty "3", discount "20",
     * tax "10" gives subtotal 30, discount 6, then 24, tax 2.4, final 26.4. The fallback passed is
     * 0 for price, discount and tax, and 1 for quantity.
     */
    private void calc(BasicViewHolder mHolder, ShoppingDetailRow dRow) {
        double originalPrice = NumberFormatter.parseDouble(dRow.price, 0);
        double price = originalPrice * NumberFormatter.parseDouble(dRow.qty, 1);
        double subtotal = price;
        double disc = (price * NumberFormatter.parseDouble(dRow.discount, 0)) / 100;
        price -= disc;
        double tax = (price * NumberFormatter.parseDouble(dRow.tax, 0)) / 100;
        price += tax;

        // The input mode decides the grouping flag passed to every format call below.
        boolean isOnThousandSeparatorMode = NumberFormatter.getInputMode() == 2;

        // The original amount is shown only when a discount or tax makes it differ from the final
        // amount.
        if (disc == 0 && tax == 0) {
            mHolder.originalTitleTv.setVisibility(View.GONE);
            mHolder.originalTv.setVisibility(View.GONE);
        } else {
            mHolder.originalTitleTv.setVisibility(View.VISIBLE);
            mHolder.originalTv.setVisibility(View.VISIBLE);
            mHolder.originalTv.setText(NumberFormatter.format(subtotal, 2, isOnThousandSeparatorMode));
        }

        if (disc == 0) {
            mHolder.discountTitleTv.setVisibility(View.GONE);
            mHolder.discountTv.setVisibility(View.GONE);
        } else {
            mHolder.discountTitleTv.setVisibility(View.VISIBLE);
            mHolder.discountTv.setVisibility(View.VISIBLE);
            // The discount title is built from the row's stored discount text, not the computed
            // amount.
            mHolder.discountTitleTv.setText(mContext.getString(2131820877, dRow.discount));

            String discountS = NumberFormatter.format(disc, 2, isOnThousandSeparatorMode);
            mHolder.discountTv.setText("– " + discountS);
        }

        if (tax == 0) {
            mHolder.taxTitleTv.setVisibility(View.GONE);
            mHolder.taxTv.setVisibility(View.GONE);
        } else {
            mHolder.taxTitleTv.setVisibility(View.VISIBLE);
            mHolder.taxTv.setVisibility(View.VISIBLE);
            mHolder.taxTitleTv.setText(dRow.tax + "% " + mContext.getString(2131821319));

            String taxS = NumberFormatter.format(tax, 2, isOnThousandSeparatorMode);
            mHolder.taxTv.setText("+ " + taxS);
        }

        String totalS = NumberFormatter.format(price, 2, isOnThousandSeparatorMode);
        mHolder.finalTv.setText(totalS);
    }

    /**
     * The host is told about the move before the adapter animates it; returning true accepts the
     * move.
     */
    @Override
    public boolean onItemMove(int fromPos, int toPos) {
        if (mListener != null) {
            mListener.onMove(fromPos, toPos);
        }

        notifyItemMoved(fromPos, toPos);

        return true;
    }

    /**
     * Swipe dismissal has no effect.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Passes the row and the last focused field type; the result comes back to the fragment under
     * request code 1012.
     */
    final void startEditActivity(ShoppingDetailRow dRow) {
        Intent intent = new Intent(mContext, ShoppingItemEditActivity.class);
        intent.putExtra("shopping_detail_row", dRow);
        intent.putExtra("shopping_detail_control_type", mFocusEditTextType);
        mFragment.startActivityForResult(intent, 1012);
    }

    /**
     * Forwards focus changes of a name field, with its bind-time position, to the adapter.
     */
    private static class NameFocusChangeListener implements View.OnFocusChangeListener {
        private ShoppingListAdapter mAdapter;
        int mPos;

        NameFocusChangeListener(ShoppingListAdapter adapter, int pos) {
            mAdapter = adapter;
            mPos = pos;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mAdapter.onNameFocusChanged(mPos, view, hasFocus);
        }
    }

    /**
     * Gaining focus only records the field type; losing focus changes nothing.
     */
    public void onNameFocusChanged(int pos, View view, boolean hasFocus) {
        if (hasFocus)
            mFocusEditTextType = 1;
    }

    private static class CheckClickListener implements View.OnClickListener {
        private ShoppingListAdapter mAdapter;
        int mPos;
        private ShoppingDetailRow mRow;

        CheckClickListener(ShoppingListAdapter adapter, int pos, ShoppingDetailRow row) {
            mAdapter = adapter;
            mPos = pos;
            mRow = row;
        }

        @Override
        public void onClick(View view) {
            mAdapter.onCheckedChanged(mPos, mRow, view);
        }
    }

    /**
     * The click has already toggled the box, so its current state becomes the stored value.
     */
    public void onCheckedChanged(int pos, ShoppingDetailRow dRow, View view) {
        if (pos == -1)
            return;

        dRow.checked = ((CheckBox) view).isChecked();

        // db
        ShoppingDetailTable.getInstance(mApplContext).updateRow(mApplContext, dRow);

        if (mListener != null) {
            mListener.onDataChanged();
        }
    }

    private static class PriceFocusChangeListener implements View.OnFocusChangeListener {
        private ShoppingListAdapter mAdapter;
        int mPos;
        private ShoppingDetailRow mRow;

        PriceFocusChangeListener(ShoppingListAdapter adapter, int pos, ShoppingDetailRow row) {
            mAdapter = adapter;
            mPos = pos;
            mRow = row;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mAdapter.onPriceFocusChanged(mPos, mRow, view, hasFocus);
        }
    }

    /**
     * Records the price field as focused, and opens the edit screen on focus when inline editing
     * is off.
     */
    public void onPriceFocusChanged(int pos, ShoppingDetailRow dRow, View view, boolean hasFocus) {
        if (hasFocus)
            mFocusEditTextType = 3;

        if (hasFocus && !AppSettings.isInlineEditEnabled(mApplContext)) {
            startEditActivity(dRow);
        }
    }

    private static class NameClickListener implements View.OnClickListener {
        private ShoppingListAdapter mAdapter;
        private ShoppingDetailRow mRow;

        NameClickListener(ShoppingListAdapter adapter, ShoppingDetailRow row) {
            mAdapter = adapter;
            mRow = row;
        }

        @Override
        public void onClick(View view) {
            mAdapter.onNameClick(mRow, view);
        }
    }

    /**
     * Marks the name field as the target and opens the edit screen.
     */
    public void onNameClick(ShoppingDetailRow dRow, View view) {
        mFocusEditTextType = 1;
        startEditActivity(dRow);
    }

    private static class OverflowClickListener implements View.OnClickListener {
        private ShoppingListAdapter mAdapter;
        int mPos;
        private ShoppingDetailRow mRow;

        OverflowClickListener(ShoppingListAdapter adapter, int pos, ShoppingDetailRow row) {
            mAdapter = adapter;
            mPos = pos;
            mRow = row;
        }

        @Override
        public void onClick(View view) {
            mAdapter.showPopupMenu(mPos, mRow, view);
        }
    }

    private static class QtyEditorActionListener implements TextView.OnEditorActionListener {
        private ShoppingListAdapter mAdapter;
        int mPos;

        QtyEditorActionListener(ShoppingListAdapter adapter, int pos) {
            mAdapter = adapter;
            mPos = pos;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            return mAdapter.onLastItemEditorAction(mPos, textView, actionId, keyEvent);
        }
    }

    /**
     * Only the last row reacts: with 5 rows only position 4 triggers onAddItem. Returning false
     * lets the default Next action still run.
     */
    public boolean onLastItemEditorAction(int pos, TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT && pos == mCount - 1) {
            if (mListener != null) {
                mListener.onAddItem();
            }
        }
        return false;
    }

    /**
     * Builds the row's overflow menu from a menu resource; item clicks go to
     * PopupMenuItemClickListener with this row's position and row object.
     */
    public void showPopupMenu(int pos, ShoppingDetailRow dRow, View view) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        Menu menu = popupMenu.getMenu();
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(2131558415, menu);
        PopupMenuItemClickListener itemClickListener = new PopupMenuItemClickListener(this, pos, dRow);
        popupMenu.setOnMenuItemClickListener(itemClickListener);
        popupMenu.show();
    }

    private static class QtyFocusChangeListener implements View.OnFocusChangeListener {
        private ShoppingListAdapter mAdapter;
        int mPos;
        private ShoppingDetailRow mRow;

        QtyFocusChangeListener(ShoppingListAdapter adapter, int pos, ShoppingDetailRow row) {
            mAdapter = adapter;
            mPos = pos;
            mRow = row;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mAdapter.onQtyFocusChanged(mPos, mRow, view, hasFocus);
        }
    }

    /**
     * Same as onPriceFocusChanged, but for the quantity field.
     */
    public void onQtyFocusChanged(int pos, ShoppingDetailRow dRow, View view, boolean hasFocus) {
        if (hasFocus)
            mFocusEditTextType = 2;

        if (hasFocus && !AppSettings.isInlineEditEnabled(mApplContext)) {
            startEditActivity(dRow);
        }
    }

    private static class PriceClickListener implements View.OnClickListener {
        private ShoppingListAdapter mAdapter;
        private ShoppingDetailRow mRow;

        PriceClickListener(ShoppingListAdapter adapter, ShoppingDetailRow row) {
            mAdapter = adapter;
            mRow = row;
        }

        @Override
        public void onClick(View view) {
            mAdapter.onPriceClick(mRow, view);
        }
    }

    /**
     * Marks the price field as the target and opens the edit screen.
     */
    public void onPriceClick(ShoppingDetailRow dRow, View view) {
        mFocusEditTextType = 3;
        startEditActivity(dRow);
    }

    private static class QtyClickListener implements View.OnClickListener {
        private ShoppingListAdapter mAdapter;
        private ShoppingDetailRow mRow;

        QtyClickListener(ShoppingListAdapter adapter, ShoppingDetailRow row) {
            mAdapter = adapter;
            mRow = row;
        }

        @Override
        public void onClick(View view) {
            mAdapter.onQtyClick(mRow, view);
        }
    }

    /**
     * Marks the quantity field as the target and opens the edit screen.
     */
    public void onQtyClick(ShoppingDetailRow dRow, View view) {
        mFocusEditTextType = 2;
        startEditActivity(dRow);
    }
}
