/*
 * Opens the time entry menu when a time history row is clicked, passing the start and end texts,
 * row and unit captured at construction to HistoryAdapter.showTimeMenu.
 */
package app.calc.history;

import android.view.View;

import com.bellatia.calc.db.TimeHistoryTable.TimeHistoryRow;

public final class TimeRowClickListener implements View.OnClickListener {
    public final int mode;
    public final HistoryAdapter historyList;
    public final String startText;
    public final String endText;
    public final TimeHistoryRow row;
    public final String unit;

    public TimeRowClickListener(HistoryAdapter historyList, String startText, String endText, TimeHistoryRow row, String unit, int mode) {
        this.mode = mode;
        this.historyList = historyList;
        this.startText = startText;
        this.endText = endText;
        this.row = row;
        this.unit = unit;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 and every other mode make the identical showTimeMenu call, so mode has no effect
        // on the click.
        switch (mode) {
            case 0:
                HistoryAdapter.showTimeMenu(historyList, startText, endText, row, unit);
                return;
        }
        HistoryAdapter.showTimeMenu(historyList, startText, endText, row, unit);
    }
}
