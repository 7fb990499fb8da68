package com.bellatia.calc.adapter;

import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.libjee.ui.DialogUtils;

class LoanOptionListener implements DialogUtils.ListCallback {
    final LoanHistoryAdapter owner;
    final LoanHistoryTable.LoanHistoryRow row;
    final String text;

    LoanOptionListener(LoanHistoryAdapter owner, LoanHistoryTable.LoanHistoryRow row, String text) {
        this.owner = owner;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onItemSelected(int which) {
        // Each case index is a position in the list dialog that created this listener. Reordering
        // that dialog's items needs the same change here. Any other index does nothing.
        switch (which) {
            case 0:
                owner.showRowDialog(row);
                break;
            case 1:
                owner.deleteRow(row);
                break;
            case 2:
                owner.copyText(text);
                break;
            case 3:
                owner.shareText(text);
                break;
            case 4:
                owner.deleteRowById(row.id);
                break;
            case 5:
                owner.copyAllRows();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {

    }
}
