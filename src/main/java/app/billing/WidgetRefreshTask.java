/*
 * Runnable that, by type, either refreshes the app's home-screen widgets or gives MainActivity's
 * current fragment its ad view. Type 0 broadcasts update requests to the full calculator, D-day
 * banner and shortcut widgets. Any other type picks an ad view from the activity's fields and
 * passes it to the content fragment.
 */
package app.billing;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.appwidget.CalcFullAppWidget;
import com.bellatia.calc.ui.appwidget.DdayBannerAppWidget;
import com.bellatia.calc.ui.appwidget.ShortcutAppWidget;
import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.utils.Application;

import app.fragment.BaseFragment;

public final class WidgetRefreshTask implements Runnable {
    public final int type;
    public final MainActivity activity;

    public WidgetRefreshTask(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view;
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0:
                CalcEditText calcEditText = CalcFullAppWidget.expressionEditText;
                Intent intent = new Intent(mainActivity, (Class<?>) CalcFullAppWidget.class);
                intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                // The IDs come from AppWidgetManager for this provider's component, so every
                // placed instance is included; with none placed the array is empty.
                intent.putExtra("appWidgetIds", AppWidgetManager.getInstance(mainActivity).getAppWidgetIds(new ComponentName(mainActivity, (Class<?>) CalcFullAppWidget.class)));
                mainActivity.sendBroadcast(intent);
                // The banner widget is refreshed through its own helper rather than an inline
                // broadcast.
                DdayBannerAppWidget.sendUpdateBroadcast(mainActivity);
                int widgetDefault = ShortcutAppWidget.DEFAULT_WIDGET_INT;
                Intent intent2 = new Intent(mainActivity, (Class<?>) ShortcutAppWidget.class);
                intent2.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                intent2.putExtra("appWidgetIds", AppWidgetManager.getInstance(mainActivity).getAppWidgetIds(new ComponentName(mainActivity, (Class<?>) ShortcutAppWidget.class)));
                mainActivity.sendBroadcast(intent2);
                return;
            default:
                BaseFragment baseFragment = mainActivity.contentFragment;
                // App mode 3 always uses the large native view; otherwise the alternate native
                // view is used, and the alternate banner only when that is null.
                if (Application.isAppMode3()) {
                    view = mainActivity.adxNativeLargeView;
                } else {
                    view = mainActivity.googleNativeAdViewAlt;
                    if (view == null) {
                        view = mainActivity.googleBannerAdAlt;
                    }
                }
                // The chosen view may still be null if the fallback is null too; it is passed on
                // unchanged.
                baseFragment.setAdView(view);
                return;
        }
    }
}
