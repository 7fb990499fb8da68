package com.bellatia.calc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bellatia.calc.R;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.app.CurrencyDownloader;
import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.server.AppServer;
import com.bellatia.calc.ui.activity.CurrencyChooseActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.libjee.utils.StorageDirectory;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The currency screen converts an amount typed on its keypad with the rates it downloads from the app's server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CurrencyExchangeFragmentTest {

    @Test
    public void convertsWithRatesFromTheServer() throws Exception {
        AppServer server = new AppServer(0, AppServer.DEFAULT_RATES);
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("server_url", server.getUrl())
                    .putBoolean("show_menu_drag_drop_hint", false).putString("last_menu_type_enum", "EXCHANGE")
                    .putString("last_exchange_from_code", "USD")
                    .putString("last_exchange_to_code", "EUR").commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The screen starts the download a second after it shows; the download runs on its own
            // thread and posts its result back to the main thread.
            File rates = new File(new StorageDirectory(context, 5).getFilePath("/USD.json"));
            for (int i = 0; i < 100 && !rates.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            for (int id : new int[] {R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_num_0_button}) {
                activity.findViewById(id).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0.92, CalcData.getRate("EUR"), 1e-9);
            assertEquals(92.0, ((MultiEditText) activity.findViewById(R.id.to_currency_value_text)).getDouble(), 1e-9);

            // Tapping the "to" code opens the chooser; the currency picked there converts the amount.
            activity.findViewById(R.id.to_currency_code_view).performClick();
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            CurrencyChooseActivity chooser = Robolectric.buildActivity(CurrencyChooseActivity.class, request).setup().get();
            chooser.searchView.setQuery("GBP", false);
            shadowOf(Looper.getMainLooper()).idle();
            chooser.recyclerView.getChildAt(0).performClick();
            shadowOf(activity).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(79.0, ((MultiEditText) activity.findViewById(R.id.to_currency_value_text)).getDouble(), 1e-9);
        } finally {
            server.stop();
        }
    }

    // With no network the refresh spinner stops, so the user is not left waiting for rates.
    @Test
    public void refreshStopsWithoutNetwork() throws Exception {
        // The downloader is a process-wide singleton: bind it to this test's app, and free it after.
        Field instance = CurrencyDownloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            ScreenTester t = new ScreenTester(CalcType.EXCHANGE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(t.view(R.id.refresh_rates_button).getAnimation());
        } finally {
            instance.set(null, null);
        }
    }
}
