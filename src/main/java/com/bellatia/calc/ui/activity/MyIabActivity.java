/*
 * Runs the premium purchase screen with three selectable options (monthly and yearly subscription,
 * one-time product), purchase and restore buttons, an optional rewarded ad and a purchase counter.
 * Prices and billing and trial periods come from default SharedPreferences, and clicking an option
 * card sets all three checked states and rewrites the description and button texts. The purchase
 * button reads those states to call buyPremiumSubs with an offer token or to launch an in-app
 * billing flow for calc_no_ads, both through billingClientLifecycle, which onCreate starts.
 * Results return through onPurchaseResult, which stores the premium flags and finishes, and
 * onRestorePurchase.
 */
package com.bellatia.calc.ui.activity;

import app.callbacks.ActivityCallback2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import app.listeners.TipCountrySelectListener;

import com.PinkiePie;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BillingAdBaseActivity;
import com.bellatia.calc.ui.view.SubsItemSelectableView;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.ui.DialogUtils;

import app.util.AppUtils;

import app.billing.DialogCancelHandler;
import app.billing.RewardListener;
import app.billing.RewardedAdLoader;

import app.backup.CurrencyOptionsCallback;
import app.backup.Logger;

import java.util.Collections;
import java.util.Map;

import tasks.DelayedRetry;

import app.tip.ApiConfig;
import app.ui.AndroidUtils;
import app.ui.RequestManager;
import app.ui.RequestTask;

/**
 * One onClick switch serves the cards and buttons; billingClientLifecycle, doingRestore, onError
 * and initBillingLifecycle are not declared here and are inherited.
 */
public class MyIabActivity extends BillingAdBaseActivity implements View.OnClickListener {
    /**
     * The value that premType is compared with in onPurchaseResult to choose the appleFlag setter
     * over writing the premium type.
     */
    public static final int NO_PREMIUM_TYPE = 0;

    private final Handler mHandler = new Handler();

    /**
     * While this is null, a reward click shows a loading dialog instead of using an ad.
     */
    public RewardedAd rewardedAd;
    /**
     * Set to true by a reward click made while rewardedAd is null.
     */
    public boolean rewardLoadPending = false;

    public ImageView calcBgImageView;

    public TextView premiumSubsDescTextView;
    public TextView premiumSubsDetailsTextView;
    public Button purchaseSubsButton;
    public Button restorePremiumButton;
    public SubsItemSelectableView subsMonthView;
    public SubsItemSelectableView subsYearView;
    public SubsItemSelectableView oneTimeView;

    public TextView purchaseCountTextView;

    public Button rewardButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.premium_restore_btn: {
                Application app = (Application) getApplication();
                app.logItemEvent(0, "my_iab", "button_premium_restore", null);

                // Without a billing client the restore stops with error code 16 before any query;
                // the return leaves onClick entirely.
                if (billingClientLifecycle == null) {
                    onError(16, "billingClientLifecycle is null");
                    return;
                }

                Logger.debug("restorePremium", "BillingAdBaseActivity");

                // The flag is raised before queryPurchases so it is already true while that query
                // runs.
                doingRestore = true;
                billingClientLifecycle.queryPurchases();
                break;
            }
            case R.id.purchase_subs_btn: {
                Application app = (Application) getApplication();
                app.logItemEvent(0, "my_iab", "button_purchse_premium", null);

                // Month is checked first, then year; only when neither card is checked does the
                // one-time in-app path run, so the one-time card's own state is not read here.
                if (subsMonthView.checked) {
                    buyPremiumSubs(getMonthOfferToken(this));
                } else if (subsYearView.checked) {
                    buyPremiumSubs(getYearOfferToken(this));
                } else {
                    if (billingClientLifecycle == null) {
                        onError(10, "billingClientLifecycle is null");
                        return;
                    }

                    // purchase
                    Logger.debug("buyPreimumInapp", "BillingAdBaseActivity");

                    // A null map and a missing calc_no_ads entry both report error code 10 and
                    // launch nothing.
                    Map<String, ProductDetails> productDetailsMap = billingClientLifecycle.inAppProductMap.getValue();
                    if (productDetailsMap != null) {
                        ProductDetails productDetails = productDetailsMap.get("calc_no_ads");

                        Logger.debug("buyPreimumInapp, productDetails: " + productDetails, "BillingAdBaseActivity");
                        if (productDetails != null) {
                            // The flow is built for exactly one product, wrapped in a singleton
                            // list, and launched from this activity.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails).build()))
                                    .build();
                            // Launch the billing flow
                            billingClientLifecycle.launchBillingFlow(this, billingFlowParams);
                        } else {
                            onError(10, "productDetails is null");
                        }
                    } else {
                        onError(10, "productDetails map is null");
                    }
                }

                break;
            }
            case R.id.subs_month_cardview:
                // Each card click sets all three checked states, keeping exactly one card checked
                // for the purchase branch above.
                subsMonthView.setChecked(true);
                subsYearView.setChecked(false);
                oneTimeView.setChecked(false);
                premiumSubsDescTextView.setText(getMonthSubsDesc(this));
                premiumSubsDetailsTextView.setText(R.string.subs_free_trial_desc);

                // The button offers a free trial only when a non-empty monthly trial period is
                // stored; a missing key reads as empty and gives the plain purchase label.
                purchaseSubsButton.setText(PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("subs_month_trial_period", "").length() > 0
                        ? R.string.menu_free_trial
                        : R.string.menu_purchase);
                break;
            case R.id.subs_year_cardview:
                subsMonthView.setChecked(false);
                subsYearView.setChecked(true);
                oneTimeView.setChecked(false);
                premiumSubsDescTextView.setText(getYearSubsDesc(this));
                premiumSubsDetailsTextView.setText(R.string.subs_free_trial_desc);

                // Same rule as the monthly card, read from the yearly trial period key.
                purchaseSubsButton.setText(PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("subs_year_trial_period", "").length() > 0
                        ? R.string.menu_free_trial
                        : R.string.menu_purchase);
                break;
            case R.id.one_time_cardview:
                subsMonthView.setChecked(false);
                subsYearView.setChecked(false);
                oneTimeView.setChecked(true);
                premiumSubsDescTextView.setText(R.string.forever_desc);
                premiumSubsDetailsTextView.setText(R.string.one_time_purchase_desc);
                // The one-time card always shows the purchase label and the one-time descriptions.
                purchaseSubsButton.setText(R.string.menu_purchase);
                break;
            case R.id.reward_btn: {
                Application app = (Application) getApplication();
                app.logItemEvent(0, "my_iab", "button_reward", null);

                // A held ad takes the first branch; without one the click waits behind a progress
                // dialog whose listener is a DialogCancelHandler.
                if (rewardedAd != null) {
                    if (rewardedAd == null) {
                        return;
                    }
                    RewardListener listener = new RewardListener(this, 1);
                    PinkiePie.DianePie();
                } else {
                    // The pending flag is set before the dialog appears, marking that a reward was
                    // asked for while no ad was loaded.
                    rewardLoadPending = true;
                    DialogCancelHandler listener = new DialogCancelHandler(this, 0);
                    DialogUtils.showProgressDialog(this, null, getString(R.string.reward_loading), true, true, listener);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate", "MyIabActivity");

        setContentView(R.layout.activity_my_iab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Billing starts before the views are set up, so the client exists before any purchase or
        // restore click can reach it.
        initBillingLifecycle();

        subsMonthView = (SubsItemSelectableView) findViewById(R.id.subs_month_cardview);
        subsMonthView.setOnClickListener(this);
        // Each subscription card shows a period text derived from the stored billing period plus
        // the stored formatted price; missing keys give empty strings.
        subsMonthView.setText(getPeriodText(this, PreferenceManager.getDefaultSharedPreferences(this).getString("subs_month_billing_period", "")),
                PreferenceManager.getDefaultSharedPreferences(this).getString("subs_month_price_formatted", ""));

        subsYearView = findViewById(R.id.subs_year_cardview);
        subsYearView.setOnClickListener(this);
        subsYearView.setText(getPeriodText(this, PreferenceManager.getDefaultSharedPreferences(this).getString("subs_year_billing_period", "")),
                PreferenceManager.getDefaultSharedPreferences(this).getString("subs_year_price_formatted", ""));

        // The yearly discount compares the yearly price with twelve monthly prices in micros: year
        // 60,000,000 and month 10,000,000 give a rate of 0.5 and 50 percent. With both keys unset,
        // 0 divided by 0 is NaN, which the int cast turns into 0.
        long yearPriceMicros = PreferenceManager.getDefaultSharedPreferences(this).getLong("subs_year_price_amount_micros", 0L);
        long monthPriceMicros = PreferenceManager.getDefaultSharedPreferences(this).getLong("subs_month_price_amount_micros", 0L);
        double discountRate = (double) yearPriceMicros / (monthPriceMicros * 12);
        // The cast truncates toward zero, so a rate of 0.8333 gives 16 rather than 17.
        int discountPercent = (int) ((1 - discountRate) * 100);
        String discountStr = getString(R.string.d_discount, discountPercent);
        subsYearView.setDiscountText(discountStr);

        oneTimeView = (SubsItemSelectableView) findViewById(R.id.one_time_cardview);
        oneTimeView.setOnClickListener(this);
        oneTimeView.setText(getString(R.string.forever),
                PreferenceManager.getDefaultSharedPreferences(this).getString("onetime_price_formatted", ""));

        premiumSubsDescTextView = (TextView) findViewById(R.id.premium_subs_desc_textview);
        // The initial description follows the month card's checked state at this point; unchecked
        // means the yearly description.
        premiumSubsDescTextView.setText(subsMonthView.checked
                ? getMonthSubsDesc(this)
                : getYearSubsDesc(this));

        premiumSubsDetailsTextView = (TextView) findViewById(R.id.premium_subs_details_textview);
        // Likewise the details text follows the one-time card's checked state at this point.
        premiumSubsDetailsTextView.setText(oneTimeView.checked
                ? R.string.one_time_purchase_desc
                : R.string.subs_free_trial_desc);


        purchaseSubsButton = (Button) findViewById(R.id.purchase_subs_btn);
        // The initial button label uses the yearly trial period key whichever card is checked.
        purchaseSubsButton.setText(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("subs_year_trial_period", "").length() > 0
                ? R.string.menu_free_trial
                : R.string.menu_purchase);

        purchaseSubsButton.setOnClickListener(this);

        restorePremiumButton = (Button) findViewById(R.id.premium_restore_btn);
        // For a premium user the restore row is hidden entirely and the button gets no listener.
        if (AppPrefs.isPremium(getApplicationContext())) {
            findViewById(R.id.premium_restore_layout).setVisibility(View.GONE);
        } else {
            restorePremiumButton.setOnClickListener(this);
        }

        // The counter row is visible only when showAppleCountCalc is set, but the count is read
        // and filled in either way.
        findViewById(R.id.purchase_count_layout).setVisibility(
                Application.showAppleCountCalc ? View.VISIBLE : View.GONE);
        purchaseCountTextView = (TextView) findViewById(R.id.purchase_count_textview);
        Context applicationContext = getApplicationContext();
        int purchaseCount;
        if (applicationContext == null) {
            purchaseCount = 0;
        } else {
            purchaseCount = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .getInt("apple_count", 0);
        }
        // The shown count is the stored apple_count plus 1000: a stored 25 shows 1025, and a
        // missing context or key shows 1000.
        purchaseCountTextView.setText(String.valueOf(purchaseCount + 1000));

        rewardButton = (Button) findViewById(R.id.reward_btn);
        rewardButton.setOnClickListener(this);

        // Rewarded ads load only when the feature flag is on and the user is not premium. Otherwise,
        // while a reward is active, the button stays visible but is disabled and dimmed to half opacity; if
        // not, the whole reward row is hidden.
        if (Application.useRewardCalc &&
                !AppPrefs.isPremium(getApplicationContext())) {
            Logger.debug("startRewardLoad", "MyIabActivity");
            loadRewardAd();
        } else {
            if (AppPrefs.hasRewardActive(getApplicationContext())) {
                rewardButton.setText(R.string.reward_trial_ongoing);
                rewardButton.setEnabled(false);
                rewardButton.setAlpha(0.5f);
            } else {
                findViewById(R.id.reward_layout).setVisibility(View.GONE);
            }
        }

        calcBgImageView = (ImageView) findViewById(R.id.calc_bg_imageview);

        // applyThemeColors uses calcBgImageView, which is assigned just above.
        applyThemeColors();

        // getPurchaseCount
        {
            // The purchase-count request runs in a RequestTask on a new thread, so it stays off
            // the UI thread; its result goes to a CurrencyOptionsCallback built with the listener.
            ApiConfig config = ApiConfig.getInstance(this);
            TipCountrySelectListener listener = new TipCountrySelectListener(this, 13);
            String apiEntryPoint = config.apiUrl + "/getPurchaseCount.php";
            RequestManager requestManager = config.headers;
            CurrencyOptionsCallback requestTask = new CurrencyOptionsCallback(config, listener, 27);
            // This return ends onCreate without starting the request; as it is the last step,
            // nothing else is skipped.
            if (apiEntryPoint == null || apiEntryPoint.length() == 0) {
                return;
            }
            RequestTask task = new RequestTask(requestManager, apiEntryPoint, 1, null, requestTask);
            Thread thread = new Thread(task);
            // pending is cleared on the shared request manager just before the thread starts.
            requestManager.pending = false;
            thread.start();
        }
    }

    @Override
    public final void applyThemeColors() {
        // The base theme is applied first; then the background fill and status bar are set the
        // same way as on the info screen.
        super.applyThemeColors();

        int colorBright = AppPrefs.getBgColorBright(getApplicationContext());
        Drawable bgColorDrawable = new ColorDrawable(colorBright);
        calcBgImageView.setImageDrawable(bgColorDrawable);

        int colorMain = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            calcBgImageView.setColorFilter(colorMain, PorterDuff.Mode.MULTIPLY);
        }

        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(colorMain, 0.1f));
        }
    }

    @Override
    public final void onDestroy() {
        // Each lifecycle override here only logs its name under the MyIabActivity tag and
        // delegates to the base class.
        Logger.debug("onDestroy", "MyIabActivity");

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Logger.debug("onPause", "MyIabActivity");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Logger.debug("onResume", "MyIabActivity");
        super.onResume();
    }

    public final void loadRewardAd() {
        // Any exception while preparing the ad load is recorded to Crashlytics instead of
        // propagating.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAdLoader loadAdCallback = new RewardedAdLoader(this, 0);
            PinkiePie.DianePie();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public final void showBillingError(int errorCode) {
        String errMsg = null;
        // Code 0 shows nothing; any other code shows the service-unavailable text followed by the
        // code, for example "(3)" for code 3, in a dialog labelled with OK.
        if (errorCode != 0) {
            errMsg = getString(R.string.msg_billing_service_unavailable) + " (" + errorCode + ")";
            DialogUtils.showTwoButtonDialog(this, null, errMsg, false, getString(android.R.string.ok), null, false, new RewardListener(this, 0));
        }
    }

    @Override
    public final void onPurchaseResult(boolean success, Purchase purchases) {
        // Nothing happens on failure; on success a DelayedRetry is posted to the UI thread, the
        // premium type is worked out and stored, and the activity finishes.
        if (success) {
            runOnUiThread(new DelayedRetry(this, 10));

            // premType starts at 6 and each product in the purchase can overwrite it, so the last
            // matching id wins: calc_no_ads gives 2, calc_no_ads_subs gives 3, and a null purchase
            // or one with neither id keeps 6.
            int premType = 6;
            if (purchases != null) {
                purchases.getProducts().size();
                if (purchases.getProducts().size() > 0) {
                    for (String sku : purchases.getProducts()) {
                        if (sku.equals("calc_no_ads")) { // premium
                            premType = 2;
                        } else if (sku.equals("calc_no_ads_subs")) { // premium subs
                            premType = 3;
                        }
                    }
                }
            }

            Context context = getApplicationContext();
            if (context != null) {
                if (premType == NO_PREMIUM_TYPE) {
                    AppPrefs.setAppleFlag(context, true);
                } else {
                    // The premium flag and type are written in one editor and saved with apply,
                    // which writes asynchronously; the type is stored as a string such as "3".
                    SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    prefEditor.putBoolean("apple", true);
                    prefEditor.putString("premium_type", String.valueOf(premType));
                    prefEditor.apply();
                }
            }

            // End the activity if successful
            finish();
        }
    }

    @Override
    public final void onRestorePurchase(Purchase purchases) {
        // A restore counts as successful only when the result is non-null and its state is 1
        // (purchased). The follow-up is posted to the UI thread.
        boolean success = purchases != null && purchases.getPurchaseState() == 1;
        runOnUiThread(new ActivityCallback2(this, success, purchases, 5));
    }
}
