/*
 * Opens the calculator-history menu when a history row is long-pressed. Every mode value makes the
 * same HistoryAdapter.showCalcMenu call with the stored adapter, key, value, row and text.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.CalcHistoryTable;

public final class CalcHistoryLongClickListener implements View.OnLongClickListener {
	public final int mode;
	public final HistoryAdapter owner;

	public final String key;
	public final String value;
	public final CalcHistoryTable.CalcHistoryRow row;
	public final String text;

	public CalcHistoryLongClickListener(HistoryAdapter owner, String key, String value, CalcHistoryTable.CalcHistoryRow row, String text, int i) {
		this.mode = i;
		this.owner = owner;
		this.key = key;
		this.value = value;
		this.row = row;
		this.text = text;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Returning true in both branches consumes the long press, so Android does not also
		// deliver a normal click for the same touch.
		switch (this.mode) {
			case 0:
				HistoryAdapter.showCalcMenu(this.owner, this.key, this.value, this.row, this.text);
				return true;
			default:
				HistoryAdapter.showCalcMenu(this.owner, this.key, this.value, this.row, this.text);
				return true;
		}
	}
}
