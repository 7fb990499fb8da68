/*
 * Routes a long press to a list menu: types 0 and 1 both show the unit price history menu for a
 * UnitPriceHistoryRow, any other type shows the unit menu for an IndexedAmount, and text is passed
 * through to either. The item must match the type, or the cast fails. Returning true consumes the
 * press.
 */
package app.calc.history;

import android.view.View;
import android.widget.BaseAdapter;

import com.bellatia.calc.db.UnitPriceHistoryTable;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final BaseAdapter adapter;
    public final Object item;
    public final String text;

    public ItemLongClickListener(BaseAdapter a, Object o, String s, int t) {
        type = t;
        adapter = a;
        item = o;
        text = s;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (type) {
            default:
                UnitListAdapter.showUnitMenu((UnitListAdapter) adapter, (IndexedAmount) item, text);
                break;
            case 1:
                HistoryAdapter.showUnitPriceMenu((HistoryAdapter) adapter, (UnitPriceHistoryTable.UnitPriceHistoryRow) item, text);
                break;
            case 0:
                HistoryAdapter.showUnitPriceMenu((HistoryAdapter) adapter, (UnitPriceHistoryTable.UnitPriceHistoryRow) item, text);
                break;
        }
        return true;
    }
}
