/*
 * Holds one unit-price row's four edit fields and its delete button, and attaches all their
 * listeners once, when the holder is created. Focus listeners are numbered 0 for name, 1 for cost
 * and 2 for quantity. Cost and quantity share one touch-listener class and one text-watcher class,
 * in modes 0 and 1. Quantity also gets the editor action that can add a row.
 */
package app.calc.history;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;

public final class UnitPriceViewHolder extends RecyclerView.ViewHolder {
    public final EditText nameEdit, costEdit, qtyEdit, priceEdit;
    public final ImageButton deleteButton;
    public final UnitPriceAdapter adapter;

    public UnitPriceViewHolder(UnitPriceAdapter controller, View itemView) {
        super(itemView);
        adapter = controller;
        nameEdit = itemView.findViewById(R.id.name_edittext);
        costEdit = itemView.findViewById(R.id.cost_edittext);
        qtyEdit = itemView.findViewById(R.id.qty_edittext);
        priceEdit = itemView.findViewById(R.id.price_edittext);
        deleteButton = itemView.findViewById(R.id.del_button);

        nameEdit.setOnFocusChangeListener(new FocusChangeListener(this, 0));
        // Text watchers also fire on the setText calls in bindRow, so they run on every rebind,
        // not only when the user types.
        nameEdit.addTextChangedListener(new AmountTextWatcher(this, controller, 1));

        costEdit.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        costEdit.setOnTouchListener(new ValueEditTouchListener(0, this, controller));
        costEdit.addTextChangedListener(new PriceTextWatcher(this, costEdit, 0));

        qtyEdit.setOnFocusChangeListener(new FocusChangeListener(this, 2));
        qtyEdit.setOnEditorActionListener(new UnitPriceEditorActionListener(this));
        qtyEdit.setOnTouchListener(new ValueEditTouchListener(1, this, controller));
        qtyEdit.addTextChangedListener(new PriceTextWatcher(this, qtyEdit, 1));

        deleteButton.setOnClickListener(new ClickHandler(3, this, controller));
    }
}
