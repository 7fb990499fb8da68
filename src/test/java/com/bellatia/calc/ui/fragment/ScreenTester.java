package com.bellatia.calc.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bellatia.calc.R;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Drives a calculator screen the way a user does: menu entry, keypad keys, history drawer. */
final class ScreenTester {
    private static final int[] DIGITS = {R.id.calc_num_0_button, R.id.calc_num_1_button, R.id.calc_num_2_button,
            R.id.calc_num_3_button, R.id.calc_num_4_button, R.id.calc_num_5_button, R.id.calc_num_6_button,
            R.id.calc_num_7_button, R.id.calc_num_8_button, R.id.calc_num_9_button};

    final MainActivity activity;

    /** Starts the app on the given screen (as its home-screen widget does). */
    ScreenTester(CalcType screen) {
        // The menu's first-run drag hint animates until touched; a returning user has dismissed it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("show_menu_drag_drop_hint", false).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("run_from_widget", screen.name());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    /** Turns the "auto archive" setting on, so the result key also stores the result. */
    static void autoArchive() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("setting_auto_archive_onoff", true).commit();
    }

    /** Runs what is due on the main thread, layout passes included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    <T extends View> T view(int id) {
        return activity.contentFragment.getView().findViewById(id);
    }

    /** The number a result view shows, without grouping or currency signs. */
    double number(int id) {
        return Double.parseDouble(this.<TextView>view(id).getText().toString().replaceAll("[^0-9.\\-]", ""));
    }

    /** Focuses a field and presses the keys: digits, '.', '=' (result), 'C' (clear). */
    ScreenTester type(int fieldId, String keys) {
        view(fieldId).requestFocus();
        for (char c : keys.toCharArray()) {
            int key = c == '=' ? R.id.calc_result_button : c == '.' ? R.id.calc_dot_button
                    : c == 'C' ? R.id.calc_clear_button : DIGITS[c - '0'];
            view(key).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // lets the keypad animation end
        }
        return this;
    }

    /** The history list in the right drawer. */
    ListView history(int listId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lets a drawer finish opening
        return activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame_right_layout)
                .getView().findViewById(listId);
    }

    /** Taps history row `row` and picks item `which` of the menu it opens. */
    void pick(int listId, int row, int which) {
        ListView list = history(listId);
        list.getAdapter().getView(row, null, list).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        idle();
    }
}
