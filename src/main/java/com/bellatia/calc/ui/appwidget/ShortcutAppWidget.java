/*
 * Draws shortcut widgets, each showing the icon and title of one configured menu type. A tap
 * launches WidgetCallActivity with that menu type's name in the run_from_widget extra. An instance
 * with no saved ShortcutWidgetRow only gets a tap target to ShortcutWidgetSettingsActivity.
 * onUpdate is the only callback with logic here, and the other overrides pass straight to the
 * framework.
 */
package com.bellatia.calc.ui.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.ui.AndroidUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShortcutWidgetTable;
import com.bellatia.calc.db.ShortcutWidgetTable.ShortcutWidgetRow;
import com.bellatia.calc.ui.activity.ShortcutWidgetSettingsActivity;
import com.bellatia.calc.ui.activity.WidgetCallActivity;
import com.bellatia.calc.utils.PopupHelper;

import java.util.Objects;

public class ShortcutAppWidget extends AppWidgetProvider {
    public static final int DEFAULT_INT = 0;

    @Override // android.appwidget.AppWidgetProvider
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDeleted(Context context, int[] deletedIds) {
        super.onDeleted(context, deletedIds);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Like the banner widget, it ignores the ids passed in and redraws every instance of this
     * provider. If the id lookup throws, it returns early without calling super.
     */
    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] updatedIds) {
        ShortcutWidgetRow shortcutWidgetRow;
        int[] appWidgetIds;
        try {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ShortcutAppWidget.class));
        } catch (Exception e) {
            e.printStackTrace();
            appWidgetIds = null;
        }
        if (appWidgetIds == null) {
            return;
        }
        ShortcutWidgetTable shortcutWidget = ShortcutWidgetTable.getInstance(context);
        for (int i = 0; i < appWidgetIds.length; i++) {
            // A fresh RemoteViews per instance keeps one widget's settings from carrying over to
            // the next.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_shortcut);
            int appWidgetId = appWidgetIds[i];
            shortcutWidgetRow = shortcutWidget.findRow(appWidgetId);
            Objects.toString(shortcutWidgetRow);
            if (shortcutWidgetRow != null) {
                // PopupHelper maps the stored menuType to its icon and title resources.
                int iconRes = PopupHelper.getIconRes(shortcutWidgetRow.menuType);
                int nameRes = PopupHelper.getTitleRes(shortcutWidgetRow.menuType);
                Intent intent = new Intent(context, WidgetCallActivity.class);
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from the
                // widget's context.
                intent.setFlags(268435456);
                intent.putExtra("run_from_widget", shortcutWidgetRow.menuType.name());
                // The appWidgetId as request code keeps a separate PendingIntent per instance.
                // FLAG_UPDATE_CURRENT below S refreshes the menu extra when the shortcut changes.
                remoteViews.setOnClickPendingIntent(R.id.widget_imageview, PendingIntent.getActivity(context, appWidgetId, intent, AndroidUtils.isAtLeastS ? 67108864 : 134217728));
                remoteViews.setImageViewResource(R.id.widget_imageview, iconRes);
                remoteViews.setTextViewText(R.id.name_textview, context.getString(nameRes));
            } else {
                // The appWidgetId extra tells the settings screen which instance to configure.
                Intent settingsIntent = new Intent(context, ShortcutWidgetSettingsActivity.class);
                settingsIntent.putExtra("appWidgetId", appWidgetId);
                remoteViews.setOnClickPendingIntent(R.id.widget_imageview, PendingIntent.getActivity(context, appWidgetId, settingsIntent, AndroidUtils.isAtLeastS ? 67108864 : 134217728));
            }
            try {
                // Errors are logged per instance, so one failing update does not stop the loop.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onUpdate(context, appWidgetManager, updatedIds);
    }
}
