/*
 * Handles the menu choices for one time-calculation history row, in the order the adapter lists
 * them: edit note, use expression, use result, copy, delete. Using the result turns the stored
 * seconds value into compact text such as 1D2h3m4s before passing it to the listener. The other
 * choices pass on the formula, the summary text or the row id.
 */
package com.bellatia.calc.adapter;

import android.app.Activity;

import com.bellatia.calc.R;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.TimeHistoryTable.TimeHistoryRow;
import com.bellatia.libjee.ui.DialogUtils;

class TimeHistoryActionListener implements DialogUtils.ListCallback {
    final TimeHistoryAdapter adapter;
    final TimeHistoryRow row;
    final String text;

    TimeHistoryActionListener(TimeHistoryAdapter adapter, TimeHistoryRow row, String text) {
        this.adapter = adapter;
        this.row = row;
        this.text = text;
    }

    @Override
    public void onItemSelected(int index) {
        switch (index) {
            case 0: {
                Activity activity = adapter.activity;
                DialogUtils.showTextInputDialog(activity, activity.getString(R.string.menu_edit_note), null,
                        row.memo, null, 50, activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel), true,
                        new TimeHistoryEditListener(adapter, row));
                break;
            }
            case 1: {
                TimeHistoryAdapter.TimeHistoryListener l = adapter.listener;
                if (l != null) {
                    l.onUse(row.formula);
                }
                break;
            }
            case 2: {
                TimeHistoryAdapter.TimeHistoryListener l = adapter.listener;
                if (l != null) {
                    // An unparsable value becomes 0. Zero gives an empty string, because every
                    // unit is then skipped.
                    double parsedSec = NumberFormatter.parseDoubleOr(row.resultInSecond, 0d);
                    StringBuilder sb = new StringBuilder();

                    boolean isMinus = (parsedSec < 0);

                    if (isMinus) {
                        parsedSec *= -1d;
                    }

                    // Each step keeps the remainder within the current unit and divides the rest
                    // down to the next unit. For 93784 seconds this gives 4 s, 3 min, 2 h and 1
                    // day, producing 1D2h3m4s.
                    double sec = parsedSec % 60d; parsedSec /= 60d;
                    double min = parsedSec; if (min > 0) { min = (int) (min % 60d); parsedSec /= 60d; }
                    double hour = parsedSec; if (hour > 0) { hour = (int) (hour % 24d); parsedSec /= 24d; }
                    double day = parsedSec;
                    double year = 0;
                    // Days wrap at 365, and whole years come from the remaining days divided by
                    // 365. Fractional seconds are dropped by the int casts.
                    if (day > 0) {
                        day = (int) (day % 365d);
                        year = parsedSec / 365d;
                        year = (int) year;
                    }

                    if ((int) sec > 0) sb.append((int) sec + "s");
                    if (min > 0) sb.insert(0, (int) min + "m");
                    if (hour > 0) sb.insert(0, (int) hour + "h");
                    if (day > 0) sb.insert(0, (int) day + "D");
                    if (year > 0) sb.insert(0, (int) year + "Y");
                    // The units are computed on the absolute value and the sign is put back in
                    // front, so -90 becomes -1m30s.
                    if (isMinus) sb.insert(0, "-");

                    l.onUse(sb.toString());
                }
                break;
            }
            case 3:
                adapter.copyToClipboard(text);
                break;
            case 4: {
                TimeHistoryAdapter.TimeHistoryListener l = adapter.listener;
                if (l != null) {
                    l.onDelete(row.id);
                }
                break;
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
