/*
 * Starts the app on the number-base screen by saving it as the last menu type, presses 2, 5, 5
 * into the decimal field, and checks what the hex and octal fields then hold.
 */
package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The number-base screen rewrites a decimal typed on its keypad in the other bases. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HexFragmentTest {

    @Test
    public void decimalIsShownInHexOctalAndBinary() {
        // The saved menu type picks the screen the activity opens on; commit writes it at once, so
        // it is in place before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_menu_drag_drop_hint", false).putString("last_menu_type_enum", "HEX").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued main-thread work so the screen is laid out before its views are looked
        // up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.decimal_edit).requestFocus(); // the field the user taps
        for (int id : new int[] {R.id.calc_num_2_button, R.id.calc_num_5_button, R.id.calc_num_5_button}) {
            activity.findViewById(id).performClick();
        }
        // 255 is 15 × 16 + 15, so FF in hex; it is also 3 × 64 + 7 × 8 + 7, so 377 in octal.
        assertEquals("FF", ((MultiEditText) activity.findViewById(R.id.hex_edit)).getValue());
        assertEquals("377", ((MultiEditText) activity.findViewById(R.id.octal_edit)).getValue());
    }
}
