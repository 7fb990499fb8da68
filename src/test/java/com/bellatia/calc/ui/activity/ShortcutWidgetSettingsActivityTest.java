package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShortcutWidgetTable;
import com.bellatia.calc.ui.appwidget.ShortcutAppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ShortcutWidgetSettingsActivityTest {

    @Test
    public void unconfiguredWidgetIsBoundToTheTappedMenu() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ShortcutAppWidget.class, R.layout.view_appwidget_shortcut);

        // An unconfigured widget opens this screen for itself.
        widgets.getViewFor(id).findViewById(R.id.widget_imageview).performClick();
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShortcutWidgetSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // The screen lists the menus; tapping the tip row binds it to the widget.
        ShortcutWidgetSettingsActivity activity = Robolectric.buildActivity(ShortcutWidgetSettingsActivity.class, settings).setup().get();
        ListView list = activity.findViewById(R.id.recyclerview);
        Shadows.shadowOf(list).populateItems();
        View tipRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (app.getString(R.string.menu_tip).equals(((TextView) row.findViewById(R.id.name_textview)).getText().toString())) {
                tipRow = row;
            }
        }
        tipRow.performClick();

        assertEquals("TIP", ShortcutWidgetTable.getInstance(app).findRow(id).menuType.name());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(id, Shadows.shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // The screen sent the update to the shortcut provider alone. Robolectric would hand it to
        // every provider on the looper, so it is delivered here to its target, as a device does.
        Intent update = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ShortcutAppWidget.class.getName(), update.getComponent().getClassName());
        new ShortcutAppWidget().onReceive(app, update);
        // The widget now shows the tip menu and opens its screen.
        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.menu_tip), ((TextView) widget.findViewById(R.id.name_textview)).getText().toString());
        widget.findViewById(R.id.widget_imageview).performClick();
        Intent call = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("TIP", call.getStringExtra("run_from_widget"));
    }
}
