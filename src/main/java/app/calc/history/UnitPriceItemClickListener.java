/*
 * Forwards a tap to the size table adapter's saveSelection, together with the tapped view, the
 * stored flag and index, and a fixed last argument of 0.
 */
package app.calc.history;

import android.view.View;

public final class UnitPriceItemClickListener implements View.OnClickListener {
    public final SizeTableAdapter controller;
    public final boolean flag;
    public final int index;

    public UnitPriceItemClickListener(SizeTableAdapter controller, boolean flag, int index) {
        this.controller = controller;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        final SizeTableAdapter ctrl = controller;
        final boolean isF = flag;
        final int saveIndex = index;
        SizeTableAdapter.saveSelection(ctrl, view, isF, saveIndex, 0);
    }
}
