/*
 * Long-click listener for one table position that opens SizeTableAdapter's memo menu with column
 * 0.
 */
package app.calc.history;

import android.view.View;

public final class ViewLongClickListener implements View.OnLongClickListener {
    public final SizeTableAdapter holder;
    public final int position;

    public ViewLongClickListener(SizeTableAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        SizeTableAdapter adapter = this.holder;
        int pos = this.position;
        // Column 0 belongs to this listener, since cell listeners shift their columns up by one.
        SizeTableAdapter.showMemoMenu(adapter, v, pos, 0);
        return true;
    }
}
