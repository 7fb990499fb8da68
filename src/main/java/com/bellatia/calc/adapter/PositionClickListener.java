/*
 * Forwards a click to the two-argument SizeTableAdapter.selectItem, passing the stored position
 * plus one, so position 0 arrives as 1.
 */
package com.bellatia.calc.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final SizeTableAdapter adapter;
    PositionClickListener(SizeTableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    final int position;
    @Override
    public void onClick(View v) {
        this.adapter.selectItem(v, (this.position + 1));
    }
}
