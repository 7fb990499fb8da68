/*
 * Holds one shopping list row's views and wires its edit fields to save changes back into the
 * adapter's rows. The name field saves through AmountTextWatcher in mode 0, while the price and
 * quantity fields go through ShoppingEditWatcher, and each of these writes only when its field has
 * focus. As a HolderCallback it switches the row background between transparent and a weak dim
 * white highlight.
 */
package app.calc.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.MyEditText;

import app.calc.reorder.HolderCallback;
import app.calc.util.ColorResolver;

public final class ShoppingDetailViewHolder extends RecyclerView.ViewHolder implements HolderCallback {
    public final View itemView;
    public final CheckBox checkBox;
    public final EditText nameEdit;
    public final MyEditText priceEdit;
    public final MyEditText qtyEdit;
    public final TextView discountMinusDesc;
    public final TextView discountFinal;
    public final TextView originalPrice;
    public final ShoppingListAdapter adapter;
    public final TextView discountMinus;
    public final TextView taxAmount;
    public final ImageButton overflowButton;
    public final ViewGroup moreLayout;
    public final TextView originalPriceDesc;
    public final TextView taxAmountDesc;

    public ShoppingDetailViewHolder(ShoppingListAdapter a, View v) {
        super(v);
        adapter = a;
        checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        nameEdit = (EditText) v.findViewById(R.id.name_edittext);
        priceEdit = (MyEditText) v.findViewById(R.id.price_edittext);
        qtyEdit = (MyEditText) v.findViewById(R.id.qty_edittext);
        ImageButton reorderButton = (ImageButton) v.findViewById(R.id.reorder_button);
        overflowButton = (ImageButton) v.findViewById(R.id.overflow_button);
        moreLayout = (ViewGroup) v.findViewById(R.id.more_layout);
        originalPriceDesc = (TextView) v.findViewById(R.id.original_price_desc_textview);
        discountMinusDesc = (TextView) v.findViewById(R.id.discount_minus_desc_textview);
        taxAmountDesc = (TextView) v.findViewById(R.id.tax_amount_desc_textview);
        TextView discountFinalDesc = (TextView) v.findViewById(R.id.discount_final_desc_textview);
        originalPrice = (TextView) v.findViewById(R.id.original_price_textview);
        discountMinus = (TextView) v.findViewById(R.id.discount_minus_textview);
        taxAmount = (TextView) v.findViewById(R.id.tax_amount_textview);
        discountFinal = (TextView) v.findViewById(R.id.discount_final_textview);
        itemView = v;
        // Mode 0 only copies the focused name text into the row; that mode has no formatting step,
        // so the name stays as typed.
        nameEdit.addTextChangedListener(new AmountTextWatcher(this, a, 0));
        // The last argument selects the branch in ShoppingEditWatcher: 0 saves the price, 1 falls
        // to the quantity branch. The third argument, 16 here and 10 for quantity, is handed to
        // DecimalInputWatcher together with 3.
        priceEdit.addTextChangedListener(new ShoppingEditWatcher(this, priceEdit, 16, 0));
        qtyEdit.addTextChangedListener(new ShoppingEditWatcher(this, qtyEdit, 10, 1));
    }

    /**
     * Both background colors are resolved from adapter.context on every call rather than cached.
     */
    @Override
    public final void setNormalBackground() {
        int normalBg = ColorResolver.getColor(adapter.context, R.color.transparent);
        itemView.setBackgroundColor(normalBg);
    }

    @Override
    public final void setHighlightBackground() {
        itemView.setBackgroundColor(ColorResolver.getColor(adapter.context, R.color.dim_white_weak));
    }
}
