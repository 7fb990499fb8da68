/*
 * Opens the interest-history menu when an interest row is long-pressed. Every mode makes the same
 * showInterestMenu call and returns true.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.InterestHistoryTable;

public final class InterestHistoryLongClickListener implements View.OnLongClickListener {
	public final int mode;
	public final HistoryAdapter owner;
	public final InterestHistoryTable.InterestHistoryRow row;
	public final String text;

	public InterestHistoryLongClickListener(HistoryAdapter owner, InterestHistoryTable.InterestHistoryRow row, String text, int i) {
		this.mode = i;
		this.owner = owner;
		this.row = row;
		this.text = text;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Returning true consumes the long press, so no ordinary click follows it.
		switch (this.mode) {
			case 0:
				HistoryAdapter.showInterestMenu(this.owner, this.row, this.text);
				return true;
			case 1:
				HistoryAdapter.showInterestMenu(this.owner, this.row, this.text);
				return true;
			default:
				HistoryAdapter.showInterestMenu(this.owner, this.row, this.text);
				return true;
		}
	}
}
