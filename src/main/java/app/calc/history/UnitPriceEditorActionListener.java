/*
 * Watches editor actions in a unit-price row field; a "next" action on the last row asks the
 * unit-price fragment to add a row.
 */
package app.calc.history;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.calc.ui.HistoryActionHandler;
import app.calc.ui.UnitPriceFragment;

public final class UnitPriceEditorActionListener implements TextView.OnEditorActionListener {
    public final UnitPriceViewHolder holder;

    public UnitPriceEditorActionListener(UnitPriceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The "next" action on the last row is passed on to the fragment.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            final UnitPriceViewHolder vh = holder;
            final int position = vh.getAdapterPosition();
            final UnitPriceAdapter controller = vh.adapter;
            // The last row is position count - 1, so with 3 rows only position 2 adds a row; an
            // unbound holder reports -1, which would match only an empty list.
            if (position == controller.count - 1) {
                final HistoryActionHandler callback = controller.callback;
                if (callback != null) {
                    UnitPriceFragment f = (UnitPriceFragment) callback.fragment;
                    f.addNewRow();
                }
            }
        }
        // Returning false leaves the default handling of the action, such as moving focus, to the
        // system.
        return false;
    }
}
