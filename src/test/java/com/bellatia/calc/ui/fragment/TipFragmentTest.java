package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.TipHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TipFragmentTest {
    private MainActivity open() {
        MainActivity activity = StartOnScreen.start("TIP");
        activity.switchContentFragment(new TipFragment());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void press(MainActivity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fifteenPercentOnEightyForTwo() {
        MainActivity a = open();
        a.findViewById(R.id.bill_input).requestFocus();
        press(a, R.id.calc_num_8_button, R.id.calc_num_0_button, R.id.people_plus_button, R.id.calc_result_button);

        assertEquals(View.VISIBLE, a.findViewById(R.id.result_panel).getVisibility());
        assertTrue(text(a, R.id.tip_view), text(a, R.id.tip_view).contains("12.00"));
        assertTrue(text(a, R.id.per_person_view), text(a, R.id.per_person_view).contains("40.00"));
        assertTrue(text(a, R.id.per_person_total_view), text(a, R.id.per_person_total_view).contains("46.00"));
    }

    @Test
    public void taxIsTakenOutBeforeTheTip() {
        MainActivity a = open();
        a.findViewById(R.id.bill_input).requestFocus();
        press(a, R.id.calc_num_1_button, R.id.calc_num_1_button, R.id.calc_num_0_button);
        a.findViewById(R.id.tax_input).requestFocus();
        press(a, R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_result_button);

        assertTrue(text(a, R.id.subtotal_view), text(a, R.id.subtotal_view).contains("100.00"));
        assertTrue(text(a, R.id.tip_view), text(a, R.id.tip_view).contains("15.00"));
        assertTrue(text(a, R.id.total_view), text(a, R.id.total_view).contains("125.00"));
    }

    @Test
    public void archivedTipIsStoredAndItsPaneDeletesIt() {
        MainActivity a = StartOnScreen.start("TIP", "setting_auto_archive_onoff");
        a.switchContentFragment(new TipFragment());
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.bill_input).requestFocus();
        press(a, R.id.calc_num_8_button, R.id.calc_num_0_button, R.id.calc_result_button);
        assertEquals(1, new TipHistoryTable(a).getCount(a)); // read back from the database

        ListView rows = a.findViewById(R.id.row_list);
        rows.getAdapter().getView(0, null, rows).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the pane's "Delete"
        assertEquals(0, new TipHistoryTable(a).getCount(a));
    }

    @Test
    public void noPeopleShowsNoResult() {
        MainActivity a = open();
        a.findViewById(R.id.bill_input).requestFocus();
        press(a, R.id.calc_num_8_button, R.id.people_minus_button, R.id.calc_result_button);

        assertEquals(a.getString(R.string.tip_message_zero_persons), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.result_panel).getVisibility());
    }
}
