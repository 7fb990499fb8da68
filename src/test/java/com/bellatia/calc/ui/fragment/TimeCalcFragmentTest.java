/*
 * Presses digit, unit and operator keys on the time screen, then checks the seconds stored in the
 * history table's first row.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.bellatia.calc.R;
import com.bellatia.calc.db.TimeHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The time screen adds durations typed with unit keys and keeps the sum in its history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimeCalcFragmentTest {

    @Test
    public void sumsDurations() {
        TimeHistoryTable.TimeHistoryRow row = pressAndSave(R.id.calc_num_1_button, R.id.calc_hour_button, R.id.calc_plus_button,
                R.id.calc_num_3_button, R.id.calc_num_0_button, R.id.calc_minute_button, R.id.calc_result_button);
        // 1 hour + 30 minutes = 3,600 + 1,800 = 5,400 seconds.
        assertEquals("5400", row.resultInSecond);
    }

    @Test
    public void savesDurationsLongerThanSixtyEightYears() {
        TimeHistoryTable.TimeHistoryRow row = pressAndSave(R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_num_0_button,
                R.id.calc_year_button, R.id.calc_result_button);
        // 100 years of 365 days is 100 × 365 × 86,400 = 3,153,600,000 seconds, more than the
        // 2,147,483,647 a signed 32-bit int holds.
        assertEquals("3153600000", row.resultInSecond);
    }

    /** Opens the time screen from the start, presses the keys and gives the history row saved. */
    private static TimeHistoryTable.TimeHistoryRow pressAndSave(int... ids) {
        // Each call starts a new activity on the TIME screen through the saved last menu type.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_menu_drag_drop_hint", false).putString("last_menu_type_enum", "TIME").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // Idles after every key, so each press is handled before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Row 0 is compared as text through resultInSecond, so a large sum is checked digit for
        // digit.
        return TimeHistoryTable.getInstance(activity).getRows().get(0);
    }
}
