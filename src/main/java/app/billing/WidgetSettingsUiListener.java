/*
 * On each selection, runs an androidx.activity.i_2 built from this listener and 25 on the
 * activity's UI thread; the selected index is not passed on.
 */
package app.billing;

import com.bellatia.calc.ui.activity.CalcFullWidgetSettingsActivity;

import ads.IndexListener;

public final class WidgetSettingsUiListener implements IndexListener {
    public final CalcFullWidgetSettingsActivity activity;
    public WidgetSettingsUiListener(CalcFullWidgetSettingsActivity calcFullWidgetSettingsActivity) {
        this.activity = calcFullWidgetSettingsActivity;
    }

    @Override
    public final void onSelected(int index) {
        this.activity.runOnUiThread(new androidx.activity.i_2(this, 25));
    }
}
