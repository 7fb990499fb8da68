/*
 * Renders one D-day banner widget per instance. Each instance shows the row's image, memo and
 * day-difference text, placed by the row's alignment and scaled by the widget's width.
 * updateWidget draws a single instance by looking up its DdayWidgetRow and then the linked
 * DdayRow; an instance with no linked D-day only gets a click that opens the settings activity. An
 * update broadcast redraws every instance and also reschedules a daily alarm to DateChangeReceiver
 * at the next midnight. Date, time and timezone changes send a fresh update broadcast, resizes
 * redraw the affected instance, and deletions remove the widget-to-D-day rows.
 */
package com.bellatia.calc.ui.appwidget;


import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.ui.AndroidUtils;
import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayWidgetTable;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.calc.db.DdayTable.DdayRow;
import com.bellatia.calc.db.DdayWidgetTable.DdayWidgetRow;
import com.bellatia.calc.service.DateChangeReceiver;
import com.bellatia.calc.ui.activity.DdayWidgetSettingsActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class DdayBannerAppWidget extends AppWidgetProvider {
    @Override // android.appwidget.AppWidgetProvider
    public final void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * Only the action string is examined here. super.onReceive then dispatches the standard widget
     * callbacks, and for an update broadcast that means onUpdate.
     */
    @Override // android.appwidget.AppWidgetProvider
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // A clock or zone change alters the day count, so every instance is asked to redraw
            // through a new update broadcast.
            if (action.equalsIgnoreCase("android.intent.action.DATE_CHANGED") || action.equalsIgnoreCase("android.intent.action.TIME_SET") || action.equalsIgnoreCase("android.intent.action.TIMEZONE_CHANGED")) {
                sendUpdateBroadcast(context);
            }
            // Each update broadcast re-arms the daily alarm, so it survives being cancelled
            // elsewhere.
            if (action.equalsIgnoreCase("android.appwidget.action.APPWIDGET_UPDATE")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Clears SECOND, MINUTE, HOUR and AM_PM and then adds one DATE. For example,
                // 15:42:10 today becomes 00:00:00 tomorrow, local time.
                calendar.set(13, 0);
                calendar.set(12, 0);
                calendar.set(10, 0);
                calendar.set(9, 0);
                calendar.add(5, 1);
                Intent receiverIntent = new Intent(context, DateChangeReceiver.class);
                // Uses FLAG_IMMUTABLE on Android S and later, and FLAG_CANCEL_CURRENT otherwise.
                // Request code 0 keeps a single alarm intent for the whole app.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, receiverIntent, AndroidUtils.isAtLeastS ? 67108864 : 268435456);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
                try {
                    // Type 0 is RTC_WAKEUP, and 86400000 ms is a 24-hour repeat starting at the
                    // computed midnight.
                    alarmManager.setRepeating(0, calendar.getTimeInMillis(), 86400000L, broadcast);
                } catch (SecurityException e) {
                    // When scheduling throws SecurityException, the old intent is cancelled and
                    // one more attempt is made with FLAG_UPDATE_CURRENT below S. A second failure
                    // is only logged, and no alarm remains.
                    alarmManager.cancel(broadcast);
                    PendingIntent retryBroadcast = PendingIntent.getBroadcast(context, 0, receiverIntent, AndroidUtils.isAtLeastS ? 67108864 : 134217728);
                    try {
                        alarmManager.setRepeating(0, calendar.getTimeInMillis(), 86400000L, retryBroadcast);
                    } catch (SecurityException retryException) {
                        retryException.printStackTrace();
                    }
                }
            }
        }
        super.onReceive(context, intent);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] updatedIds) {
        DdayTable.getInstance(context).load(context);
        DdayWidgetTable.getInstance(context).load(context);
        ComponentName componentName = new ComponentName(context, DdayBannerAppWidget.class);
        int[] appWidgetIds;
        try {
            appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        } catch (Exception e) {
            e.printStackTrace();
            appWidgetIds = null;
        }
        if (appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            updateWidget(appWidgetId, context);
        }
        super.onUpdate(context, appWidgetManager, updatedIds);
    }

    /**
     * Builds a complete RemoteViews for one instance and pushes it. The tables must already be
     * loaded, as onUpdate does, or the lookups find nothing.
     */
    public static void updateWidget(int appWidgetId, Context context) {
        Context localizedContext = context;
        DdayTable ddayRepo = DdayTable.getInstance(context);
        DdayWidgetRow widgetRow = DdayWidgetTable.getInstance(context).findByWidgetId(appWidgetId);
        Objects.toString(widgetRow);
        DdayRow ddayRow;
        // Missing links resolve to a null row: no widget row, or a widget row whose ddayId no
        // longer exists.
        if (widgetRow != null) {
            ddayRow = ddayRepo.findById(widgetRow.ddayId);
            Objects.toString(ddayRow);
        } else {
            ddayRow = null;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_dday_banner);
        // An unconfigured instance gets only a tap target to DdayWidgetSettingsActivity carrying
        // its appWidgetId, so the user can pick a D-day.
        if (ddayRow == null) {
            Intent intent = new Intent(context, DdayWidgetSettingsActivity.class);
            // 268468224 is FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK, which a widget
            // launch needs because it has no activity of its own.
            intent.setFlags(268468224);
            intent.putExtra("appWidgetId", appWidgetId);
            views.setOnClickPendingIntent(R.id.widget_imageview,
                    PendingIntent.getActivity(context, appWidgetId, intent, AndroidUtils.isAtLeastS ? 67108864 : 134217728));
        } else {
            String imagePath = AppUtils.getDdayImagePath(ddayRow.id);
            Bitmap bitmap;
            if (imagePath != null && AppUtils.isFile2(imagePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image size, so the sample size can be chosen
                // before any pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                int outHeight = options.outHeight;
                // The sample size is chosen so the decoded height stays near 2048 px or less. For
                // example, a 5000 px tall image gets ceil(5000 / 2048) = 3.
                if (outHeight > 2048) {
                    options.inSampleSize = (int) Math.ceil(outHeight / 2048.0F);
                } else {
                    options.inSampleSize = 1;
                }
                bitmap = null;
                // Retry with a coarser sample size when decoding runs out of memory
                for (int attempt = 0; attempt < 5; attempt++) {
                    try {
                        bitmap = BitmapFactory.decodeFile(imagePath, options);
                        if (bitmap != null) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        if (e instanceof OutOfMemoryError) {
                            options.inSampleSize *= 2;
                        } else {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                bitmap = null;
            }
            views.setImageViewBitmap(R.id.widget_imageview, bitmap);
            // The memo and day text go into all three positions, each with a stroke twin. Only the
            // pair chosen by the alignment below is made visible.
            views.setTextViewText(R.id.memo_left_textview, ddayRow.memo);
            views.setTextViewText(R.id.memo_left_stroke_textview, ddayRow.memo);
            views.setTextViewText(R.id.memo_center_textview, ddayRow.memo);
            views.setTextViewText(R.id.memo_center_stroke_textview, ddayRow.memo);
            views.setTextViewText(R.id.memo_right_textview, ddayRow.memo);
            views.setTextViewText(R.id.memo_right_stroke_textview, ddayRow.memo);
            Locale locale = AppPrefs.getLocale(context);
            // The day text is built from a context carrying the saved locale. Before API 17,
            // the shared resources configuration is updated in place instead.
            Configuration configuration = context.getResources().getConfiguration();
            if (AndroidUtils.isAboveMinSdk) {
                configuration.setLocale(locale);
                localizedContext = context.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
            // The difference text comes from the row's dayType and date, built from the localized
            // context.
            String ddayText = AppUtils.getDateDifferenceText(localizedContext, ddayRow.dayType, new DateTime(ddayRow.date));
            views.setTextViewText(R.id.dday_left_textview, ddayText);
            views.setTextViewText(R.id.dday_left_stroke_textview, ddayText);
            views.setTextViewText(R.id.dday_center_textview, ddayText);
            views.setTextViewText(R.id.dday_center_stroke_textview, ddayText);
            views.setTextViewText(R.id.dday_right_textview, ddayText);
            views.setTextViewText(R.id.dday_right_stroke_textview, ddayText);
            // The row's color is applied only to the six plain text views, not to the stroke
            // views.
            views.setTextColor(R.id.memo_left_textview, ddayRow.textColor);
            views.setTextColor(R.id.memo_center_textview, ddayRow.textColor);
            views.setTextColor(R.id.memo_right_textview, ddayRow.textColor);
            views.setTextColor(R.id.dday_left_textview, ddayRow.textColor);
            views.setTextColor(R.id.dday_center_textview, ddayRow.textColor);
            views.setTextColor(R.id.dday_right_textview, ddayRow.textColor);
            int gravity;
            int horizontalGravity;
            // Gravity values are TOP|LEFT (51), BOTTOM|LEFT (83), TOP|RIGHT (53),
            // TOP|CENTER_HORIZONTAL (49), BOTTOM|CENTER_HORIZONTAL (81) and CENTER (17). Ordinal 3
            // and anything unlisted fall to BOTTOM|RIGHT (85). horizontalGravity holds the LEFT
            // (3), RIGHT (5) or CENTER_HORIZONTAL (17) part.
            switch (ddayRow.textAlign.ordinal()) {
                case 0:
                    gravity = 51;
                    horizontalGravity = 3;
                    break;
                case 1:
                    gravity = 83;
                    horizontalGravity = 3;
                    break;
                case 2:
                    gravity = 53;
                    horizontalGravity = 5;
                    break;
                case 4:
                    gravity = 49;
                    horizontalGravity = 17;
                    break;
                case 5:
                    gravity = 81;
                    horizontalGravity = 17;
                    break;
                case 6:
                    gravity = 17;
                    horizontalGravity = 17;
                    break;
                default:
                    gravity = 85;
                    horizontalGravity = 5;
                    break;
            }
            // Visibility 0 is VISIBLE and 8 is GONE, so only the memo and day layouts on the
            // matching side remain.
            views.setInt(R.id.text_layout, "setGravity", gravity);
            views.setViewVisibility(R.id.memo_left_layout, horizontalGravity == 3 ? 0 : 8);
            views.setViewVisibility(R.id.memo_center_layout, horizontalGravity == 17 ? 0 : 8);
            views.setViewVisibility(R.id.memo_right_layout, horizontalGravity == 5 ? 0 : 8);
            views.setViewVisibility(R.id.dday_left_layout, horizontalGravity == 3 ? 0 : 8);
            views.setViewVisibility(R.id.dday_center_layout, horizontalGravity == 17 ? 0 : 8);
            views.setViewVisibility(R.id.dday_right_layout, horizontalGravity == 5 ? 0 : 8);
            BaseBundle appWidgetOptions;
            try {
                appWidgetOptions = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
            } catch (Exception e) {
                e.printStackTrace();
                appWidgetOptions = null;
            }
            // When the options bundle is unavailable, the text sizes are left at their layout
            // values.
            if (appWidgetOptions != null) {
                // Scale text sizes with the widget's width in cells
                float minWidth = appWidgetOptions.getInt("appWidgetMinWidth");
                float density = AndroidUtils.getDensity();
                // The resize thresholds are turned from pixels into dp, to compare with
                // appWidgetMinWidth, which is given in dp.
                float twoCellWidth = context.getResources().getDimension(R.dimen.appwidget_2cell_min_size_for_resize) / density;
                float threeCellWidth = context.getResources().getDimension(R.dimen.appwidget_3cell_min_size_for_resize) / density;
                context.getResources().getDimension(R.dimen.appwidget_4cell_min_size_for_resize);
                // A width below the 2-cell threshold counts as 1 cell, a width below the 3-cell
                // threshold as 2 cells, and anything wider as 3 cells.
                float cellCount = minWidth < twoCellWidth ? 1.0F : minWidth < threeCellWidth ? 2.0F : 3.0F;
                Resources resources = context.getResources();
                float memoBaseSize = resources.getDimension(R.dimen.dday_list_item_memo) / density;
                float ddayBaseSize = resources.getDimension(R.dimen.dday_list_item_dday) / density;
                // Example for 2 cells: scale is 0.3, so the memo is 1.0 times its list size and
                // the day text is 0.8 times its list size. For 1 cell the factors are 0.85 and
                // 0.65, and for 3 cells they are 1.15 and 0.95.
                float scale = cellCount * 0.15F;
                float memoTextSize = (0.7F + scale) * memoBaseSize;
                float ddayTextSize = (scale + 0.5F) * ddayBaseSize;
                // Unit 1 is COMPLEX_UNIT_DIP, matching the dp values computed above.
                views.setTextViewTextSize(R.id.memo_left_textview, 1, memoTextSize);
                views.setTextViewTextSize(R.id.memo_left_stroke_textview, 1, memoTextSize);
                views.setTextViewTextSize(R.id.memo_center_textview, 1, memoTextSize);
                views.setTextViewTextSize(R.id.memo_center_stroke_textview, 1, memoTextSize);
                views.setTextViewTextSize(R.id.memo_right_textview, 1, memoTextSize);
                views.setTextViewTextSize(R.id.memo_right_stroke_textview, 1, memoTextSize);
                views.setTextViewTextSize(R.id.dday_left_textview, 1, ddayTextSize);
                views.setTextViewTextSize(R.id.dday_left_stroke_textview, 1, ddayTextSize);
                views.setTextViewTextSize(R.id.dday_center_textview, 1, ddayTextSize);
                views.setTextViewTextSize(R.id.dday_center_stroke_textview, 1, ddayTextSize);
                views.setTextViewTextSize(R.id.dday_right_textview, 1, ddayTextSize);
                views.setTextViewTextSize(R.id.dday_right_stroke_textview, 1, ddayTextSize);
            }
            // A configured instance opens the same settings screen, with the current dday_id added
            // so it can be edited.
            Intent intent = new Intent(context, DdayWidgetSettingsActivity.class);
            intent.setFlags(268468224);
            intent.putExtra("appWidgetId", appWidgetId);
            intent.putExtra("dday_id", ddayRow.id);
            views.setOnClickPendingIntent(R.id.widget_imageview,
                    PendingIntent.getActivity(context, appWidgetId, intent, AndroidUtils.isAtLeastS ? 67108864 | 134217728 : 134217728));
        }
        try {
            // Failures are only logged, so one broken instance does not stop onUpdate from drawing
            // the rest.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an explicit update broadcast listing every current instance. It reaches onReceive,
     * which reschedules the alarm, and then onUpdate.
     */
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, DdayBannerAppWidget.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent.putExtra("appWidgetIds", AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DdayBannerAppWidget.class)));
        context.sendBroadcast(intent);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDeleted(Context context, int[] deletedIds) {
        DdayWidgetTable ddayWidget = DdayWidgetTable.getInstance(context);
        ddayWidget.load(context);
        for (int appWidgetId : deletedIds) {
            ddayWidget.removeByWidgetId(context, appWidgetId);
        }
        super.onDeleted(context, deletedIds);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        updateWidget(appWidgetId, context);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
    }
}
