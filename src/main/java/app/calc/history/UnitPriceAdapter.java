/*
 * Lists the detail rows of one unit-price history entry as editable rows of name, quantity, cost
 * and price, with no footer. reload fetches the rows for unitPriceRow's id from the detail cache
 * and sets count, which getRowCount reports; it does not notify the RecyclerView. bindRow fills
 * the fields and applies focus requests left in focusRow, focusRequest and focusField by other
 * code. Each request is cleared after use, so later rebinds don't move the focus again.
 */
package app.calc.history;

import android.content.Context;
import android.support.v4.media.g_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.db.UnitPriceDetailTable;
import com.bellatia.calc.db.UnitPriceHistoryTable;

import app.calc.anim.DetailCache;
import app.calc.ui.HistoryActionHandler;

import java.util.ArrayList;

public final class UnitPriceAdapter extends BaseListAdapter {
    public UnitPriceHistoryTable.UnitPriceHistoryRow unitPriceRow;
    public ArrayList items;
    public Context context;
    public HistoryActionHandler callback;
    /**
     * focusRow and focusRequest hold a row position, or -1 for none; focusField picks 1 for name,
     * 2 for quantity and 3 for cost.
     */
    public int focusRequest, focusField, count, focusRow;

    @Override
    public final int getRowCount() {
        return count;
    }

    @Override
    public final void onAttached() {
    }

    @Override
    public final int getRowViewType(int position) {
        return 0;
    }

    @Override
    public final void bindFooter(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public final void bindRow(RecyclerView.ViewHolder holder, int position) {
        final UnitPriceDetailTable.UnitPriceDetailRow row = (UnitPriceDetailTable.UnitPriceDetailRow) items.get(position);
        final UnitPriceViewHolder vh = (UnitPriceViewHolder) holder;
        vh.nameEdit.setText(row.name);
        vh.costEdit.setText(row.cost);
        vh.qtyEdit.setText(row.quantity);
        // The delete button starts out invisible on every bind.
        vh.deleteButton.setVisibility(View.INVISIBLE);

        // The price is formatted with 2 as the second argument before it is shown.
        String priceStr = x_2.l0(row.price, 2);
        vh.priceEdit.setText(priceStr);

        // Focuses the name field of the requested row and posts a follow-up task to that view, so
        // the task runs after the current pass instead of during the bind.
        if (focusRow != -1 && position == focusRow) {
            View view = vh.nameEdit;
            view.requestFocus();
            view.post(new g_2(26, this, vh));
            focusRow = -1;
        }

        // With focusRequest 4 and focusField 2, only row 4's quantity field gets focus; a field
        // value outside 1 to 3 focuses nothing but still clears the request.
        if (focusRequest != -1 && position == focusRequest) {
            if (focusField == 1) {
                vh.nameEdit.requestFocus();
            } else if (focusField == 2) {
                vh.qtyEdit.requestFocus();
            } else if (focusField == 3) {
                vh.costEdit.requestFocus();
            }
            focusRequest = -1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unitprice_list_item, parent, false);
        return new UnitPriceViewHolder(this, view);
    }

    @Override
    public final RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public final void onCleared() {
    }

    @Override
    public final void onDetached() {
    }

    @Override
    public final boolean hasFooter() {
        return false;
    }

    public final void reload() {
        // unitPriceRow must be set before this runs; the new list replaces items, and the caller
        // has to notify the RecyclerView.
        items = DetailCache.getUnitPriceCache(context).getRowList(unitPriceRow.id);
        count = items.size();
    }
}
