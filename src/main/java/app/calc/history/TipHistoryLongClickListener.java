/*
 * Opens the tip-history menu when a tip history row is long-pressed. Every mode makes the same
 * HistoryAdapter.showTipMenu call with the stored adapter, row and text.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.TipHistoryTable;

public final class TipHistoryLongClickListener implements View.OnLongClickListener {
	public final int mode;
	public final HistoryAdapter owner;

	public final TipHistoryTable.TipHistoryRow row;
	public final String text;

	public TipHistoryLongClickListener(HistoryAdapter owner, TipHistoryTable.TipHistoryRow row, String text, int i) {
		this.mode = i;
		this.owner = owner;
		this.row = row;
		this.text = text;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Each branch returns true, which consumes the long press so no ordinary click follows it.
		switch (this.mode) {
			case 0:
				HistoryAdapter.showTipMenu(this.owner, this.row, this.text);
				return true;
			case 1:
				HistoryAdapter.showTipMenu(this.owner, this.row, this.text);
				return true;
			default:
				HistoryAdapter.showTipMenu(this.owner, this.row, this.text);
				return true;
		}
	}
}
