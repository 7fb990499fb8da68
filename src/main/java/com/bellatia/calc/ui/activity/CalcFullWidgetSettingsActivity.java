/*
 * Widget setup screen that either closes at once with RESULT_OK or shows ads and an offer to buy
 * the no-ads ticket. The deciding value is the AppPrefs flag read by isAppleAdAllowed. The billing
 * callbacks inherited from IabAdBaseActivity write that flag with setAppleFlag, and the purchase
 * and already-owned paths then run updatePremiumState. With the flag unset, updatePremiumState
 * tries to show an interstitial. Dismissing the interstitial opens WidgetDoneActivity under
 * request code 1013, and its returned intent becomes this screen's result. The premium menu item
 * stays hidden until an interstitial has loaded.
 */
package com.bellatia.calc.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.calc.R;
import com.bellatia.calc.app.CurrencyDownloader;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.IabAdBaseActivity;
import com.bellatia.calc.utils.Application;
import com.bellatia.iabhelper.utils.IabBroadcastReceiver;
import com.bellatia.iabhelper.utils.Purchase;
import com.bellatia.libjee.billing.BillingManager;
import com.bellatia.libjee.utils.AndroidUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.util.AppUtils;

public class CalcFullWidgetSettingsActivity extends IabAdBaseActivity implements View.OnClickListener, IabBroadcastReceiver.Listener {

    /**
     * Set in onCreateOptionsMenu and made visible by the interstitial-loaded callback, which
     * checks for null because the menu may not exist yet.
     */
    private MenuItem premiumMenuItem;
    /**
     * Assigned only when onCreate builds the full UI, which happens only when the flag is unset.
     */
    private ImageView iconView;
    /**
     * Ad loading indicator, hidden once an interstitial has loaded.
     */
    private ProgressBar progressBar;

    /**
     * While isAppleAdAllowed is false, an interstitial is shown only if the active network has one
     * ready: ADX in app mode 3, AdMob otherwise. If no ad is ready, nothing happens.
     */
    private void updatePremiumState() {
        if (AppPrefs.isAppleAdAllowed(getApplicationContext()) == false) {
            if (Application.isAppMode3()) {
                if (adxInterstitialAd != null && adxInterstitialAd.isLoaded()) {
                    tryShowInterstitial();
                }
            } else if (googleInterstitialAd != null) {
                // The AdMob ad is kept only once it has loaded, so a kept ad is ready.
                tryShowInterstitial();
            }
        } else {
            // The launching intent is handed back unchanged as the result, so the caller receives
            // whatever extras it sent.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onPremiumPurchased(final Purchase purchase) {
        // getInstance returns the BillingManager that keeps server-side paid-user records; when it
        // is null the purchase is recorded only in the local flag.
        BillingManager billingManager = CurrencyDownloader.getInstance(getApplicationContext());
        if (billingManager != null) {
            final String androidId = AndroidUtils.getAndroidId(getApplicationContext());
            // Purchase time is divided by 1000 to pass whole seconds (5000 ms becomes 5). The
            // token argument is the literal "purchaseToken".
            billingManager.addPaidUser(androidId, purchase.getProductId(), purchase.getOrderId(), "purchaseToken", purchase.getPurchaseTime() / 1000L, purchase.getPurchaseState(),
                    new BillingManager.OnAddPaidUserListener() {
                        @Override
                        public void onAddPaidUser(int response) {
                            new StringBuilder().append("[Iab] onAddPaidUser, ").append(response).toString();
                        }
                    });
        }
        // The flag is set without waiting for the server reply, so the updatePremiumState call
        // that follows sees it and finishes with RESULT_OK.
        AppPrefs.setAppleFlag(getApplicationContext(), true);
        updatePremiumState();

        ((Application) getApplication()).logEvent("widget", "buy_no_ads_ticket", Application.store.toString(), 2L);
    }

    @Override
    protected void onInventoryQueried(boolean premiumPurchased, @Nullable Purchase purchase) {
        // An inventory that reports premium is treated like a fresh purchase, except that no
        // server record is added.
        if (premiumPurchased) {
            AppPrefs.setAppleFlag(getApplicationContext(), true);
            updatePremiumState();
        } else {
            // Purchase state 0 means purchased. A non-zero state is first written to the server
            // record, and the local flag is cleared after that.
            if (purchase != null && purchase.getPurchaseState() != 0) {

                BillingManager billingManager = CurrencyDownloader.getInstance(getApplicationContext());
                if (billingManager != null) {
                    final String androidId = AndroidUtils.getAndroidId(getApplicationContext());
                    billingManager.updatePaidUser(androidId, purchase.getOrderId(), purchase.getPurchaseState(),
                            new BillingManager.OnUpdatePaidUserListener() {
                                @Override
                                public void onUpdatePaidUser(int response) {
                                    new StringBuilder().append("[Iab] onUpdatePaidUser, ").append(response).toString();
                                    // The flag is cleared only once the server update answers, and
                                    // it is done on the UI thread. If no answer arrives, the flag
                                    // keeps its old value.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppPrefs.setAppleFlag(getApplicationContext(), false);
                                        }
                                    });
                                }
                            });
                } else {
                    // With no BillingManager available, the flag is cleared at once.
                    AppPrefs.setAppleFlag(getApplicationContext(), false);
                }
            } else {
                // This branch covers no purchase at all and a state-0 purchase that the inventory
                // did not report as premium. In neither case is updatePremiumState called, so the
                // screen stays open.
                AppPrefs.setAppleFlag(getApplicationContext(), false);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyThemeColors() {
        super.applyThemeColors();

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        // The icon is tinted with the theme background colour using the configured PorterDuff
        // mode. This runs only when AndroidUtils.useNewClipboard is true.
        if (AndroidUtils.useNewClipboard) {
            iconView.setColorFilter(bgColor, AppPrefs.getBgPorterDuffMode(getApplicationContext()));
        }
        // The TargetApi annotation covers setStatusBarColor, which is reached only when isLollipop
        // is true.
        if (AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColor, 0.2f));
        }
    }

    @Override
    protected void onItemAlreadyOwned() {
        // An item that is already owned counts as premium, the same as a completed purchase.
        AppPrefs.setAppleFlag(getApplicationContext(), true);
        updatePremiumState();
    }

    @Override
    protected void onIabAsyncError() {
        // Asynchronous billing errors only show a short toast and leave the flag unchanged.
        Toast.makeText(getApplicationContext(), 2131821108, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1013 is the WidgetDoneActivity started on interstitial dismissal. Its intent is
        // forwarded as RESULT_OK whatever resultCode it returned.
        if (requestCode == 1013) {
            setResult(RESULT_OK, intent);
            finish();
        }

        // Every request code, 1013 included, is still passed to super afterwards.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492892);

        // With the flag already set, no views are built and updatePremiumState finishes the
        // activity straight away.
        if (AppPrefs.isAppleAdAllowed(getApplicationContext())) {
            updatePremiumState();
            return;
        }

        // The title joins two string resources as "first - second".
        String title = String.format("%s - %s", getString(2131821003), getString(2131821503));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.ad_progressbar);

        // Only the load and dismiss events matter here. Loading hides the progress bar and reveals
        // the premium item, and dismissing moves on to WidgetDoneActivity.
        setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                progressBar.setVisibility(View.GONE);
                if (premiumMenuItem != null) {
                    premiumMenuItem.setVisible(true);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                Intent intent = new Intent(CalcFullWidgetSettingsActivity.this, WidgetDoneActivity.class);
                // It is started for a result so that onActivityResult can close this screen when
                // it returns.
                startActivityForResult(intent, 1013);
            }
        });

        // These inherited ad containers are assigned before initAds runs at the end of onCreate.
        bannerContainer = (ViewGroup) findViewById(R.id.ad_container);
        adBannerFrame = (ViewGroup) findViewById(R.id.ad_container_layout);

        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        String message = getString(2131821093);
        // The description is a lead line, a blank line, and then two lines each starting with a
        // bullet (U+2022).
        message += "\n\n";
        message += "\u2022 " + getString(2131821092) + "\n";
        message += "\u2022 " + getString(2131821094);
        descriptionTextView.setText(message);

        ViewGroup buyView = (ViewGroup) findViewById(R.id.buy_no_ads_ticket_layout);
        // The buy button is tinted with the same background colour that applyThemeColors uses.
        ViewCompat.setBackgroundTintList(buyView, ColorStateList.valueOf(AppPrefs.getBgColor(getApplicationContext())));
        buyView.setOnClickListener(this);

        // Sets up billing through the base class; the inventory and purchase overrides in this
        // class are its callbacks.
        setupIabHelper();

        // Assigned before applyThemeColors, which uses it.
        iconView = (ImageView) findViewById(R.id.icon);
        applyThemeColors();

        // Ads are requested last, after the listener, progressBar and containers are in place, so
        // a quick load finds them all assigned.
        initAds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_no_ads_ticket_layout:
                final Intent intent = new Intent(this, MyIabActivity.class);
                // Started as a new task rather than for a result. A flag set during the purchase
                // is picked up when onStart runs again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(2131558402, menu);
        // 상단 메뉴 구성.
        premiumMenuItem = menu.findItem(R.id.premium);
        // Hidden until the interstitial-loaded callback shows it.
        premiumMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.premium:
                // Runs updatePremiumState, which finishes the screen when the flag is set and
                // otherwise tries to show the loaded interstitial.
                updatePremiumState();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Activity start and stop are reported to Google Analytics in pairs, here and in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // The flag is rechecked on every start, so coming back after buying closes this screen
        // with RESULT_OK.
        if (AppPrefs.isAppleAdAllowed(this)) {
            updatePremiumState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
