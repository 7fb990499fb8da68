/*
 * Saves a new memo for one calculation history row after text entry: it sets the row's memo,
 * writes the row through CalcHistoryTable, then has the owning adapter reload. Cancelling changes
 * nothing.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.db.CalcHistoryTable.CalcHistoryRow;
import com.bellatia.libjee.ui.DialogUtils.TextInputCallback;

/** Callback 処理 **/
class CalcHistoryRenameCallback implements TextInputCallback {
	final CalcHistoryAdapter owner;
	final CalcHistoryRow row;
	
	CalcHistoryRenameCallback(CalcHistoryAdapter owner, CalcHistoryRow row) {
		this.owner = owner;
		this.row = row;
	}
	
	@Override
	public void onTextEntered(String memo) {
		row.memo = memo;
		CalcHistoryTable.getInstance(owner.appContext).updateRow(owner.appContext, row);
		owner.reload();
	}
	
	@Override
	public void onCancel() {
	}
}
