/*
 * Launcher widget for the SIZE calculator: each placed instance shows one image that starts
 * WidgetCallActivity with "SIZE" as the run_from_widget extra. The framework delivers every widget
 * broadcast through onReceive, which hands it to the superclass for dispatch; onUpdate rebuilds
 * the views, and the other callbacks only log.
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

import com.bellatia.calc.R;
import com.bellatia.libjee.util.DebugLog;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.activity.WidgetCallActivity;

public class SizeAppWidget extends AppWidgetProvider {
    /**
     * Log tag shared by all callbacks here.
     */
    private final String tag = "SizeAppWidget";

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(tag, "onReceive");
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.log(tag, "onUpdate");
        // Identifies this provider so the manager can list all of its instances.
        ComponentName thisWidget = new ComponentName(context, SizeAppWidget.class);
        int[] allWidgetIds = null;
        try {
            // The ids passed in are ignored and all instances of this provider are refreshed; a
            // failed lookup leaves the array null and ends the method.
            allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (allWidgetIds == null)
            return;

        for (int index = 0; index < allWidgetIds.length; ++index) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_size);

            Intent callIntent = new Intent(context, WidgetCallActivity.class);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.putExtra("run_from_widget", CalcType.SIZE.name());
            int widgetId = allWidgetIds[index];
            DebugLog.log(tag, "onUpdate, widgetId: " + widgetId);
            // Request code equals the widget id, so two instances never share one PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the extras if one already exists for that id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId,
                    callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_imageview, pendingIntent);

            try {
                // Wrapped so that an error on one id does not stop the loop.
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        DebugLog.log(tag, "onAppWidgetOptionsChanged, appWidgetId: " + appWidgetId);
        // No size-specific handling: the layout stays the same after a resize.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onEnabled(Context context) {
        DebugLog.log(tag, "onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        DebugLog.log(tag, "onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        DebugLog.log(tag, "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }
}
