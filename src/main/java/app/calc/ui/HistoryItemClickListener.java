/*
 * Forwards a tap on any row to the owning LoanFragment's showShareOptions, ignoring which row,
 * view or id was tapped.
 */
package app.calc.ui;

import android.view.View;
import android.widget.AdapterView;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    public final LoanFragment owner;

    public HistoryItemClickListener(LoanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView adapter, View item, int index, long row) {
        int i = LoanFragment.DEFAULT_FLAG;
        owner.showShareOptions();
    }
}
