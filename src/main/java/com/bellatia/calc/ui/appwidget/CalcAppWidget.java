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
import com.bellatia.calc.model.CalcType;
import com.bellatia.libjee.util.DebugLog;
import com.bellatia.calc.ui.activity.WidgetCallActivity;

/**
 * Widget provider that makes a tap on any placed instance open WidgetCallActivity on the
 * calculator menu.
 */
public class CalcAppWidget extends AppWidgetProvider {
    private final String tag = "CalcAppWidget";

    /**
     * 처음으로 위젯이 생겼을때 호출된다.
     */
    @Override
    public void onEnabled(Context context) {
        DebugLog.log(tag, "onEnabled");
        super.onEnabled(context);
    }

    /**
     * Enabled된 것이 다 없어질때 즉, 위젯을 더이상 사용하지 않을 때 호출된다.
     */
    @Override
    public void onDisabled(Context context) {
        DebugLog.log(tag, "onDisabled");
        super.onDisabled(context);
    }

    /**
     * 전달받은 인텐트를 기록하고 기본 처리에 넘긴다.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(tag, "onReceive");
        // The base class turns widget broadcasts into the callbacks below, so super must stay
        // called.
        super.onReceive(context, intent);
    }

    /**
     * 위젯이 갱신될 때 콜백된다.
     * 전달받은 appWidgetIds 대신 appWidgetManager에 등록된 이 위젯의 모든 widgetId를 다시 조회하여 갱신한다.
     *
     * RemoteViews 클래스는 애플리케이션이 다른 프로세스의 레이아웃을 핸들링할 수 있게해주는 클래스
     * 각 위젯의 이미지를 누르면 WidgetCallActivity가 실행되도록 한다.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.log(tag, "onUpdate");
        ComponentName widget = new ComponentName(context, CalcAppWidget.class);
        int[] optWidgetIds = null;
        try {
            // Refreshes every id bound to this provider, not only appWidgetIds. If the lookup
            // throws, nothing is updated and super.onUpdate is skipped.
            optWidgetIds = appWidgetManager.getAppWidgetIds(widget);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (optWidgetIds == null) {
            return;
        }

        for (int ii = 0; ii < optWidgetIds.length; ii++) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_appwidget_calc);

            // Call Intent
            Intent widgetIntent = new Intent(context, WidgetCallActivity.class);
            widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The receiver gets the enum constant's name, so renaming CALCULATOR changes this
            // value.
            widgetIntent.putExtra("run_from_widget", CalcType.CALCULATOR.name());
            int widgetId = optWidgetIds[ii];
            DebugLog.log(tag, "onUpdate, widgetId: " + widgetId);
            // Extras are ignored when intents are matched, so using the widget id as request code
            // keeps one PendingIntent per widget. FLAG_UPDATE_CURRENT rewrites its extras.
            remoteViews.setOnClickPendingIntent(R.id.widget_imageview, PendingIntent.getActivity(context, widgetId, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Caught per widget so one failure does not stop the rest.
            try {
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 위젯의 추가 정보가 업데이트 된 경우 호출
     * newOptions에는 위젯의 조정된 크기 등이 담긴다. (OPTION_APPWIDGET_MIN_WIDTH, OPTION_APPWIDGET_MIN_HEIGHT 등)
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        DebugLog.log(tag, "onAppWidgetOptionsChanged, appWidgetId: " + appWidgetId);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * 호스트에 의해 위젯이 삭제될때마다 호출된다.
     * 여기서는 입력으로 삭제된 widgetId가 전달된다.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        DebugLog.log(tag, "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }
}
