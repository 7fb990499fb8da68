package app.calc.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bellatia.calc.db.DdayTable;

/**
 * The position indexes DdayTable.Anchor.values(), so dday_text_align_array must list alignments in
 * that order. The preview is rebound on every change.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final DdayWidgetSettingFragment fragment;

    public SpinnerSelectionListener(DdayWidgetSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        fragment.dday.textAlign = DdayTable.Anchor.values()[pos];
        fragment.previewView.bindRow(fragment.dday);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
