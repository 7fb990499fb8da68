/*
 * Drives the shopping list: it types cost and quantity into list rows, adds a row, and opens an
 * item's editor through the row's popup menu. It then checks the totals and the editor's
 * background. The editor runs as its own activity built from the intent the list started, and its
 * result is fed back to the main activity as if the editor had finished. Because the total can
 * update later than that result, the test polls its text.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListFragmentTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Focuses the field, sets the text and runs pending main-thread work, as typing into a row
     * would leave it.
     */
    private static void type(View row, int id, String text) {
        EditText edit = row.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        idle();
    }

    // Picks Edit in the row's menu and returns the item editor's intent.
    private static Intent openItemEditor(MainActivity a, View row) {
        row.findViewById(R.id.menu_button).performClick();
        idle();
        // The popup's content view is a ListView of MenuItems; every entry whose id is edit_menu
        // is clicked.
        ListView menu = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.edit_menu) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        // The edit click starts the item editor for a result; its intent is what the editor is
        // then built from.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void twoItemsWithDiscountAndTaxTotal() throws Exception {
        // the drag hint repeats forever, which the test's looper would never get past
        MainActivity a = StartOnScreen.start("SHOPPING", "show_shopping_list_drag_drop_hint");
        // The shopping fragment is switched in after the activity starts.
        a.switchContentFragment(new ShoppingListFragment());
        idle();
        RecyclerView list = a.findViewById(R.id.todo_list_fragment_recyclerview);
        // Row 0 gets cost 10 and quantity 2.
        type(list.getChildAt(0), R.id.cost_edit, "10");
        type(list.getChildAt(0), R.id.qty_edit, "2");
        // Clicking the add row turns row 1 into a new item priced 20; with no quantity typed, it
        // counts once in the expected total.
        list.getChildAt(1).performClick(); // the add row
        idle();
        type(list.getChildAt(1), R.id.cost_edit, "20");

        // 10% off and 10% tax on the first item, through its item editor
        Intent intent = openItemEditor(a, list.getChildAt(0));
        ShoppingItemEditActivity editor = Robolectric.buildActivity(ShoppingItemEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.discount_rate_edittext)).setText("10");
        ((EditText) editor.findViewById(R.id.tax_rate_edittext)).setText("10");
        // Saving through the menu item stores the rates, then the main activity gets RESULT_OK
        // with no data.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);

        // 10 x 2 = 20, less 2.00, plus 1.80 tax = 19.80; with 20 for the second item: 39.80
        TextView total = a.findViewById(R.id.shopping_total_value_text);
        // Polls up to 200 times, sleeping 10 ms and idling each time, about 2 seconds in all; if
        // 39.80 never appears, the assert reports the text shown.
        for (int i = 0; i < 200 && !total.getText().toString().contains("39.80"); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(total.getText().toString(), total.getText().toString().contains("39.80"));
        String discount = ((TextView) a.findViewById(R.id.shopping_summary_discount_discount_text)).getText().toString();
        String tax = ((TextView) a.findViewById(R.id.shopping_summary_discount_tax_text)).getText().toString();
        // The discount is 10% of 20 = 2.00, and the tax is 10% of the discounted 18 = 1.80.
        assertTrue(discount, discount.contains("2.00"));
        assertTrue(tax, tax.contains("1.80"));
    }

    @Test
    public void itemEditorBackgroundIsTheBrightColour() {
        MainActivity a = StartOnScreen.start("SHOPPING", "show_shopping_list_drag_drop_hint");
        a.switchContentFragment(new ShoppingListFragment());
        idle();
        RecyclerView list = a.findViewById(R.id.todo_list_fragment_recyclerview);
        Intent intent = openItemEditor(a, list.getChildAt(0));
        ShoppingItemEditActivity editor = Robolectric.buildActivity(ShoppingItemEditActivity.class, intent).setup().get();
        ImageView bg = editor.findViewById(R.id.calc_bg_imageview);
        // The editor's background must be a ColorDrawable whose colour equals the bright
        // background colour in prefs.
        assertEquals(AppPrefs.getBgColorBright(editor), ((ColorDrawable) bg.getDrawable()).getColor());
    }
}
