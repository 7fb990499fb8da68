/*
 * Stores a new memo for one unit-price history row after text entry: it sets the row's memo,
 * writes the row with UnitPriceHistoryTable.update, and the owning PriceHistoryAdapter reloads.
 * Cancel does nothing.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.UnitPriceHistoryTable;
import com.bellatia.calc.db.UnitPriceHistoryTable.UnitPriceHistoryRow;
import com.bellatia.libjee.ui.DialogUtils.TextInputCallback;

/** Callback 処理 **/
class UnitPriceRenameCallback implements TextInputCallback {
	final PriceHistoryAdapter owner;
	final UnitPriceHistoryRow row;
	
	UnitPriceRenameCallback(PriceHistoryAdapter owner, UnitPriceHistoryRow row) {
		this.owner = owner;
		this.row = row;
	}
	
	@Override
	public void onTextEntered(String memo) {
		row.memo = memo;
		UnitPriceHistoryTable.getInstance(owner.context).update(owner.context, row);
		owner.reload();
	}
	
	@Override
	public void onCancel() {
	}
}
