/*
 * Holds two callbacks for DdayWidgetSettingsActivity. onChanged switches between mode 2, which
 * shows a chosen DdayWidgetSettingFragment, and mode 1, depending on whether the observed fragment
 * is null. It invalidates the options menu each time so the menu matches the mode.
 * onPurchaseResult ignores the code and only acts on a true result.
 */
package app.billing;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import ads.PurchaseListener;
import app.calc.ui.DdayWidgetSettingFragment;
import com.bellatia.calc.ui.activity.DdayWidgetSettingsActivity;
import com.bellatia.calc.utils.Application;

public final class DdayFragmentCallback implements Observer, PurchaseListener {

    public final DdayWidgetSettingsActivity activity;

    @Override
    public final void onChanged(Object value) {
        Fragment fragment = (Fragment) value;
        DdayWidgetSettingsActivity ddayWidgetSettingsActivity = this.activity;
        if (fragment != null) {
            ddayWidgetSettingsActivity.menuMode = 2;
            // The fragment must be a DdayWidgetSettingFragment or this cast throws; it is kept as
            // saver so that a later click can read its ddayId.
            ddayWidgetSettingsActivity.saver = (DdayWidgetSettingFragment) fragment;
            ddayWidgetSettingsActivity.replaceFragment(fragment, true);
            ddayWidgetSettingsActivity.invalidateOptionsMenu();
            return;
        }
        ddayWidgetSettingsActivity.menuMode = 1;
        // widgetFragment gets fresh arguments with the current widget id and dday_id -1 before
        // popBackStack runs.
        Bundle bundle = new Bundle();
        bundle.putInt("widget_id", ddayWidgetSettingsActivity.widgetId);
        bundle.putInt("dday_id", -1);
        ddayWidgetSettingsActivity.widgetFragment.setArguments(bundle);
        FragmentManager fragmentManager = ddayWidgetSettingsActivity.getSupportFragmentManager();
        fragmentManager.getClass();
        fragmentManager.popBackStack();
        ddayWidgetSettingsActivity.invalidateOptionsMenu();
    }

    public DdayFragmentCallback(DdayWidgetSettingsActivity ddayWidgetSettingsActivity) {
        this.activity = ddayWidgetSettingsActivity;
    }

    @Override
    public final void onPurchaseResult(int code, boolean result) {
        DdayWidgetSettingsActivity activity = this.activity;
        int initial = DdayWidgetSettingsActivity.DEFAULT_VALUE;
        activity.getClass();
        boolean rewardCalc = Application.useRewardCalc;
        // A paid user (result true) gets the ads hidden, as MainActivity does with its answer.
        activity.runOnUiThread(() -> {
            if (result) {
                activity.hideAds();
            }
        });
    }
}
