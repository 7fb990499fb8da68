/*
 * Writes edits from one of the D-day edit fragment's text fields into the fragment's current D-day
 * row and saves the row through the D-day table cache on every change. The mode picks the field: 0
 * is the title, 1 the day offset, and any other value the repeat count. The numeric fields also
 * call updateResults so the shown results follow the new value, while the title path sets the
 * owner's loaded flag instead. Nothing happens while the owner has no row.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.db.DdayTable;

import app.calc.db.HistoryTableCache;

public final class DdayTextWatcher implements TextWatcher {

    public final int mode;
    public final DdayEditFragment owner;

    public DdayTextWatcher(DdayEditFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        DdayTable.DdayRow ddayRow;

        switch (this.mode) {
            case 0:
                ddayRow = owner.ddayRow;
                // The comparison skips the save when the text already matches the stored title,
                // for example when the field is filled from the row itself.
                if (ddayRow != null && !ddayRow.title.equals(s.toString())) {
                    owner.ddayRow.title = s.toString();
                    HistoryTableCache.getDday(owner.fragmentContext).updateDday(owner.fragmentContext, owner.ddayRow);
                    owner.loaded = true;
                }
                break;
            case 1:
                if (owner.ddayRow != null) {
                    try {
                        // Empty text stores 0 and "12" stores 12; text such as "-" throws, and the
                        // break leaves the row unchanged and unsaved.
                        owner.ddayRow.daysOffset = s.toString().length() != 0 ? Integer.parseInt(s.toString()) : 0;
                    } catch (NumberFormatException e) {
                        break;
                    }
                    HistoryTableCache.getDday(owner.fragmentContext).updateDday(owner.fragmentContext, owner.ddayRow);
                    owner.updateResults();
                }
                break;
            default:
                if (owner.ddayRow != null) {
                    // The repeat count follows the same rules: empty gives 0, and unparsable input
                    // is ignored.
                    try {
                        owner.ddayRow.repeatCount = s.toString().length() != 0 ? Integer.parseInt(s.toString()) : 0;
                    } catch (NumberFormatException e) {
                        break;
                    }
                    HistoryTableCache.getDday(owner.fragmentContext).updateDday(owner.fragmentContext, owner.ddayRow);
                    owner.updateResults();
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
