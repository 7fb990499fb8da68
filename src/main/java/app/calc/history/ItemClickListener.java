/*
 * Click listener for one cell of a SizeTableAdapter table; it passes the view, the selected flag,
 * the row and a column to SizeTableAdapter.saveSelection.
 */
package app.calc.history;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final SizeTableAdapter holder;
    public final int row;
    public final int column;
    public final boolean selected;

    public ItemClickListener(SizeTableAdapter holder, boolean selected, int row, int column) {
        this.holder = holder;
        this.selected = selected;
        this.row = row;
        this.column = column;
    }

    @Override
    public final void onClick(View v) {
        int col = this.column;
        boolean sel = this.selected;
        SizeTableAdapter adapter = this.holder;
        int r = this.row;
        // The column is sent one higher than stored, so column 0 arrives as 1.
        SizeTableAdapter.saveSelection(adapter, v, sel, r, col + 1);
    }
}
