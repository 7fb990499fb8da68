/*
 * Long-click listener for one table cell that opens SizeTableAdapter's memo menu for its row and
 * column.
 */
package app.calc.history;

import android.view.View;

public final class ItemLongClickListener2 implements View.OnLongClickListener {
    public final SizeTableAdapter holder;
    public final int row;
    public final int column;

    public ItemLongClickListener2(SizeTableAdapter holder, int row, int column) {
        this.holder = holder;
        this.row = row;
        this.column = column;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Shifted by one so column 0 arrives as 1; ViewLongClickListener sends column 0 to the
        // same menu.
        int col = this.column + 1;
        SizeTableAdapter adapter = this.holder;
        int r = this.row;
        SizeTableAdapter.showMemoMenu(adapter, v, r, col);
        return true;
    }
}
