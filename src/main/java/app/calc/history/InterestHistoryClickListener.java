/*
 * Opens the interest-history menu when an interest history row is clicked. All three mode branches
 * make the same HistoryAdapter.showInterestMenu call with the stored adapter, row and text.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.InterestHistoryTable;

public final class InterestHistoryClickListener implements View.OnClickListener {
	public final int mode;
	public final HistoryAdapter owner;
	public final InterestHistoryTable.InterestHistoryRow row;
	public final String text;

	public InterestHistoryClickListener(HistoryAdapter owner, InterestHistoryTable.InterestHistoryRow row, String text, int i) {
		this.mode = i;
		this.owner = owner;
		this.row = row;
		this.text = text;
	}

	@Override
	public final void onClick(View v) {
		switch (this.mode) {
			case 0:
				HistoryAdapter.showInterestMenu(this.owner, this.row, this.text);
				return;
			case 1:
				HistoryAdapter.showInterestMenu(this.owner, this.row, this.text);
				return;
			default:
				HistoryAdapter.showInterestMenu(this.owner, this.row, this.text);
				return;
		}
	}
}
