package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;
import com.bellatia.calc.model.CalcType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitPriceScreenTest {

    private static void enter(ScreenTester t, int row, String cost, String qty) {
        RecyclerView list = t.view(R.id.recycler_view);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        for (int[] field : new int[][]{{R.id.cost_edit}, {R.id.qty_edit}}) {
            EditText edit = holder.itemView.findViewById(field[0]);
            edit.requestFocus();
            edit.setText(field[0] == R.id.cost_edit ? cost : qty);
        }
        ScreenTester.idle();
    }

    private static String best(ScreenTester t) {
        ViewGroup results = t.view(R.id.result_layout);
        String price = ((TextView) results.getChildAt(0).findViewById(R.id.price_textview)).getText().toString();
        return ((TextView) results.getChildAt(0).findViewById(R.id.name_textview)).getText() + " "
                + Double.parseDouble(price.replaceAll("[^0-9.]", ""));
    }

    @Test
    public void cheapestUnitPriceComesFirstAndTheSavedListLoadsBack() {
        ScreenTester t = new ScreenTester(CalcType.UNITPRICE);
        enter(t, 0, "3000", "2");
        t.<RecyclerView>view(R.id.recycler_view).findViewById(R.id.up_add_btn).performClick();
        ScreenTester.idle();
        enter(t, 1, "4000", "4");
        assertEquals("B 1000.0", best(t));

        t.activity.drawerLayout.openDrawer(GravityCompat.END, false); // showing the history saves the list
        assertEquals(1, t.history(R.id.listview).getCount());
        t.pick(R.id.listview, 0, 1); // "Load"
        assertEquals("B 1000.0", best(t));
    }
}
