package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.bellatia.calc.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.WearMessageSender;

/** J24: a colour change the phone sends (WearMessageSender) reaches the watch's settings. */
@RunWith(RobolectricTestRunner.class)
public class WatchColorSyncTest {
    @Test
    public void phoneColourReachesWatchSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        new WearMessageSender().execute("/change-color", String.valueOf(0xFF2E7D32)).get();
        new WearMessageSender().execute("/change-color-darker", "false").get();

        assertEquals(0xFF2E7D32, AppPrefs.getBgColor(context));
        assertFalse(AppPrefs.isBgColorDarker(context));
    }
}
