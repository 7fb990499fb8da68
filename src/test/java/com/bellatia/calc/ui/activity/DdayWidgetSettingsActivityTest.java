/*
 * Walks a d-day banner widget from creation to configured. One d-day is saved ten days ahead and a
 * shadow AppWidgetManager creates the banner, whose tap must start the settings screen for that
 * widget id. Choosing the first list row and tapping OK must then save the pairing, finish with
 * RESULT_OK and redraw the banner with the memo and the day count. idle drains the main looper
 * after each step so posted clicks and redraws run.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayTable.DdayRow;
import com.bellatia.calc.db.DdayWidgetTable;
import com.bellatia.calc.ui.appwidget.DdayBannerAppWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DdayWidgetSettingsActivityTest {

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerTapOpensSettingsAndOkShowsTheChosenDday() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        DdayRow dday = new DdayRow();
        dday.memo = "Trip";
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 10);
        // Dates are stored as the yyyyMMdd digits read as a long; Locale.US keeps the digits ASCII
        // so parseLong accepts them.
        dday.date = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
        // dday.id is read after this call for the final check, so insert is expected to set it.
        DdayTable.getInstance(app).insert(app, dday);

        // An unconfigured banner's tap opens this screen for that widget.
        int id = widgets.createWidget(DdayBannerAppWidget.class, R.layout.view_appwidget_dday_banner);
        widgets.getViewFor(id).findViewById(R.id.widget_imageview).performClick();
        idle();
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DdayWidgetSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        DdayWidgetSettingsActivity activity = Robolectric.buildActivity(DdayWidgetSettingsActivity.class, settings).setup().get();
        idle();
        // The view with id recyclerview is a ListView here; its first child row is the d-day
        // chosen.
        ListView list = activity.findViewById(R.id.recyclerview);
        list.getChildAt(0).performClick();
        idle();
        ShadowActivity screen = Shadows.shadowOf(activity);
        screen.clickMenuItem(R.id.menu_ok);
        idle();

        assertEquals(dday.id, DdayWidgetTable.getInstance(app).findByWidgetId(id).ddayId);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        assertEquals(id, screen.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        View banner = widgets.getViewFor(id);
        assertEquals("Trip", ((TextView) banner.findViewById(R.id.memo_right_textview)).getText().toString());
        assertEquals("D\u201310", ((TextView) banner.findViewById(R.id.dday_right_textview)).getText().toString());
    }
}
