/*
 * Creates a new memo record for the size table cell chosen by a long press. The entered text, the
 * adapter's gender and clothing type, the row index and the column's key name are stored together
 * as a MEMO record. The table then refreshes, so rebound cells can show the memo mark.
 */
package com.bellatia.calc.adapter;

import android.content.Context;

import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.db.SizeHistoryTable;
import com.bellatia.calc.db.SizeHistoryTable.SizeHistoryRow;
import com.bellatia.calc.model.ClothingType;
import com.bellatia.calc.model.Gender;
import com.bellatia.calc.model.RecordType;
import com.bellatia.libjee.ui.DialogUtils;

class MemoSaveCallback implements DialogUtils.TextInputCallback {
    final MenuItemClickListener owner;

    MemoSaveCallback(MenuItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTextEntered(String resultText) {
        int row1 = owner.rowIndex;
        int column1 = owner.colIndex;
        String memo1 = resultText;
        Context context2 = owner.adapter.appContext;
        Gender gender2 = owner.adapter.gender;
        ClothingType entry2 = owner.adapter.itemType;
        int row2 = row1;
        int column2 = column1;
        String memo2 = memo1;
        // The column index counts the row-header column as 0, the same numbering SizeTableAdapter
        // uses for body cells, so it indexes the full key list directly.
        String colName2 = CalcData.getKeyAt(CalcData.getSizeList(gender2, entry2), column2);
        SizeHistoryTable historyTable2 = SizeHistoryTable.getInstance(context2);
        SizeHistoryRow historyRow2 = new SizeHistoryRow();
        historyRow2.displayType = RecordType.MEMO;
        historyRow2.genderType = gender2;
        historyRow2.entry = entry2;
        historyRow2.row = row2;
        historyRow2.columnName = colName2;
        historyRow2.memo = memo2;
        SizeHistoryRow row4 = historyRow2;
        historyTable2.insert(context2, row4);

        owner.adapter.refreshSize();
    }

    @Override
    public void onCancel() {
    }
}
