/*
 * Handles the result of a memo text dialog for one salary history row: a confirmed entry
 * overwrites the row's memo, saves it through SalaryHistoryTable and makes the owning adapter
 * reload its rows, while cancel changes nothing.
 */
package com.bellatia.calc.adapter;

import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.libjee.ui.DialogUtils.TextInputCallback;

class SalaryEditListener implements TextInputCallback {

    final SalaryHistoryAdapter owner;
    final SalaryHistoryTable.SalaryHistoryRow salaryRow;

    SalaryEditListener(SalaryHistoryAdapter owner, SalaryHistoryTable.SalaryHistoryRow salaryRow) {
        this.owner = owner;
        this.salaryRow = salaryRow;
    }

    @Override
    public void onTextEntered(String memo) {
        salaryRow.memo = memo;
        SalaryHistoryTable.getInstance(owner.appContext).update(owner.appContext, salaryRow);
        owner.loadRows();
    }

    @Override
    public void onCancel() {
    }
}
