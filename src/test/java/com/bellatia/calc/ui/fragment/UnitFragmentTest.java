package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.view.UnitPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The unit converter's length page lists a typed length in every unit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnitFragmentTest {

    @Test
    public void metersInFeet() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_menu_drag_drop_hint", false).putString("last_menu_type_enum", "UNIT").putInt("last_unit_select_pos", 0).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UnitPageView page = (UnitPageView) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.page)).getChildAt(0);
        page.unitSpinner.setSelection(3); // m
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.calc_num_1_button).performClick();
        activity.findViewById(R.id.calc_num_0_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.listView;
        TextView feet = list.getAdapter().getView(7, null, list).findViewById(R.id.value_textview);
        assertEquals(32.8084, Double.parseDouble(feet.getText().toString()), 1e-4);
    }
}
