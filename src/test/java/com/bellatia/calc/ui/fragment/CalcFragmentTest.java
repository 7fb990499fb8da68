/*
 * Opens MainActivity on the calculator screen with preferences written beforehand. Each test
 * clicks keypad buttons by id, running the main looper after every click, then checks the display,
 * the history table or the latest toast. The cases are: operator precedence with saving to
 * history, putting a formula back from the history pane, the reciprocal key, sine in degrees, "="
 * closing brackets left open, a syntax error that saves nothing, and "=" pressed twice after a
 * negative result.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.CalcEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The calculator as the program opens it: keys typed on the keypad pages, "=", the history pane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcFragmentTest {

    /**
     * The preferences are written with commit, not apply, so they are stored before the activity
     * is built and read on start. They turn the drag-and-drop hint off, make the calculator the
     * last screen, choose degrees or radians from the flag, and set the keypad page flag.
     */
    private MainActivity start(boolean degrees) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("show_menu_drag_drop_hint", false).putString("last_menu_type_enum", "CALCULATOR")
                .putString("deg_rad_switch", degrees ? "Deg" : "Rad")
                .putBoolean("is_calc_keypad_page_xp", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks that setup left queued on the main looper before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void tap(MainActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // A click can post work to the main looper. Running that work before the next click
            // keeps the keys applied in the order typed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedExpressionIsComputedSavedAndTakenBackFromHistory() {
        MainActivity activity = start(false);
        tap(activity, R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_plus_button, R.id.calc_num_3_button,
                R.id.calc_multiply_button, R.id.calc_num_4_button, R.id.calc_result_button);

        CalcEditText display = activity.findViewById(R.id.display);
        // 12+3*4 is 12 + 12 = 24, because the multiplication is done first.
        assertEquals("24", display.getText().toString());
        // Row 0 holds the calculation just made, with the formula stored in plain form using "*".
        CalcHistoryTable.CalcHistoryRow row = CalcHistoryTable.getInstance(activity).getRows().get(0);
        assertEquals("12+3*4", row.formula);
        assertEquals("24", row.result);

        // The history pane's row menu: "use expression" puts the formula back into the display.
        tap(activity, R.id.calc_clear_button);
        ListView list = activity.findViewById(R.id.list_view);
        // The row view is built straight from the adapter, and clicking its container opens the
        // row menu as an alert dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.row_container).performClick();
        // Clicks item 1 in that dialog's list, the entry described in the comment above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // "=" works out the formula that was put back, 12+3*4, so the display shows 24 again after
        // the clear.
        tap(activity, R.id.calc_result_button);
        assertEquals("24", display.getText().toString());
    }

    @Test
    public void reciprocalKey() {
        MainActivity activity = start(false);
        // The display is cleared first. The key tested here as the reciprocal, followed by 4 and
        // "=", gives 1 / 4 = 0.25.
        tap(activity, R.id.calc_clear_button, R.id.calc_dividex_button, R.id.calc_num_4_button, R.id.calc_result_button);
        assertEquals("0.25", ((CalcEditText) activity.findViewById(R.id.display)).getText().toString());
    }

    @Test
    public void degreeModeOpenBracketsAndSyntaxErrors() {
        MainActivity activity = start(true);
        CalcEditText display = activity.findViewById(R.id.display);
        // The activity was started in degrees, so sin 30 is 0.5.
        tap(activity, R.id.calc_sin_button, R.id.calc_num_3_button, R.id.calc_num_0_button, R.id.calc_result_button);
        assertEquals("0.5", display.getText().toString());

        // "=" closes the brackets left open: 2×(3+4 gives 14.
        tap(activity, R.id.calc_clear_button, R.id.calc_num_2_button, R.id.calc_multiply_button, R.id.calc_bracket_button,
                R.id.calc_num_3_button, R.id.calc_plus_button, R.id.calc_num_4_button, R.id.calc_result_button);
        assertEquals("14", display.getText().toString());

        // An empty bracket cannot be computed: the error is shown and nothing is saved.
        int saved = CalcHistoryTable.getInstance(activity).getRows().size();
        tap(activity, R.id.calc_clear_button, R.id.calc_bracket_button, R.id.calc_result_button);
        // The error is reported as a toast carrying the syntax error string.
        assertEquals(activity.getString(R.string.error_syntax), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, CalcHistoryTable.getInstance(activity).getRows().size());
    }

    @Test
    public void repeatedEqualsGoesOnFromANegativeResult() {
        MainActivity activity = start(false);
        tap(activity, R.id.calc_clear_button, R.id.calc_num_3_button, R.id.calc_minus_button, R.id.calc_num_8_button,
                R.id.calc_result_button, R.id.calc_result_button);
        // The first "=" gives 3 - 8 = -5. The second applies the last operation again, -5 - 8 =
        // -13, which getExpression returns in plain form.
        assertEquals("-13", ((CalcEditText) activity.findViewById(R.id.display)).getExpression());
    }
}
