package com.bellatia.calc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.bellatia.libjee.utils.PApplication;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startRunsOnCreateWithRemoteConfigFromXmlDefaults() {
        Application app = (Application) RuntimeEnvironment.getApplication();

        assertSame(app, PApplication.getInstance());
        assertTrue(app.remoteConfig.getBoolean("use_adv_native_ad_calc"));
        assertFalse(app.remoteConfig.getBoolean("use_reward_calc"));
        assertTrue(Application.useAdvNativeAd);
        assertEquals(1, Application.appMode);
        assertFalse(Application.devLogging);
        // the zone data comes from android.joda's resources
        assertEquals("Asia/Seoul", DateTimeZone.forID("Asia/Seoul").getID());
    }

    @Test
    public void onCreateMovesSettingsStoredUnderOldKeys() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().remove("setting_font")
                .putBoolean("setting_use_system_font_onoff", true)
                .putBoolean("bg_color_darker", false)
                .putInt("setting_keypad_touch_sound_select", 2)
                .commit();

        app.onCreate();

        assertEquals("2", prefs.getString("setting_font", null));
        assertEquals(-6710887, prefs.getInt("bg_color_bright", 0));
        assertFalse(prefs.contains("bg_color_darker"));
        assertEquals("2", prefs.getString("setting_keypad_touch_sound_select_new", null));
        assertFalse(prefs.contains("setting_keypad_touch_sound_select"));
    }
}
