/*
 * Click handler for a unit-price history row that opens HistoryAdapter's unit-price menu for the
 * captured row and text. Every mode value, 0 or any other, takes this same path, and the stored
 * text is passed to the menu as given.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.UnitPriceHistoryTable;

public final class UnitPriceClickListener implements View.OnClickListener {
    public final UnitPriceHistoryTable.UnitPriceHistoryRow row;
    public final int mode;
    public final String text;
    public final HistoryAdapter owner;

    public UnitPriceClickListener(HistoryAdapter owner, UnitPriceHistoryTable.UnitPriceHistoryRow row, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
            default:
                HistoryAdapter.showUnitPriceMenu(this.owner, this.row, this.text);
                break;
        }
    }
}
