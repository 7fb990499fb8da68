/*
 * Runs InfoActivity against a real AppServer started by the test, checking a promo code round
 * trip. The code typed into the promo dialog goes to that server, and its refusal must come back
 * as the invalid-code message while the app stays non-premium. The server is stopped in finally,
 * even when an assertion fails.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.tip.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Returns the first EditText found depth-first, or null; the promo dialog's field is reached
     * this way through its decor view.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    // A promo code sent to the app's server is refused, the app says so and stays unpaid.
    @Test
    public void promoCodeIsRefusedByTheServer() throws Exception {
        AppServer server = new AppServer(0, AppServer.DEFAULT_RATES);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("server_url", server.getUrl()).commit();
            // Clearing the cached instance lets the next use build it again after server_url has
            // been stored.
            ApiConfig.instance = null;
            InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
            activity.findViewById(R.id.promo_textview).performClick();
            AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            findEditText(input.getWindow().getDecorView()).setText("FREE-2026");
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            String expected = activity.getString(R.string.msg_promocode_invalid);
            String shown = null;
            // The reply comes from another thread. The loop alternates a real 50 ms sleep with 1.1
            // s of looper time, up to 100 rounds (about 5 s of wall time), until the latest dialog
            // shows the expected message.
            for (int i = 0; i < 100 && !expected.equals(shown); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                TextView msg = d == null ? null : d.findViewById(android.R.id.message);
                shown = msg == null ? null : msg.getText().toString();
            }
            assertEquals(expected, shown);
            assertFalse(AppPrefs.isPremium(activity));
        } finally {
            server.stop();
        }
    }
}
