package com.bellatia.calc.ui.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bellatia.calc.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app the way it was left: on this screen, with the menu's first-run hint seen. */
final class StartOnScreen {
    static MainActivity start(String screen, String... prefsOn) {
        return controller(screen, prefsOn).get();
    }

    /** The same start, for a test that follows the activity when it is recreated. */
    static ActivityController<MainActivity> controller(String screen, String... prefsOn) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("last_menu_type_enum", screen).putBoolean("show_menu_drag_drop_hint", false);
        // show_* hints are turned off: they pulse forever, which the test's looper never gets past
        for (String key : prefsOn) prefs.putBoolean(key, !key.startsWith("show_"));
        prefs.commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
