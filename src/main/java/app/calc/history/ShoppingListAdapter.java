/*
 * Binds the detail rows of one shopping history entry as editable list items and supports drag
 * reordering through ItemTouchCallback. reload takes the rows for history.id from the shopping
 * DetailCache and sets itemCount, which is what getItemCount reports, so it must run before the
 * list is shown and after rows change. Each bind wires the listeners, fills the fields, computes
 * totals in bindTotals and applies any pending focus. Checks, deletions, new rows and moves are
 * reported to the controller's owner fragment, and locked fields open ShoppingItemEditActivity
 * through startItemEdit.
 */
package app.calc.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;

import app.calc.anim.DetailCache;
import app.calc.drag.ItemTouchCallback;
import app.calc.ui.ShoppingCallback;
import app.calc.ui.ShoppingListFragment;
import app.calc.ui.base.BaseFragment;
import com.android.billingclient.api.BillingUtils;
import app.calc.util.EditTouchListener;
import app.compat.ColorResolver;

import java.util.ArrayList;

public final class ShoppingListAdapter extends BaseListAdapter implements ItemTouchCallback {

    public Context context;
    public Activity activity;
    public BaseFragment fragment;
    public ShoppingCallback controller;
    public ShoppingHistoryRow history;
    public ArrayList rows;
    public int itemCount;
    /**
     * Pending focus state, each -1 when unset. pendingFocusRow marks a row whose name field gets
     * focus and the keyboard on its next bind. pendingFocusIndex marks a row whose field should be
     * refocused, and pendingFocusField names that field: 1 for name, 2 for quantity and 3 for
     * price.
     */
    public int pendingFocusRow = -1, pendingFocusIndex = -1,
            pendingFocusField = -1;

    public void reload(boolean isNotify) {
        // rows is reassigned to the list the cache returns for this history id. With isNotify
        // false, a caller can refresh the data without redrawing yet.
        rows = DetailCache.getShoppingCache(context).getRowList(history.id);
        itemCount = rows.size();
        if (isNotify)
            notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_shopping_list_item, parent, false);
        final ShoppingDetailViewHolder holder = new ShoppingDetailViewHolder(this, view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture this bind-time row and read the position from the holder
        // when they fire, since a drag move shifts rows without rebinding them.
        final ShoppingDetailRow row = (ShoppingDetailRow) rows.get(position);
        final ShoppingDetailViewHolder viewHolder = (ShoppingDetailViewHolder) holder;

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row object is flipped directly; the owner gets the position so it can update
                // the list.
                row.checked = !row.checked;
                ShoppingCallback callback = controller;
                if (callback != null) {
                    callback.owner.notifyCheckChanged(viewHolder.getAdapterPosition(), row);
                }
            }
        });

        // Without premium, fields of rows with a non-negative price open the item editor instead of editing in place
        if (BillingUtils.isPremium(context) || row.price.startsWith("-")) {
            viewHolder.nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus records this row and field 1, so a later rebind of the row can
                    // restore focus to the same field.
                    if (hasFocus) {
                        pendingFocusIndex = viewHolder.getAdapterPosition();
                        pendingFocusField = 1;
                    }
                }
            });
        } else {
            viewHolder.nameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startItemEdit(row);
                }
            });
            // A locked field takes no keyboard input, cannot be selected or focused, and shows no
            // cursor, so a tap only reaches the click listener that opens the editor.
            viewHolder.nameEdit.setRawInputType(InputType.TYPE_NULL);
            viewHolder.nameEdit.setTextIsSelectable(false);
            viewHolder.nameEdit.setCursorVisible(false);
            viewHolder.nameEdit.setFocusable(false);
        }

        if (BillingUtils.isPremium(context) || row.price.startsWith("-")) {
            viewHolder.priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        pendingFocusIndex = viewHolder.getAdapterPosition();
                        pendingFocusField = 3;
                    }
                }
            });
            viewHolder.priceEdit.setOnTouchListener(new EditTouchListener(2));
        } else {
            viewHolder.priceEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startItemEdit(row);
                }
            });
            viewHolder.priceEdit.setRawInputType(InputType.TYPE_NULL);
            viewHolder.priceEdit.setTextIsSelectable(false);
            viewHolder.priceEdit.setCursorVisible(false);
            viewHolder.priceEdit.setFocusable(false);
        }

        if (BillingUtils.isPremium(context) || row.price.startsWith("-")) {
            viewHolder.qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        pendingFocusIndex = viewHolder.getAdapterPosition();
                        pendingFocusField = 2;
                    }
                }
            });
            // Returning false leaves the editor action unconsumed, so the keyboard still performs
            // its default action after a new row is requested.
            viewHolder.qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the last row asks the owner for a new row.
                    if (viewHolder.getAdapterPosition() == itemCount - 1 && controller != null) {
                        controller.owner.addNewRow();
                    }
                    return false;
                }
            });
            viewHolder.qtyEdit.setOnTouchListener(new EditTouchListener(3));
        } else {
            viewHolder.qtyEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startItemEdit(row);
                }
            });
            viewHolder.qtyEdit.setRawInputType(InputType.TYPE_NULL);
            viewHolder.qtyEdit.setTextIsSelectable(false);
            viewHolder.qtyEdit.setCursorVisible(false);
            viewHolder.qtyEdit.setFocusable(false);
        }

        // Deletion is confirmed by the owner, which receives the current position and the captured
        // row.
        viewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.owner.showDeleteItemConfirmDialog(viewHolder.getAdapterPosition(), row);
                }
            }
        });

        viewHolder.checkBox.setChecked(row.checked);
        viewHolder.nameEdit.setText(row.name);
        viewHolder.priceEdit.setText(row.price);
        viewHolder.qtyEdit.setText(row.quantity);
        bindTotals(viewHolder, row);

        // A row added through onItemAdded gets its name field focused and the soft keyboard
        // requested. showSoftInput is posted so it runs after this bind has moved the focus. The
        // marker is then cleared so later binds of that position do not grab focus again.
        if (pendingFocusRow != -1 && position == pendingFocusRow) {
            viewHolder.nameEdit.requestFocus();
            viewHolder.nameEdit.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(viewHolder.nameEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            pendingFocusRow = -1;
        }
        // Restores focus to the field last focused in this row and then clears the marker, so a
        // rebind after a data change keeps the user in the same field.
        if (pendingFocusIndex != -1 && position == pendingFocusIndex) {
            if (pendingFocusField == 1) {
                viewHolder.nameEdit.requestFocus();
            } else if (pendingFocusField == 2) {
                viewHolder.qtyEdit.requestFocus();
            } else if (pendingFocusField == 3) {
                viewHolder.priceEdit.requestFocus();
            }
            pendingFocusIndex = -1;
        }
    }

    public void bindTotals(final ShoppingDetailViewHolder viewHolder, final ShoppingDetailRow row) {
        // Grouping separators are used only in format mode 2.
        final int formatMode = BillingUtils.getFormatMode();
        boolean isGroupingUsed = false;
        if (formatMode == 2) {
            isGroupingUsed = true;
        }

        // Price, quantity, discount and tax are parsed with defaults of 0, 1, 0 and 0. The
        // discount applies to price times quantity and the tax to the discounted amount. For
        // example, price 10, quantity 3, discount 10 and tax 5 give 30, minus 3 to 27, plus 1.35
        // for a total of 28.35.
        double price = BillingUtils.parseDoubleOr(row.price, 0);
        double qty = BillingUtils.parseDoubleOr(row.quantity, 1);
        double originalPrice = price * qty;

        double discountPercentage = BillingUtils.parseDoubleOr(row.discountRate, 0);
        double discountMinus = originalPrice * discountPercentage / 100;
        double discountPrice = originalPrice - discountMinus;

        double taxPercentage = BillingUtils.parseDoubleOr(row.taxRate, 0);
        double taxAmount = discountPrice * taxPercentage / 100;

        double totalPrice = discountPrice + taxAmount;

        // The original price is shown only when a discount or tax makes the total differ from it.
        if (discountMinus == 0 && taxAmount == 0) {
            viewHolder.originalPriceDesc.setVisibility(View.GONE);
            viewHolder.originalPrice.setVisibility(View.GONE);
        } else {
            viewHolder.originalPriceDesc.setVisibility(View.VISIBLE);
            viewHolder.originalPrice.setVisibility(View.VISIBLE);
            viewHolder.originalPrice.setText(BillingUtils.formatAmount(originalPrice, formatMode, isGroupingUsed));
        }

        if (discountMinus == 0) {
            viewHolder.discountMinusDesc.setVisibility(View.GONE);
            viewHolder.discountMinus.setVisibility(View.GONE);
        } else {
            viewHolder.discountMinusDesc.setVisibility(View.VISIBLE);
            viewHolder.discountMinus.setVisibility(View.VISIBLE);
            // The discount label is built from the raw rate text the user entered, not from the
            // parsed number.
            viewHolder.discountMinusDesc.setText(activity.getString(R.string.discount_minus_n_amount, row.discountRate));
            viewHolder.discountMinus.setText(String.format("– %s", BillingUtils.formatAmount(discountMinus, formatMode, isGroupingUsed)));
        }

        if (taxAmount == 0) {
            viewHolder.taxAmountDesc.setVisibility(View.GONE);
            viewHolder.taxAmount.setVisibility(View.GONE);
        } else {
            viewHolder.taxAmountDesc.setVisibility(View.VISIBLE);
            viewHolder.taxAmount.setVisibility(View.VISIBLE);
            viewHolder.taxAmountDesc.setText(String.format("%s%% %s", row.taxRate, activity.getString(R.string.tax)));
            viewHolder.taxAmount.setText(String.format("+ %s", BillingUtils.formatAmount(taxAmount, formatMode, isGroupingUsed)));
        }

        viewHolder.discountFinal.setText(BillingUtils.formatAmount(totalPrice, formatMode, isGroupingUsed));

        // A total below zero, as from a negative-price row, is drawn in red; zero and above use
        // yellow.
        int priceColor  = (totalPrice >= 0 ? R.color.highlight_yellow : R.color.calc_keypad_red);
        priceColor = ColorResolver.getColor(activity, priceColor);
        viewHolder.discountFinal.setTextColor(priceColor);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Negative-price rows get their own holders, so a holder locked for the editor is never
        // reused for a row edited in place.
        return ((ShoppingDetailRow) rows.get(position)).price.startsWith("-") ? 1 : 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (controller != null) {
            ShoppingListFragment owner = controller.owner;
            ShoppingDetailRow movedRow = (ShoppingDetailRow) owner.rows.get(fromPosition);
            owner.rows.remove(fromPosition);
            int targetPosition;
            if (owner.rows.size() < toPosition) {
                targetPosition = owner.rows.size();
            } else {
                targetPosition = toPosition;
            }
            owner.rows.add(targetPosition, movedRow);
            movedRow.order = targetPosition;
            // The row now at the old position takes that position as its order
            ShoppingDetailRow shiftedRow = (ShoppingDetailRow) owner.rows.get(fromPosition);
            shiftedRow.order = fromPosition;
            DetailCache cache = DetailCache.getShoppingCache(owner.context);
            cache.updateShoppingRow(owner.context, movedRow);
            cache.updateShoppingRow(owner.context, shiftedRow);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void onItemAdded() {
        // This assumes itemCount already includes the new row, so the last position is the
        // inserted one; binding it then focuses the name field and shows the keyboard.
        pendingFocusRow = itemCount - 1;
        notifyItemInserted(pendingFocusRow);
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onClearDrag() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onFooterBound() {
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    public void startItemEdit(ShoppingDetailRow row) {
        // The editor receives the row and the last recorded field code, which is -1 if no field
        // has been focused yet. The result comes back to the fragment under request code 1012.
        final Intent intent = new Intent(activity, ShoppingItemEditActivity.class);
        intent.putExtra("shopping_detail_row", row);
        intent.putExtra("shopping_detail_control_type", pendingFocusField);
        fragment.startActivityForResult(intent, 1012);
    }
}
