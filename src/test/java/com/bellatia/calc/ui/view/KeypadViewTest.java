package com.bellatia.calc.ui.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.libjee.utils.PApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.calc.keypad.CalcKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = PApplication.class)
public class KeypadViewTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void keypadTypesIntoMultiEditText() {
        Locale.setDefault(Locale.US);
        Context context = RuntimeEnvironment.getApplication();
        final MultiEditText edit = new MultiEditText(context);
        Keypad0View keypad = new Keypad0View(context);
        keypad.setOnKeypadListener(key -> {
            edit.setKey(key);
            return true;
        });

        for (int id : new int[]{R.id.calc_num_1_button, R.id.calc_num_2_button, R.id.calc_num_3_button,
                R.id.calc_num_4_button, R.id.calc_dot_button, R.id.calc_num_5_button}) {
            keypad.findViewById(id).performClick();
        }
        assertEquals("1,234.5", edit.getText().toString());
        assertEquals(1234.5, edit.getDouble(), 0);
    }

    @Test
    public void landKeypadWiresItsFunctionKeys() {
        final List<CalcKey> keys = new ArrayList<>();
        KeypadLandView keypad = new KeypadLandView(RuntimeEnvironment.getApplication());
        keypad.setOnKeypadListener(key -> keys.add(key));

        keypad.findViewById(R.id.calc_sin_button).performClick();
        keypad.findViewById(R.id.calc_degrad_button).performClick();
        keypad.findViewById(R.id.calc_mr_button).performClick();
        assertEquals("[SIN, DEGRAD, MR]", keys.toString());
    }
}
