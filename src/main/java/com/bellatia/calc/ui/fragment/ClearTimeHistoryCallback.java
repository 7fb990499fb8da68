/*
 * Confirmation handler for clearing the time history: the positive button deletes every row of the
 * table using the fragment's context, then refreshes the fragment's list and view visibility; the
 * other buttons do nothing.
 */
package com.bellatia.calc.ui.fragment;

import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class ClearTimeHistoryCallback implements DialogUtils.TwoButtonCallback {
    final TimeHistoryFragment fragment;
    final TimeHistoryTable table;

    ClearTimeHistoryCallback(TimeHistoryFragment fragment, TimeHistoryTable table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void onPositive() {
        table.deleteAll(fragment.context);
        fragment.refreshVisibility();
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancel() {
    }
}
