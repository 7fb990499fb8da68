/*
 * Places each kind of home-screen widget through Robolectric's app widget shadow and drives it
 * with clicks, as a launcher would. After each tap, tap() drains the main looper so the broadcasts
 * and updates it started have run. For launch-style widgets, openedScreen() follows the chain from
 * WidgetCallActivity to MainActivity and returns the fragment shown in its content area. Other
 * tests check the calculator widget's keys, the d-day banner's text before and after the
 * date-change receiver runs, and which screen a configured or unconfigured widget opens. setUp
 * turns off the first-run hints and clears the calculator widget's static editors, so that no test
 * inherits looper work or state.
 */
package com.bellatia.calc.ui.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayTable.DdayRow;
import com.bellatia.calc.db.DdayWidgetTable;
import com.bellatia.calc.db.DdayWidgetTable.DdayWidgetRow;
import com.bellatia.calc.db.ShortcutWidgetTable;
import com.bellatia.calc.db.ShortcutWidgetTable.ShortcutWidgetRow;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.service.DateChangeReceiver;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.WidgetCallActivity;
import com.bellatia.calc.ui.fragment.LoanFragment;
import com.bellatia.calc.ui.fragment.TipFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Fixed size and density qualifiers make the widget layouts inflate the same way on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppWidgetsTest {
    private Application app;
    /**
     * Robolectric's widget shadow: createWidget places a widget and returns its id, and getViewFor
     * returns the views from that widget's latest update.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The first-run hints animate until touched, which would keep the looper busy for ever.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("show_menu_drag_drop_hint", false).putBoolean("is_calc_keypad_page_xp", true).commit();
        widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The calculator widget keeps its editors in statics, which would outlive this test's app.
        CalcFullAppWidget.expressionEditText = null;
        CalcFullAppWidget.resultEditText = null;
    }

    /** A d-day's date as the d-day screen stores it (yyyyMMdd). */
    private static long dayFromToday(int days) {
        // Calendar.add rolls over month and year ends, so a day count that crosses a month still
        // gives a valid date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // Produces an eight-digit number, year then month then day, as a long, to match the stored
        // d-day format.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps a view of a placed widget the way the home screen does and runs what it started. */
    private void tap(View widget, int id) {
        widget.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Object openedScreen() {
        // A widget tap goes to WidgetCallActivity first, which starts MainActivity; each hop is
        // checked and then built by hand.
        Intent call = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetCallActivity.class.getName(), call.getComponent().getClassName());
        WidgetCallActivity caller = Robolectric.buildActivity(WidgetCallActivity.class, call).setup().get();
        Intent main = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Returns the fragment as an Object, so callers check its type with instanceof.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    @Test
    public void launchWidgetTapOpensItsScreen() {
        int id = widgets.createWidget(LoanAppWidget.class, R.layout.view_appwidget_loan);
        tap(widgets.getViewFor(id), R.id.widget_imageview);
        assertTrue(openedScreen() instanceof LoanFragment);
    }

    @Test
    public void fullCalculatorWidgetKeysGiveTheResult() {
        int id = widgets.createWidget(CalcFullAppWidget.class, R.layout.view_appwidget_calc_full);
        View widget = widgets.getViewFor(id);
        // Clear first, so typing starts from an empty expression.
        tap(widget, R.id.calc_clear_button);
        tap(widget, R.id.calc_num_1_button);
        tap(widget, R.id.calc_num_2_button);
        tap(widget, R.id.calc_plus_button);
        tap(widget, R.id.calc_num_3_button);
        // Fetched again so that the asserts read the views from the widget's latest update.
        widget = widgets.getViewFor(id);
        // Whitespace is stripped, so the check does not depend on any spacing around the operator.
        assertEquals("12+3", text(widget, R.id.calc_expression_textview).replaceAll("\\s", ""));
        // The result line shows the running answer, 12 + 3 = 15, before equals is pressed.
        assertEquals("15", text(widget, R.id.calc_result_textview));
        // Equals moves the answer into the expression line.
        tap(widget, R.id.calc_result_button);
        widget = widgets.getViewFor(id);
        assertEquals("15", text(widget, R.id.calc_expression_textview));
        // Equals again repeats the last operation and number: 15+3.
        tap(widget, R.id.calc_result_button);
        assertEquals("18", text(widgets.getViewFor(id), R.id.calc_expression_textview));
    }

    @Test
    public void fullCalculatorWidgetKeysStillWorkAfterTheHomeScreenRedrawsIt() {
        int id = widgets.createWidget(CalcFullAppWidget.class, R.layout.view_appwidget_calc_full);
        tap(widgets.getViewFor(id), R.id.calc_clear_button);
        tap(widgets.getViewFor(id), R.id.calc_num_1_button);
        // A rotation makes the home screen build the widget again from the last views it was sent.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        tap(widgets.getViewFor(id), R.id.calc_plus_button);
        tap(widgets.getViewFor(id), R.id.calc_num_2_button);
        assertEquals("1+2", text(widgets.getViewFor(id), R.id.calc_expression_textview).replaceAll("\\s", ""));
    }

    @Test
    public void ddayBannerShowsSavedDdayAndDateChangeRefreshesIt() {
        DdayRow dday = new DdayRow();
        dday.memo = "Trip";
        // Ten days ahead is what the banner later shows as D–10.
        dday.date = dayFromToday(10);
        DdayTable.getInstance(app).insert(app, dday);
        int id = widgets.createWidget(DdayBannerAppWidget.class, R.layout.view_appwidget_dday_banner);
        DdayWidgetRow link = new DdayWidgetRow();
        link.widgetId = id;
        // insert filled in dday.id; this row links the widget to that d-day.
        link.ddayId = dday.id;
        DdayWidgetTable.getInstance(app).insert(app, link);
        // Draws the widget at once, so the asserts do not wait on an update broadcast.
        DdayBannerAppWidget.updateWidget(id, app);
        View widget = widgets.getViewFor(id);
        assertEquals("Trip", text(widget, R.id.memo_right_textview));
        String before = text(widget, R.id.dday_right_textview);
        assertEquals("D\u201310", before); // the d-day list's dash

        // A day later (the row's date moved one day closer), the daily alarm's receiver redraws it.
        dday.date = dayFromToday(9);
        // Moving the stored date from 10 to 9 days ahead has the same effect as a day passing,
        // without touching the clock.
        DdayTable.getInstance(app).update(app, dday);
        // The receiver is called directly with an empty intent, and the idle() that follows runs
        // any redraw it posted.
        new DateChangeReceiver().onReceive(app, new Intent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String after = text(widgets.getViewFor(id), R.id.dday_right_textview);
        assertEquals("D\u20139", after);
    }

    @Test
    public void configuredShortcutWidgetOpensItsScreen() {
        int id = widgets.createWidget(ShortcutAppWidget.class, R.layout.view_appwidget_shortcut);
        // What the settings screen saves for the widget, then the update it sends.
        ShortcutWidgetRow row = new ShortcutWidgetRow();
        row.widgetId = id;
        row.menuType = CalcType.TIP;
        ShortcutWidgetTable.getInstance(app).insert(app, row);
        // onUpdate is called directly, since the update broadcast is not delivered in this test.
        new ShortcutAppWidget().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.menu_tip), text(widget, R.id.name_textview));
        tap(widget, R.id.widget_imageview);
        assertTrue(openedScreen() instanceof TipFragment);
    }

    @Test
    public void unconfiguredBannerTapOpensItsSettingsForThatWidget() {
        int id = widgets.createWidget(DdayBannerAppWidget.class, R.layout.view_appwidget_dday_banner);
        // No DdayWidgetTable row exists for this id, so the tap starts the settings screen for
        // this widget instead of a d-day screen.
        tap(widgets.getViewFor(id), R.id.widget_imageview);
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.bellatia.calc.ui.activity.DdayWidgetSettingsActivity", settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
