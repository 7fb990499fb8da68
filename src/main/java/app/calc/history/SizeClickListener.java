/*
 * Forwards a tap to the size table adapter's country tooltip, passing the tapped view and the
 * stored index plus one.
 */
package app.calc.history;

import android.view.View;

public final class SizeClickListener implements View.OnClickListener {
    public final SizeTableAdapter controller;
    public final int index;

    public SizeClickListener(SizeTableAdapter controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        final SizeTableAdapter ctrl = controller;
        // The index is shifted by one, so a stored index of 0 asks for tooltip 1.
        final int showIndex = index + 1;
        SizeTableAdapter.showCountryTooltip(ctrl, view, showIndex);
    }
}
