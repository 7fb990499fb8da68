/*
 * Drives the watch currency converter: two currency codes with flags, a from amount entered
 * through NumberInputActivity, and a to amount computed from stored rates. The four inputs live in
 * AppPrefs as from code, from amount, to code and to amount, and the views are refilled from there
 * on inflation and after a swap. Picker and number-input replies arrive in onActivityResult, which
 * saves them and then calls recalculateRate. A delayed download and messages arriving over the
 * Wearable message API both refresh the rates, and each posts its UI update through the one
 * Handler. The message listener is active only while the API client is connected, between onResume
 * and onPause, and ambient mode swaps the decorated screen for a plain clock.
 */
package com.bellatia.calc.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.bellatia.calc.R;
import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.app.CalcData;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.util.JsonFileUtil;
import com.bellatia.libjee.util.PulseAnimation;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.StorageDirectory;

public class ExchangeActivity extends WearableActivity implements View.OnClickListener, View.OnTouchListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {
    private ImageView bgImageView;
    private ImageView swapImageView;
    private TextView updateDateTimeView;
    private TextView timeTextView;
    private ImageView fromCurrencyFlag;
    private ImageView toCurrencyFlag;
    private TextView fromCurrencyCode;
    private TextView toCurrencyCode;
    private MultiEditText fromValueView;
    private MultiEditText toValueView;
    private ViewGroup updateRatesHintLayout;

    /**
     * Created with the activity, so posted runnables run on the thread that built it, where the
     * views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Application context set in onCreate, before the stub callback and the delayed download use
     * it.
     */
    private Context context;
    /**
     * Built in onCreate, connected in onResume and disconnected in onPause.
     */
    private GoogleApiClient apiClient;


    private void applyBgColors() {
        AppLogger.log("ExchangeActivity", "applyBgColors");
        bgImageView.setColorFilter(Application.bgColor, PorterDuff.Mode.OVERLAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift on the from amount opens number input; touches on the to amount are
        // only logged.
        switch (v.getId()) {
        case R.id.from_value_edittext:
            AppLogger.log("ExchangeActivity", "onTouch, from_value_edittext, " + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_UP) {
                launchNumberInput();
            }
            break;
        case R.id.to_value_edittext:
            AppLogger.log("ExchangeActivity", "onTouch, to_value_edittext, " + event.getAction());
            break;
        }

        // Returning false leaves the event unconsumed, so the view still runs its own touch
        // handling.
        return false;
    }

    private void launchFromCurrencyPicker() {
        final Intent intent = new Intent(this, CurrencySelActivity.class);
        final CharSequence fromCurrencyCodeStr = fromCurrencyCode.getText();
        intent.putExtra("InputCurrency", fromCurrencyCodeStr);
        intent.putExtra("FromOrTo", "From");
        // Both pickers share request code 2001. The "FromOrTo" extra, which the picker echoes
        // back, tells onActivityResult which side to update.
        startActivityForResult(intent, 2001);
    }

    private void launchToCurrencyPicker() {
        final Intent intent = new Intent(this, CurrencySelActivity.class);
        final CharSequence toCurrencyCodeStr = toCurrencyCode.getText();
        intent.putExtra("InputCurrency", toCurrencyCodeStr);
        intent.putExtra("FromOrTo", "To");
        startActivityForResult(intent, 2001);
    }

    private void launchNumberInput() {
        final Intent intent = new Intent(this, NumberInputActivity.class);
        final String fromValueStr = fromValueView.getTextWithoutFormat();
        // Sends the unformatted from amount with "FromOrTo" set to "From" and a DigitLimit of 12;
        // the reply comes back under request code 2002.
        intent.putExtra("InputNumber", fromValueStr);
        intent.putExtra("FromOrTo", "From");
        intent.putExtra("DigitLimit", 12);
        startActivityForResult(intent, 2002);
    }

    private void swapCurrencies() {
        // Saving and refreshing wait for the pulse to end, so the screen changes only after the
        // swap icon has pulsed.
        Animation pulseAnimation = PulseAnimation.createPulse(1.1f, 0.7f);
        pulseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // swap from <-> to currency codes, amounts stay in place
                String[] prevInputs = AppPrefs.getPrevInputs(context);
                // The index layout used throughout is 0 from code, 1 from amount, 2 to code, 3 to
                // amount. For example, EUR, 10, USD, x is stored back as USD, 10, EUR, x.
                final String newFromCurrencyCode = prevInputs[2];
                final String newFromValue = prevInputs[1];
                final String newToCurrencyCode = prevInputs[0];
                final String newToValue = prevInputs[3];
                AppPrefs.setLastExchangeInputs(context, newFromCurrencyCode, newFromValue, newToCurrencyCode, newToValue);
                
                // Re-reads the stored inputs so the views show exactly what was saved.
                prevInputs = AppPrefs.getPrevInputs(context);
                fromCurrencyCode.setText(prevInputs[0]);
                toCurrencyCode.setText(prevInputs[2]);
                fromCurrencyFlag.setImageResource(CalcData.getFlagResId(prevInputs[0]));
                toCurrencyFlag.setImageResource(CalcData.getFlagResId(prevInputs[2]));
                fromValueView.setTextWithFormat(prevInputs[1]);
                toValueView.setTextWithFormat(prevInputs[3]);

                // The to amount just restored from prefs is replaced by a fresh conversion for the
                // swapped pair.
                recalculateRate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        swapImageView.startAnimation(pulseAnimation);
    }

    private void showRateUpdateTime() {
        // Reloads the USD rate data before reading its update date, so the label shows the latest
        // stored date.
        CalcData.loadRates("USD");
        Animation animation = new AlphaAnimation(0.3f, 1.0f);
        // Fades the label from 30% to full opacity over half a second to mark the refresh.
        animation.setDuration(500);
        updateDateTimeView.startAnimation(animation);
        updateDateTimeView.setText(CalcData.getUpdateDate());
    }

    private void recalculateRate() {
        // Currency codes come from prefs, not from the code views; the amount comes from the from
        // view, unformatted.
        final String[] prevInputs = AppPrefs.getPrevInputs(context);
        final String fromCurrencyCodeStr = prevInputs[0];
        final String toCurrencyCodeStr = prevInputs[2];
        final String fromValueStr = fromValueView.getTextWithoutFormat();

        // An empty or missing amount converts one unit, so the to field shows the bare cross rate.
        double fromAmount = 1;
        if (fromValueStr != null && fromValueStr.length() > 0)
            fromAmount = NumberFormatter.parseDoubleSafe(fromValueStr);

        double[] rate = new double[]{0.0d, 0.0d};
        rate[0] = CalcData.getRate(fromCurrencyCodeStr);
        rate[1] = CalcData.getRate(toCurrencyCodeStr);

        // Both rates are against one base, so their quotient is the from-to rate: with 2.0 for the
        // from code and 3.0 for the to code, an amount of 10 gives 1.5 × 10 = 15. When the from
        // rate is 0 the quotient is not a usable number, so the result is set to 0 instead.
        double crossRate = rate[1] / rate[0];
        double result = rate[0] != 0 ? fromAmount * crossRate : 0;
        toValueView.setTextWithDecimals(String.valueOf(result), 2);

        AppLogger.log("ExchangeActivity", "calcCurrencyRate, fromCode: " + fromCurrencyCodeStr + ", rate: " + rate[0]);
        AppLogger.log("ExchangeActivity", "calcCurrencyRate, toCode: " + toCurrencyCodeStr + ", rate: " + rate[1]);
        AppLogger.log("ExchangeActivity", "calcCurrencyRate, fromAmount: " + fromAmount + ", result: " + result);
    }

    private void hideUpdateRatesHint() {
        // The hidden flag is saved before the fade starts, so the hint does not return on later
        // inflations even if the animation is cut short.
        AppPrefs.setUpdateHintHidden(context);
        // hide with animation
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the fade ends, so the fade stays visible; after that the
                // layout takes no space.
                updateRatesHintLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        updateRatesHintLayout.startAnimation(animation);
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Everything hidden or stripped here must be restored in onExitAmbient(), and the clock
        // shown here must be hidden there again.
        bgImageView.setVisibility(View.GONE);
        fromValueView.setBackground(null);
        toValueView.setBackground(null);
        updateDateTimeView.setVisibility(View.GONE);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(DateTime.formatTimeDefault(new DateTime(), 3));
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        // Each ambient update only refreshes the clock text; nothing else is redrawn.
        timeTextView.setText(DateTime.formatTimeDefault(new DateTime(), 3));
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        bgImageView.setVisibility(View.VISIBLE);
        // Restores the rounded background that was set to null on entering ambient.
        fromValueView.setBackgroundResource(R.drawable.round_edittext_bg);
        toValueView.setBackgroundResource(R.drawable.round_edittext_bg);
        updateDateTimeView.setVisibility(View.VISIBLE);
        timeTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log("ExchangeActivity", "onActivityResult, reqCode: " + requestCode + ", resCode: " + resultCode);
        // 2001 is the currency picker and 2002 is number input; other request codes and non-OK
        // results only reach super.
        switch (requestCode) {
        case 2001:
            if (resultCode == RESULT_OK) {
                final String currencyCode = data.getStringExtra("OutputCurrency");
                // The picker returns the launching intent, so "FromOrTo" holds the value sent by
                // the picker launcher.
                final boolean isFrom = data.getStringExtra("FromOrTo").equals("From");
                AppLogger.log("ExchangeActivity", "onActivityResult, currencyCode: " + currencyCode + ", isFrom: " + isFrom);
                if (isFrom) {
                    fromCurrencyFlag.setImageResource(CalcData.getFlagResId(currencyCode));
                    fromCurrencyCode.setText(currencyCode);
                    // Only the changed slot is passed; the other three arguments are null.
                    AppPrefs.setLastExchangeInputs(context, currencyCode, null, null, null);
                } else {
                    toCurrencyFlag.setImageResource(CalcData.getFlagResId(currencyCode));
                    toCurrencyCode.setText(currencyCode);
                    AppPrefs.setLastExchangeInputs(context, null, null, currencyCode, null);
                }
                recalculateRate();
            }
            break;
        case 2002:
            // Number input is launched only for the from side here. A "To" reply is still stored
            // as the to amount, and recalculateRate then overwrites the to view.
            if (resultCode == RESULT_OK) {
                final String number = data.getStringExtra("OutputNumber");
                final boolean isFrom = data.getStringExtra("FromOrTo").equals("From");
                AppLogger.log("ExchangeActivity", "onActivityResult, number: " + number + ", isFrom: " + isFrom);
                if (isFrom) {
                    fromValueView.setTextWithFormat(number);
                    AppPrefs.setLastExchangeInputs(context, null, number, null, null);
                } else {
                    toValueView.setTextWithFormat(number);
                    AppPrefs.setLastExchangeInputs(context, null, null, null, number);
                }
                recalculateRate();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.swap_imageview:
            swapCurrencies();
            break;
        case R.id.update_datetime_textview:
            // Tapping the update time shows the hint again without clearing the saved hidden flag.
            updateRatesHintLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.from_currency_code_layout:
            launchFromCurrencyPicker();
            break;
        case R.id.to_currency_code_layout:
            launchToCurrencyPicker();
            break;
        case R.id.update_rates_hint_layout:
            hideUpdateRatesHint();
            break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.bellatia.calc.ui.activity.ExchangeActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // Lets the activity stay on screen in ambient mode, which triggers onEnterAmbient,
        // onUpdateAmbient and onExitAmbient.
        super.setAmbientEnabled();

        context = getApplicationContext();

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        final String model = Build.MODEL.toLowerCase();
        // On these two models both slots get the round layout, so the round variant is used
        // whichever shape the stub detects.
        if (model.equals("moto 360") || model.equals("g watch r")) {
            stub.setRectLayout(R.layout.activity_exchange_round);
            stub.setRoundLayout(R.layout.activity_exchange_round);
        }
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                View checkView = stub.findViewById(R.id.layout_check_view);
                // The check view's tag "rect" marks the rectangular layout; the result goes into
                // the app-wide Application.isSquare flag.
                Application.isSquare = checkView.getTag().toString().equals("rect");
                AppLogger.log("ExchangeActivity", "Application.sIsSquare: " + Application.isSquare);

                bgImageView = (ImageView) stub.findViewById(R.id.calc_bg_imageview);
                applyBgColors();
                
                swapImageView = (ImageView) stub.findViewById(R.id.swap_imageview);
                updateDateTimeView = (TextView) stub.findViewById(R.id.update_datetime_textview);
                timeTextView = (TextView) stub.findViewById(R.id.time_textview);
                fromCurrencyFlag = (ImageView) stub.findViewById(R.id.from_currency_flag_imageview);
                fromCurrencyCode = (TextView) stub.findViewById(R.id.from_currency_code_textview);
                fromValueView = (MultiEditText) stub.findViewById(R.id.from_value_edittext);
                toCurrencyFlag = (ImageView) stub.findViewById(R.id.to_currency_flag_imageview);
                toCurrencyCode = (TextView) stub.findViewById(R.id.to_currency_code_textview);
                toValueView = (MultiEditText) stub.findViewById(R.id.to_value_edittext);

                // The to amount gets no listener and is made unfocusable below, so only the from
                // side takes input.
                swapImageView.setOnClickListener(ExchangeActivity.this);
                updateDateTimeView.setOnClickListener(ExchangeActivity.this);
                stub.findViewById(R.id.from_currency_code_layout).setOnClickListener(ExchangeActivity.this);
                stub.findViewById(R.id.to_currency_code_layout).setOnClickListener(ExchangeActivity.this);
                fromValueView.setOnTouchListener(ExchangeActivity.this);

                String[] prevInputs = AppPrefs.getPrevInputs(context);
                AppLogger.log("ExchangeActivity", "onLayoutInflated, prevInputs: " + prevInputs[0] + ", " + prevInputs[1] + ", " + prevInputs[2] + ", " + prevInputs[3]);
                fromCurrencyCode.setText(prevInputs[0]);
                toCurrencyCode.setText(prevInputs[2]);
                fromCurrencyFlag.setImageResource(CalcData.getFlagResId(prevInputs[0]));
                toCurrencyFlag.setImageResource(CalcData.getFlagResId(prevInputs[2]));
                fromValueView.clear();
                fromValueView.setTextWithFormat(prevInputs[1]);
                toValueView.clear();
                toValueView.setFocusable(false);
                toValueView.setTextWithFormat(prevInputs[3]);
                fromValueView.requestFocus();

                updateRatesHintLayout = (ViewGroup) stub.findViewById(R.id.update_rates_hint_layout);
                updateRatesHintLayout.setOnClickListener(ExchangeActivity.this);
                // The hint appears on each inflation until the user has dismissed it once.
                if (!AppPrefs.isUpdateHintHidden(context)) {
                    updateRatesHintLayout.setVisibility(View.VISIBLE);
                }

                // Both calls need the inflated views, so they run here rather than directly in
                // onCreate.
                showRateUpdateTime();
                recalculateRate();
            }
        });

        // The client is connected in onResume, and the message listener is added only in
        // onConnected.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Starts the rate download one second after creation, independent of when the layout
        // inflates.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.log("ExchangeActivity", "call downloadCurrencyData");
                CalcData.downloadCurrencies(context, new CalcData.OnDownloadResultListener() {
                    public void onResult(final int result) {
                        // The UI work is posted through the handler so it runs on the activity's
                        // thread, whichever thread delivers the callback.
                        handler.post(new Runnable() {
                            public void run() {
                                // 0 means the exchange rates were updated
                                if (result == 0) {
                                    AppLogger.log("ExchangeActivity", "onDownloadCurrencyFiles, updateCurrencyRateList, UPDATE_EXCHANGE");
                                    showRateUpdateTime();
                                    recalculateRate();
                                }
                            }
                        });
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.bellatia.calc.ui.activity.ExchangeActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.bellatia.calc.ui.activity.ExchangeActivity");
        // Connects on each resume, paired with the disconnect in onPause.
        apiClient.connect();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed before disconnecting because it was registered against this
        // client.
        Wearable.MessageApi.removeListener(apiClient, this);
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.log("ExchangeActivity", "onConnected(): Successfully connected to Google API client");
        // Registering here rather than in onResume means the listener is added only once the
        // client has connected.
        Wearable.MessageApi.addListener(apiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.log("ExchangeActivity", "onConnectionSuspended(): Connection to Google API client was suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("ExchangeActivity", "onConnectionFailed(): Failed to connect, with result: " + result);
    }

    @Override  // MessageApi.MessageListener
    public void onMessageReceived(MessageEvent event) {
        AppLogger.log("ExchangeActivity", "onMessageReceived: " + event);
        // Only the "/send-currency-data" path is handled, and every other message is ignored.
        if (event.getPath().equals("/send-currency-data")) {
            final StorageDirectory fileUtil = new StorageDirectory(this, 5);
            AppLogger.log("ExchangeActivity", " path: " + fileUtil.getFilePath("/USD.json"));
            // The payload is decoded with the platform default charset and written to USD.json;
            // the read that follows is only logged.
            JsonFileUtil.writeFile(new String(event.getData()), fileUtil.getFilePath("/USD.json"));
            String json = JsonFileUtil.readFile(fileUtil.getFilePath("/USD.json"));
            AppLogger.log("ExchangeActivity", "json: " + json);
            // The refresh is posted through the handler so the views are touched on the activity's
            // thread.
            handler.post(new Runnable() {
                public void run() {
                    showRateUpdateTime();
                    recalculateRate();
                }
            });
        }
    }
}
