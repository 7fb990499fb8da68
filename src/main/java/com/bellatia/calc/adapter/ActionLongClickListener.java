/*
 * Turns a long press into SizeTableAdapter.showBodyMenu with the stored x and 0, and returns true
 * so the press counts as handled.
 */
package com.bellatia.calc.adapter;

import android.view.View;

class ActionLongClickListener implements View.OnLongClickListener {
    final SizeTableAdapter adapter;
    ActionLongClickListener(SizeTableAdapter adapter, int x) {
        this.adapter = adapter;
        this.x = x;
    }

    final int x;
    @Override
    public boolean onLongClick(View v) {
        // Only x is stored; the last argument is always 0 here.
        this.adapter.showBodyMenu(v, this.x, 0);
        return true;
    }
}
