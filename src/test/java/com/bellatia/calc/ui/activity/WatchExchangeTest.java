/*
 * Checks the watch currency converter against rates pushed from the phone, and checks the number
 * pad used to enter amounts. The first test seeds the last inputs (25 USD), opens the converter,
 * and sends a rates message on the /send-currency-data path. It then picks EUR through
 * CurrencySelActivity and types 40 on NumberInputActivity. Each result returns to the converter
 * through receiveResult, because Robolectric does not pass activity results back by itself. The
 * other tests drive the pad alone: the delete and clear keys, and an addition still pending when
 * the result key is pressed. The pad returns its value as the OutputNumber string extra.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bellatia.calc.R;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.control.MultiEditText;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch converter converts to a picked currency with the rates the phone sends (/send-currency-data). */
@RunWith(RobolectricTestRunner.class)
public class WatchExchangeTest {
    /**
     * Rates are per 1 USD: 25 USD at 0.8 gives 20 EUR, 40 USD gives 32 EUR, and KRW is 1400.
     */
    private static final String RATES =
            "{\"last_build_date\":\"Thu, 17 Dec 2026 06:00:00 GMT\",\"USD\":1,\"EUR\":0.8,\"KRW\":1400}";

    @Test
    public void convertsWithRatesSentByPhone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With keep-last-input on, the converter opens with the inputs saved on the next line: 25,
        // from USD.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("setting_keep_last_input", true).apply();
        AppPrefs.setLastExchangeInputs(context, "USD", "25", "KRW", null);
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();

        // the phone pushes its USD rates; the open converter and the listener service receive them
        Wearable.getMessageClient(context).sendMessage("watch", "/send-currency-data", RATES.getBytes());
        // Drains the main looper so that the message handlers have run before the rates are used.
        shadowOf(Looper.getMainLooper()).idle();

        // pick the target currency on the watch's picker: the row showing EUR
        activity.findViewById(R.id.to_currency_code_layout).performClick();
        Intent selIntent = shadowOf(activity).getNextStartedActivity();
        CurrencySelActivity sel = Robolectric.buildActivity(CurrencySelActivity.class, selIntent).setup().get();
        RecyclerView list = sel.findViewById(R.id.list);
        // A 10000-pixel height lets every currency row be laid out; a shorter list could leave the
        // EUR row without a child view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 10000);
        // Clicks each row whose name text contains EUR.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().contains("EUR")) row.performClick();
        }
        // Hands the picker's result intent back to the converter, as if the picker had finished.
        shadowOf(activity).receiveResult(selIntent, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EUR", ((TextView) activity.findViewById(R.id.to_currency_code_textview)).getText().toString());
        // 25 USD × 0.8 = 20 EUR.
        assertEquals(20.0, ((MultiEditText) activity.findViewById(R.id.to_value_edittext)).getDouble(), 1e-9);
        // KRW from the same message is stored as 1400.
        assertEquals(1400.0, CalcData.getRate("KRW"), 1e-9);

        // tap the amount: the number pad opens; 4 0 = brings 40 back and converts it
        View from = activity.findViewById(R.id.from_value_edittext);
        // The field gets a raw touch pair, down then up at (1,1), instead of performClick.
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent padIntent = shadowOf(activity).getNextStartedActivity();
        NumberInputActivity pad = Robolectric.buildActivity(NumberInputActivity.class, padIntent).setup().get();
        // Clear comes first, so 4 0 gives 40 rather than being typed after the 25 already shown.
        pad.findViewById(R.id.calc_clear_button).performClick();
        pad.findViewById(R.id.calc_num_4_button).performClick();
        pad.findViewById(R.id.calc_num_0_button).performClick();
        pad.findViewById(R.id.calc_result_button).performClick();
        assertTrue(pad.isFinishing());
        shadowOf(activity).receiveResult(padIntent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // 40 USD × 0.8 = 32 EUR.
        assertEquals(32.0, ((MultiEditText) activity.findViewById(R.id.to_value_edittext)).getDouble(), 1e-9);
    }

    @Test
    public void numberPadSideDeleteAndClearEditTheField() {
        // InputNumber starts the pad's field at 88.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberInputActivity.class).putExtra("InputNumber", "88");
        NumberInputActivity pad = Robolectric.buildActivity(NumberInputActivity.class, intent).setup().get();
        TextView field = pad.findViewById(R.id.number_input_edittext);
        // Delete drops the last digit (88 becomes 8), clear resets the field to 0, and 5 then
        // replaces the 0.
        pad.findViewById(R.id.calc_del_btn_imageview).performClick();
        assertEquals("8", field.getText().toString());
        pad.findViewById(R.id.calc_clear_btn_imageview).performClick();
        assertEquals("0", field.getText().toString());
        pad.findViewById(R.id.calc_num_5_button).performClick();
        pad.findViewById(R.id.calc_result_button).performClick();
        assertEquals("5", shadowOf(pad).getResultIntent().getStringExtra("OutputNumber"));
    }

    @Test
    public void numberPadResultCompletesPendingOperation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberInputActivity.class).putExtra("InputNumber", "0");
        NumberInputActivity pad = Robolectric.buildActivity(NumberInputActivity.class, intent).setup().get();
        // The keys spell 100 + 20, and the result key finishes the pending addition: 120.
        for (int id : new int[] {R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_num_0_button, R.id.calc_plus_button,
                R.id.calc_num_2_button, R.id.calc_num_0_button, R.id.calc_result_button}) {
            pad.findViewById(id).performClick();
        }
        assertEquals("120", shadowOf(pad).getResultIntent().getStringExtra("OutputNumber"));
    }
}
