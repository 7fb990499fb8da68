/*
 * Opens the size screen and checks that the pager's first child shows the women's clothing table,
 * by gathering the text of every TextView under it.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SizeFragmentTest {
    private static void texts(View v, List<String> out) {
        // Walks depth-first: it adds a TextView's text, then recurses into a ViewGroup's children
        // in order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void womenClothingTableComesFromSizeJson() {
        // the long-tap hint pulses forever, which the test's looper would never get past
        MainActivity a = StartOnScreen.start("SIZE", "show_size_long_tap_hint");
        a.switchContentFragment(new SizeFragment());
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = a.findViewById(R.id.pager);
        List<String> cells = new ArrayList<>();
        // containsAll ignores order and position, so the check only proves that these values
        // appear somewhere on that page.
        texts(pager.getChildAt(0), cells);
        // size.json, WOMENCLOTHING: US 2 = KR 44 = UK 6 = EU 34, and its last row KR 77 = EU 40
        assertTrue(cells.toString(), cells.containsAll(java.util.Arrays.asList("US", "KR", "EU", "2", "44", "6", "34", "77", "40")));
    }
}
