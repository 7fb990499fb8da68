/*
 * Forwards a click to SizeTableAdapter.selectItem like ActionClickListener, but the last argument
 * is y plus one, so y = 0 arrives as 1.
 */
package com.bellatia.calc.adapter;

import android.view.View;

class OffsetActionClickListener implements View.OnClickListener {
    final SizeTableAdapter adapter;
    OffsetActionClickListener(SizeTableAdapter adapter, boolean isHeader, int x, int y) {
        this.adapter = adapter;
        this.isHeader = isHeader;
        this.x = x;
        this.y = y;
    }

    final boolean isHeader;
    final int x;
    final int y;
    @Override
    public void onClick(View v) {
        this.adapter.selectItem(v, this.isHeader, this.x, (this.y + 1));
    }
}
