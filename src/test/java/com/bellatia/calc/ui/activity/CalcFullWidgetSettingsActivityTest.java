/*
 * Starts CalcFullWidgetSettingsActivity under Robolectric with a configure intent for widget id
 * 42. Through ShadowActivity it checks that setup alone finishes the screen with RESULT_OK and
 * hands the same id back.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CalcFullWidgetSettingsActivityTest {

    /** The home screen starts the configure screen with the new widget's id; it answers OK with that id. */
    @Test
    public void configureEndsWithOkForTheWidget() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(RuntimeEnvironment.getApplication(), CalcFullWidgetSettingsActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        // setup runs create, start and resume, and no click follows, so the finish and result must
        // come from those lifecycle calls alone.
        CalcFullWidgetSettingsActivity activity = Robolectric.buildActivity(CalcFullWidgetSettingsActivity.class, intent).setup().get();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default 0 differs from 42, so a result intent without the extra fails here.
        assertEquals(42, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
