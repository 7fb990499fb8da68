/*
 * Records which field of a unit price row holds focus and shows the row's delete button only while
 * that field is focused. On gaining focus, type 0 writes 1, type 1 writes 3 and any other type
 * writes 2 to the adapter's focusField; losing focus leaves focusField as it was. INVISIBLE rather
 * than GONE keeps the button's space in the layout, so the row does not shift.
 */
package app.calc.history;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    public final UnitPriceViewHolder holder;

    public FocusChangeListener(UnitPriceViewHolder vh, int t) {
        type = t;
        holder = vh;
    }

    @Override
    public final void onFocusChange(View v, boolean f) {
        int i;
        int index;
        switch (type) {
            default:
                index = holder.getAdapterPosition();
                if (f) {
                    holder.adapter.focusField = 2;
                }
                holder.deleteButton.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
                break;
            case 1:
                i = 3;
                index = holder.getAdapterPosition();
                if (f) {
                    holder.adapter.focusField = i;
                }
                holder.deleteButton.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
                break;
            case 0:
                i = 1;
                index = holder.getAdapterPosition();
                if (f) {
                    holder.adapter.focusField = i;
                }
                holder.deleteButton.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }
}
