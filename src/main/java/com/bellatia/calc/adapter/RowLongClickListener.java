/*
 * Turns a long press on a size table cell into a body menu request on the owning SizeTableAdapter,
 * passing the column and the row index plus one, and consumes the event.
 */
package com.bellatia.calc.adapter;

import android.view.View;

class RowLongClickListener implements View.OnLongClickListener {
    final SizeTableAdapter owner;
    final int columnIndex;
    final int rowIndex;

    RowLongClickListener(SizeTableAdapter owner, int columnIndex, int rowIndex) {
        this.owner = owner;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.showBodyMenu(view, columnIndex, rowIndex + 1);
        return true;
    }
}
