/*
 * Checks the health screen by focusing each input field and clicking keypad buttons into it,
 * running the main looper after every click. The tests cover the BMI for a height and a weight,
 * the body fat percentage, and which band row gets highlighted. They also check that an archived
 * record is saved and loads back through the history pane's dialog. Finally, loading a record
 * while heights are shown in feet must keep centimetres, or feet and inches, as the record holds
 * them.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.view.HealthTableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {
    /**
     * Focus decides which field the keypad types into, so it is requested before the first key.
     * The looper runs after each key so the digits land in order.
     */
    private static void type(MainActivity a, int field, int... keys) {
        a.findViewById(field).requestFocus();
        for (int key : keys) {
            a.findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bmiOfSeventyKiloAt175() {
        // The activity is opened on the HEALTH screen, then the health fragment is shown
        // explicitly and settled by running the looper.
        MainActivity a = StartOnScreen.start("HEALTH");
        a.switchContentFragment(new HealthFragment());
        shadowOf(Looper.getMainLooper()).idle();

        type(a, R.id.age_edittext, R.id.calc_num_3_button, R.id.calc_num_0_button);
        type(a, R.id.height_edittext, R.id.calc_num_1_button, R.id.calc_num_7_button, R.id.calc_num_5_button);
        // The result key after the last digit triggers the calculation.
        type(a, R.id.weight_edittext, R.id.calc_num_7_button, R.id.calc_num_0_button, R.id.calc_result_button);

        String bmi = ((TextView) a.findViewById(R.id.bmi_result_text)).getText().toString();
        // 70 kg at 1.75 m gives 70 / 1.75² = 70 / 3.0625 ≈ 22.857, shown as 22.86. contains allows
        // other text around the number, and the failure message is the full text.
        assertTrue(bmi, bmi.contains("22.86"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bmi_result_layout).getVisibility());
    }

    @Test
    public void bodyFatBandHighlightedIsTheOneItsLabelHolds() {
        MainActivity a = StartOnScreen.start("HEALTH");
        a.switchContentFragment(new HealthFragment());
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.age_edittext, R.id.calc_num_3_button, R.id.calc_num_0_button);
        type(a, R.id.height_edittext, R.id.calc_num_1_button, R.id.calc_num_7_button, R.id.calc_num_0_button);
        type(a, R.id.weight_edittext, R.id.calc_num_7_button, R.id.calc_num_0_button);
        type(a, R.id.waist_edittext, R.id.calc_num_8_button, R.id.calc_num_5_button, R.id.calc_dot_button, R.id.calc_num_5_button);
        type(a, R.id.neck_edittext, R.id.calc_num_3_button, R.id.calc_num_6_button, R.id.calc_result_button);
        // Age 30, 170 cm, 70 kg, waist 85.5 and neck 36 give "19.83 %", with a space before the
        // sign.
        assertEquals("19.83 %", ((TextView) a.findViewById(R.id.body_fat_result_text)).getText().toString());

        // The band rows are the HealthTableRow children of this table. Its other children are
        // skipped by the instanceof check.
        ViewGroup bands = a.findViewById(R.id.bmi_input_table);
        String highlighted = null;
        for (int i = 0; i < bands.getChildCount(); i++) {
            if (bands.getChildAt(i) instanceof HealthTableRow) {
                HealthTableRow row = (HealthTableRow) bands.getChildAt(i);
                // A row counts as highlighted when its description text has the highlight colour,
                // and its range is read as left~right. If several rows match, the last one wins.
                // If none match, the value stays null.
                if (row.descTextView.getCurrentTextColor() == a.getColor(R.color.highlight_yellow)) highlighted = row.leftTextView.getText() + "~" + row.rightTextView.getText();
            }
        }
        // 19.83 falls in the 17.5~25.5 band, so that row alone should carry the colour.
        assertEquals("17.5~25.5", highlighted);
    }

    @Test
    public void archivedRecordLoadsBackFromThePane() {
        // The auto archive preference key is passed as well, so the computed record is saved and
        // the count below is 1.
        MainActivity a = StartOnScreen.start("HEALTH", "setting_auto_archive_onoff");
        a.switchContentFragment(new HealthFragment());
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.age_edittext, R.id.calc_num_3_button, R.id.calc_num_0_button);
        type(a, R.id.height_edittext, R.id.calc_num_1_button, R.id.calc_num_7_button, R.id.calc_num_5_button);
        type(a, R.id.weight_edittext, R.id.calc_num_7_button, R.id.calc_num_0_button, R.id.calc_result_button);
        assertEquals(1, new HealthHistoryTable(a).count(a)); // read back from the database

        ((TextView) a.findViewById(R.id.weight_edittext)).setText("");
        ListView rows = a.findViewById(R.id.history_list);
        // The row view is built straight from the adapter, and clicking it opens the pane's
        // dialog, whose item 1 is used next.
        rows.getAdapter().getView(0, null, rows).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the pane's "Edit"
        shadowOf(Looper.getMainLooper()).idle();
        String weight = ((TextView) a.findViewById(R.id.weight_edittext)).getText().toString();
        // startsWith accepts 70 followed by any decimal formatting the field adds.
        assertTrue(weight, weight.startsWith("70"));
    }

    @Test
    public void cmRowLoadedWhileTheScreenShowsFtIsTheHeightAfterARestart() {
        MainActivity a = StartOnScreen.start("HEALTH", "setting_auto_archive_onoff");
        a.switchContentFragment(new HealthFragment());
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.age_edittext, R.id.calc_num_3_button, R.id.calc_num_0_button);
        type(a, R.id.height_edittext, R.id.calc_num_1_button, R.id.calc_num_7_button, R.id.calc_num_8_button, R.id.calc_dot_button, R.id.calc_num_5_button);
        type(a, R.id.weight_edittext, R.id.calc_num_8_button, R.id.calc_num_2_button, R.id.calc_dot_button, R.id.calc_num_5_button, R.id.calc_result_button);
        ((Spinner) a.findViewById(R.id.height_unit_spinner)).setSelection(1); // ft
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.height_ft_edittext)).setText("5");
        ((TextView) a.findViewById(R.id.height_in_edittext)).setText("5");

        ListView rows = a.findViewById(R.id.history_list);
        rows.getAdapter().getView(0, null, rows).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the pane's "Edit" on the 178.5 cm row
        shadowOf(Looper.getMainLooper()).idle();

        // A second activity stands for a restart. It must show the 178.5 cm that the loaded row
        // set, not the feet and inches typed before the load.
        MainActivity restarted = StartOnScreen.start("HEALTH");
        restarted.switchContentFragment(new HealthFragment());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("178.5", ((TextView) restarted.findViewById(R.id.height_edittext)).getText().toString());
    }

    @Test
    public void ftRowLoadedWhileTheScreenShowsFtShowsItsFtAndIn() {
        MainActivity a = StartOnScreen.start("HEALTH", "setting_auto_archive_onoff");
        a.switchContentFragment(new HealthFragment());
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) a.findViewById(R.id.height_unit_spinner)).setSelection(1); // ft
        // The unit is set to feet before typing, so the record is saved as 5 ft 5 in.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.age_edittext, R.id.calc_num_2_button, R.id.calc_num_8_button);
        type(a, R.id.height_ft_edittext, R.id.calc_num_5_button);
        type(a, R.id.height_in_edittext, R.id.calc_num_5_button);
        type(a, R.id.weight_edittext, R.id.calc_num_6_button, R.id.calc_num_0_button, R.id.calc_result_button);
        ((TextView) a.findViewById(R.id.height_ft_edittext)).setText("6");
        ((TextView) a.findViewById(R.id.height_in_edittext)).setText("0");

        // The fields were changed to 6 and 0, so reading 5 and 5 after the load shows that it
        // restored the feet and inches.
        ListView rows = a.findViewById(R.id.history_list);
        rows.getAdapter().getView(0, null, rows).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the pane's "Edit" on the 5 ft 5 in row
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", ((TextView) a.findViewById(R.id.height_ft_edittext)).getText().toString());
        assertEquals("5", ((TextView) a.findViewById(R.id.height_in_edittext)).getText().toString());
    }
}
