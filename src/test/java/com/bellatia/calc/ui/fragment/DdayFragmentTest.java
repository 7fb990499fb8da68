/*
 * Covers the d-day screen and the date code behind it. One test adds a d-day through the editor's
 * date picker, then checks the list row and the database count. Another types an offset too long
 * for an int and checks that the stored offset keeps its earlier value. The other two call the
 * date code directly, once for monthly and yearly counts and once for a day count across a
 * daylight saving change.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.utils.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DdayFragmentTest {
    /**
     * Runs every task queued on the main looper. It is called after each step that switches
     * screens, opens the editor or confirms a dialog.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedDdayListsWithItsCount() {
        MainActivity a = StartOnScreen.start("DDAY");
        // Puts the d-day fragment into the activity, and idle lets the fragment transaction finish
        // before the menu action is sent.
        a.switchContentFragment(new DdayFragment());
        idle();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_dday)); // the screen's add action
        idle();

        // pick a date 100 days ahead in the editor
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (0, 0) on the date field is enough here to open the picker, which
        // is then fetched as the latest dialog.
        a.findViewById(R.id.start_date_edittext).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The date is counted from the current day, so the expected "D–100" holds whenever the
        // test runs.
        day.add(Calendar.DAY_OF_YEAR, 100);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A fresh fragment is shown so the list is rebuilt from the saved rows.
        a.switchContentFragment(new DdayFragment());
        idle();
        RecyclerView rows = a.findViewById(R.id.recycler_view);
        // The label uses an en dash (U+2013) between "D" and the count, not a hyphen.
        assertEquals("D\u2013100", ((TextView) rows.getChildAt(0).findViewById(R.id.days_textview)).getText().toString());
        assertEquals(1, new DdayTable(a).count(a)); // read back from the database
    }

    @Test
    public void monthlyAndYearlyCountsBuildForDaysMissingThisMonthOrYear() {
        Context context = RuntimeEnvironment.getApplication();
        // a monthly d-day on the 31st and a yearly one on February 29
        assertTrue(AppUtils.getDateDifferenceText(context, 5, new DateTime(20250131L)).startsWith("D"));
        assertTrue(AppUtils.getDateDifferenceText(context, 6, new DateTime(20240229L)).startsWith("D"));
    }

    @Test
    public void dayCountSpansADaylightSavingChange() {
        TimeZone saved = TimeZone.getDefault();
        // The two days lie on either side of the zone's switch to summer time, so one day between
        // them is 23 hours long. The count of whole days must still be 19.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(19, new DateTime(20250320L).daysBetween(new DateTime(20250301L)));
        } finally {
            // The default zone is restored in finally, so a failed assertion does not leave later
            // tests running on New York time.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void anOffsetTooLongForAnIntLeavesTheStoredOffset() {
        MainActivity a = StartOnScreen.start("DDAY");
        a.switchContentFragment(new DdayFragment());
        idle();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_dday));
        idle();

        TextView offset = a.findViewById(R.id.start_offset_edittext);
        // An offset that fits is entered first, so there is a stored value to compare against.
        offset.setText("5");
        offset.setText("12345678901"); // eleven digits, past the int range
        idle();
        // The field keeps the eleven digits as typed, even though they are not stored.
        assertEquals("12345678901", offset.getText().toString());
        assertEquals(5, new DdayTable(a).findById(new DdayTable(a).lastId(a)).plusDay);
    }
}
