/*
 * Forwards a click to SizeTableAdapter.selectItem with the header flag and x fixed at
 * construction, and a constant 0 as the last argument.
 */
package com.bellatia.calc.adapter;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final SizeTableAdapter adapter;
    ActionClickListener(SizeTableAdapter adapter, boolean isHeader, int x) {
        this.adapter = adapter;
        this.isHeader = isHeader;
        this.x = x;
    }

    final boolean isHeader;
    final int x;
    @Override
    public void onClick(View v) {
        this.adapter.selectItem(v, this.isHeader, this.x, 0);
    }
}
