/*
 * Carries out a confirmed deletion of a size history record. On the positive button it deletes the
 * record whose id the menu listener captured and refreshes the table; the negative button and
 * cancel do nothing.
 */
package com.bellatia.calc.adapter;

import android.content.Context;

import com.bellatia.calc.db.SizeHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class HistoryDeleteCallback implements DialogUtils.TwoButtonCallback {
    final MenuItemClickListener owner;

    HistoryDeleteCallback(MenuItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive() {
        int id = owner.historyRow.id;
        Context context = owner.adapter.appContext;
        SizeHistoryTable historyTable = SizeHistoryTable.getInstance(context);
        historyTable.deleteById(context, id);

        owner.adapter.refreshSize();
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancel() {

    }
}
