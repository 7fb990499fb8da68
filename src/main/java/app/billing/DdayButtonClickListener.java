/*
 * Click handler for DdayWidgetSettingsActivity whose type picks the action: 0 opens
 * WidgetCallActivity marked as run from the DDAY widget, and any other type backs out of the
 * current screen.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import com.bellatia.calc.ui.activity.DdayWidgetSettingsActivity;
import com.bellatia.calc.ui.activity.WidgetCallActivity;

public final class DdayButtonClickListener implements View.OnClickListener {
    public final int type;
    public final DdayWidgetSettingsActivity activity;

    public DdayButtonClickListener(DdayWidgetSettingsActivity ddayWidgetSettingsActivity, int type) {
        this.type = type;
        this.activity = ddayWidgetSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        DdayWidgetSettingsActivity ddayWidgetSettingsActivity = this.activity;
        switch (type) {
            case 0:
                int initial = DdayWidgetSettingsActivity.DEFAULT_VALUE;
                ddayWidgetSettingsActivity.getClass();
                Intent mainIntent = new Intent(ddayWidgetSettingsActivity, WidgetCallActivity.class);
                mainIntent.setFlags(268435456);
                mainIntent.putExtra("run_from_widget", "DDAY");
                // dday_id is sent only in mode 2, where saver holds the DdayWidgetSettingFragment
                // stored by DdayFragmentCallback.onChanged.
                if (ddayWidgetSettingsActivity.menuMode == 2) {
                    mainIntent.putExtra("dday_id", ddayWidgetSettingsActivity.saver.ddayId);
                }
                ddayWidgetSettingsActivity.startActivity(mainIntent);
                return;
            default:
                // In mode 2 the current fragment is set to null, the case
                // DdayFragmentCallback.onChanged turns into mode 1 with a popped back stack; in
                // any other mode the activity closes.
                if (ddayWidgetSettingsActivity.menuMode == 2) {
                    ddayWidgetSettingsActivity.viewModel.currentFragment.setValue(null);
                } else {
                    ddayWidgetSettingsActivity.finish();
                }
        }
    }
}
