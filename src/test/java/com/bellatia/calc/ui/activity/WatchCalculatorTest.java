/*
 * Walks the watch UI from the menu list into the calculator, types 12+30=, and checks the display,
 * the stored history row, the history screen and the clear key. A second test checks that pressing
 * equals again repeats the last addition. Robolectric does not lay out a RecyclerView on its own,
 * so the menu list is measured and laid out by hand before its first row is read. Each started
 * screen is taken from the shadow's next started intent and built with Robolectric, so any extras
 * the caller set are passed along. CalcHistoryTable is a singleton whose cache outlives a test, so
 * @After clears it.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.CalcHistoryTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the watch menu, the calculator computes a typed expression, saves it to its history and clears on C. */
@RunWith(RobolectricTestRunner.class)
public class WatchCalculatorTest {
    @After
    public void clearHistory() {
        // the history table's cache outlives a test
        CalcHistoryTable.getInstance(RuntimeEnvironment.getApplication()).clearAll(RuntimeEnvironment.getApplication());
    }

    @Test
    public void menuOpensCalculatorThatComputesAndSavesHistory() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView list = menu.findViewById(R.id.list);
        // A RecyclerView creates no child rows until it is laid out, so without this getChildAt(0)
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 320);
        View first = list.getChildAt(0);
        assertEquals(menu.getString(R.string.menu_calculator), ((TextView) first.findViewById(R.id.name)).getText().toString());
        first.performClick();
        // Pops the intent that the row click started, so the calculator gets whatever extras the
        // menu set.
        Intent calcIntent = shadowOf(menu).getNextStartedActivity();
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class, calcIntent).setup().get();

        calc.findViewById(R.id.history_hint_layout).performClick();
        // The keys spell 12 + 30 =, which gives 42.
        for (int id : new int[] {R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_plus_button,
                R.id.calc_num_3_button, R.id.calc_num_0_button, R.id.calc_result_button}) {
            calc.findViewById(id).performClick();
        }
        // Drains the main looper so that posted work, such as saving the history row, has run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", ((TextView) calc.findViewById(R.id.calc_formula_edittext)).getText().toString());

        CalcHistoryTable table = CalcHistoryTable.getInstance(calc);
        // Reloads from storage, so getRows reflects the row just saved and not an earlier cached
        // list.
        table.load(calc);
        // Index 0 holds this calculation, because @After empties the table after every test.
        assertEquals("12+30", table.getRows().get(0).formula);
        assertEquals("42", table.getRows().get(0).result);

        // a long press on the display opens the history, which lists the calculation
        calc.findViewById(R.id.calc_area_layout).performLongClick();
        CalcHistoryActivity history = Robolectric.buildActivity(CalcHistoryActivity.class,
                shadowOf(calc).getNextStartedActivity()).setup().get();
        ListView listView = history.findViewById(R.id.history_listview);
        assertEquals(3, listView.getAdapter().getCount()); // head, the entry, the blank end row
        // Position 1 is the entry, since position 0 is the head row; passing null builds the row
        // view fresh.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("12+30\n=42", ((TextView) row.findViewById(R.id.formula_edittext)).getText().toString());

        // the keypad's C clears the display
        calc.findViewById(R.id.calc_clear_button).performClick();
        // C leaves the display empty rather than showing 0.
        assertEquals("", ((TextView) calc.findViewById(R.id.calc_formula_edittext)).getText().toString());
    }

    @Test
    public void resultPressedAgainRepeatsTheLastOperation() {
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        for (int id : new int[] {R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_plus_button,
                R.id.calc_num_3_button, R.id.calc_num_0_button, R.id.calc_result_button, R.id.calc_result_button}) {
            calc.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // 12 + 30 = gives 42, and the second = adds 30 again: 42 + 30 = 72.
        assertEquals("72", ((TextView) calc.findViewById(R.id.calc_formula_edittext)).getText().toString());
    }
}
