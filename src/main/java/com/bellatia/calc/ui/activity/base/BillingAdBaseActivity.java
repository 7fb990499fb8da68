/*
 * Connects an activity to the process-wide billing client and turns its callbacks into purchase
 * results. initBillingLifecycle must run first, because onQueryProductDetails and buyPremiumSubs
 * work through the billingClientLifecycle field it sets. onQueryProductDetails reads the loaded
 * product details and saves the one-time price and the month and year subscription prices, periods
 * and offer tokens into shared preferences. The static helpers at the end read those saved values
 * back to build purchase tokens and price text. onHandlePurchase sends each purchase either to
 * onPurchaseResult or, while a restore is flagged, to onRestorePurchase.
 */
package com.bellatia.calc.ui.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import app.backup.Logger;
import app.calc.prefs.StringUtils;
import purchases.ActivityCallback;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;
import com.bellatia.calc.R;
import com.bellatia.calc.billing.BillingClientLifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must implement onPurchaseResult, and can override onRestorePurchase, onError and
 * showBillingError to react to billing events.
 */
public abstract class BillingAdBaseActivity extends AdBaseActivity implements ActivityCallback {
    public static final int DEFAULT_INT = 0;
    /**
     * Stays null until initBillingLifecycle runs, then points at the shared
     * BillingClientLifecycle.instance rather than a per-activity client.
     */
    public BillingClientLifecycle billingClientLifecycle = null;
    public final Handler handler2 = new Handler();
    /**
     * Counts delayed retries of onQueryProductDetails while product details are still missing.
     * Nothing in this class resets it, so the retries are counted over the activity's whole life.
     */
    public int retryCount = 0;
    /**
     * While true, the next purchase passed to onHandlePurchase counts as a restore instead of a
     * new purchase.
     */
    public boolean doingRestore = false;

    @Override
    public void onDestroy() {
        // Calls destroy on the shared lifecycle object only when this activity had attached to it
        // through initBillingLifecycle.
        BillingClientLifecycle billingClientLifecycle = this.billingClientLifecycle;
        if (billingClientLifecycle != null) {
            billingClientLifecycle.destroy();
        }
        super.onDestroy();
    }

    /**
     * purchased is true only for a purchase whose state is purchased. A null purchase arrives as
     * (false, null).
     */
    public abstract void onPurchaseResult(boolean purchased, Purchase purchase);

    public void onRestorePurchase(Purchase purchase) {
    }

    public void onError(int errorCode, String message) {
        Logger.e("onError, errorCode: " + errorCode + ", message: " + message, "BillingAdBaseActivity");
    }

    @Override // purchases.ActivityCallback
    public void showBillingError(int errorCode) {
    }

    /**
     * The first call creates or reuses the singleton and calls create(this) on it. Every later
     * call on the same activity only queries purchases again.
     */
    public final void initBillingLifecycle() {
        if (this.billingClientLifecycle == null) {
            Application application = getApplication();
            // Double-checked locking on the class, so two activities starting at once build at
            // most one client for the Application.
            if (BillingClientLifecycle.instance == null) {
                synchronized (BillingClientLifecycle.class) {
                    if (BillingClientLifecycle.instance == null) {
                        BillingClientLifecycle.instance = new BillingClientLifecycle(application);
                    }
                }
            }
            BillingClientLifecycle billingClientLifecycle = BillingClientLifecycle.instance;
            this.billingClientLifecycle = billingClientLifecycle;
            billingClientLifecycle.create(this);
            return;
        }
        this.billingClientLifecycle.queryPurchases();
    }

    /**
     * The restore flag takes precedence: while it is set, the purchase goes to onRestorePurchase
     * whatever its state, even when it is null.
     */
    public final void onHandlePurchase(Purchase purchase) {
        Logger.d("onHandlePurchase: " + purchase + ", mDoingRestore: " + this.doingRestore, "BillingAdBaseActivity");
        if (!this.doingRestore) {
            if (purchase != null) {
                // In Play Billing, state 1 is PurchaseState.PURCHASED, so pending or unspecified
                // purchases report false.
                onPurchaseResult(purchase.getPurchaseState() == 1, purchase);
                return;
            } else {
                onPurchaseResult(false, null);
                return;
            }
        }
        // The flag is cleared before the callback, so only one purchase per restore request is
        // treated as restored.
        this.doingRestore = false;
        onRestorePurchase(purchase);
    }

    /**
     * Product details load asynchronously, so while the in-app map is still null the method
     * reschedules itself on handler2.
     */
    public final void onQueryProductDetails(int requestCode) {
        if (this.billingClientLifecycle.inAppProductMap.getValue() == null) {
            int count = this.retryCount;
            // Trace: retryCount 0, 1 and 2 each post a retry one second later and then increment,
            // and at 3 it stops. That gives at most three retries, after which nothing is cached.
            if (count <= 2) {
                Logger.d("onQueryProductDetails, retry in a second", "BillingAdBaseActivity");
                this.handler2.postDelayed(() -> onQueryProductDetails(requestCode), 1000L);
                this.retryCount = count + 1;
            }
        } else {
            // Saves the one-time "calc_no_ads" price in micros and as formatted text, but only
            // when the product has one-time offer details.
            ProductDetails findProductDetails = this.billingClientLifecycle.findProductDetails("calc_no_ads");
            Objects.toString(findProductDetails);
            if (findProductDetails != null) {
                OneTimePurchaseOfferDetails offerInfo = findProductDetails.getOneTimePurchaseOfferDetails();
                if (offerInfo != null) {
                    Context applicationContext = getApplicationContext();
                    if (applicationContext != null) {
                        SharedPreferences.Editor editor = StringUtils.getEditor(applicationContext, 0);
                        editor.putLong("onetime_price_amount_micros", offerInfo.getPriceAmountMicros());
                        editor.putString("onetime_price_formatted", offerInfo.getFormattedPrice());
                        editor.apply();
                    }
                }
            }
            ProductDetails findProductDetails2 = this.billingClientLifecycle.findProductDetails("calc_no_ads_subs");
            Objects.toString(findProductDetails2);
            if (findProductDetails2 != null) {
                // Handles the "calc_no_ads_subs" product. The work is skipped when it has no
                // offers, so values saved earlier are left as they are.
                List<SubscriptionOfferDetails> subscriptionOffers = findProductDetails2.getSubscriptionOfferDetails();
                if (subscriptionOffers != null && !subscriptionOffers.isEmpty()) {
                    String monthFormattedPrice = null;
                    String monthOfferToken = null;
                    String monthTrialOfferToken = null;
                    String monthBillingPeriod = null;
                    String monthTrialPeriod = null;
                    String yearFormattedPrice = null;
                    String yearOfferToken = null;
                    String yearTrialOfferToken = null;
                    String yearBillingPeriod = null;
                    String yearTrialPeriod = null;
                    long monthPriceMicros = 0L;
                    long yearPriceMicros = 0L;
                    // Each offer is sorted by base plan ID into the month or year fields. Offers
                    // of any other base plan are ignored.
                    for (SubscriptionOfferDetails subscriptionOffer : subscriptionOffers) {
                        List<PricingPhase> pricingPhaseList = subscriptionOffer.getPricingPhases().getPricingPhaseList();
                        String basePlanId = subscriptionOffer.getBasePlanId();
                        boolean isMonthPlan = basePlanId.equals("calc-subs-1-month");
                        String offerId = subscriptionOffer.getOfferId();
                        String offerToken = subscriptionOffer.getOfferToken();
                        if (isMonthPlan) {
                            // An offer with a null offer ID is the base plan itself and supplies
                            // the plain token. Only the named trial offer supplies the trial
                            // token, and any other offer ID adds no token.
                            if (offerId != null) {
                                if (offerId.equals("calc-subs-1-month-trial")) {
                                    monthTrialOfferToken = offerToken;
                                }
                            } else {
                                monthOfferToken = offerToken;
                            }
                            // Phases from every offer of the plan write into the same fields, so
                            // the last paid phase seen sets the price, and the last free phase
                            // sets the trial period. For example, a trial offer with phases [free
                            // P1W, paid P1M] leaves trial period P1W and price period P1M.
                            for (PricingPhase pricingPhase : pricingPhaseList) {
                                long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                                String billingPeriod = pricingPhase.getBillingPeriod();
                                // A free phase only carries the trial period
                                if (priceAmountMicros > 0L) {
                                    monthFormattedPrice = pricingPhase.getFormattedPrice();
                                    monthBillingPeriod = billingPeriod;
                                    monthPriceMicros = priceAmountMicros;
                                } else {
                                    monthTrialPeriod = billingPeriod;
                                }
                            }
                        } else if (basePlanId.equals("calc-subs-1-year")) {
                            if (offerId != null) {
                                if (offerId.equals("calc-subs-1-year-trial")) {
                                    yearTrialOfferToken = offerToken;
                                }
                            } else {
                                yearOfferToken = offerToken;
                            }
                            for (PricingPhase pricingPhase2 : pricingPhaseList) {
                                long priceAmountMicros2 = pricingPhase2.getPriceAmountMicros();
                                String billingPeriod2 = pricingPhase2.getBillingPeriod();
                                if (priceAmountMicros2 > 0L) {
                                    yearFormattedPrice = pricingPhase2.getFormattedPrice();
                                    yearPriceMicros = priceAmountMicros2;
                                    yearBillingPeriod = billingPeriod2;
                                } else {
                                    yearTrialPeriod = billingPeriod2;
                                }
                            }
                        }
                    }
                    // A field still null here is written as null, and SharedPreferences treats
                    // that as removing the key. So a plan or offer missing from this query clears
                    // its earlier value, and a missing paid phase stores 0 micros.
                    SharedPreferences.Editor monthEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    monthEditor.putLong("subs_month_price_amount_micros", monthPriceMicros);
                    monthEditor.putString("subs_month_price_formatted", monthFormattedPrice);
                    monthEditor.putString("subs_month_offer_token", monthOfferToken);
                    monthEditor.putString("subs_month_offer_trial_token", monthTrialOfferToken);
                    monthEditor.putString("subs_month_billing_period", monthBillingPeriod);
                    monthEditor.putString("subs_month_trial_period", monthTrialPeriod);
                    monthEditor.apply();
                    SharedPreferences.Editor yearEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    yearEditor.putLong("subs_year_price_amount_micros", yearPriceMicros);
                    yearEditor.putString("subs_year_price_formatted", yearFormattedPrice);
                    yearEditor.putString("subs_year_offer_token", yearOfferToken);
                    yearEditor.putString("subs_year_offer_trial_token", yearTrialOfferToken);
                    yearEditor.putString("subs_year_billing_period", yearBillingPeriod);
                    yearEditor.putString("subs_year_trial_period", yearTrialPeriod);
                    yearEditor.apply();
                    getMonthOfferToken(this);
                    PreferenceManager.getDefaultSharedPreferences(this).getString("subs_month_price_formatted", "");
                    getPeriodText(this, PreferenceManager.getDefaultSharedPreferences(this).getString("subs_month_billing_period", ""));
                    getMonthSubsDesc(this);
                    getYearOfferToken(this);
                    PreferenceManager.getDefaultSharedPreferences(this).getString("subs_year_price_formatted", "");
                    getPeriodText(this, PreferenceManager.getDefaultSharedPreferences(this).getString("subs_year_billing_period", ""));
                    getYearSubsDesc(this);
                }
            }
        }
    }

    /**
     * Each failure before the flow starts is reported through onError with code 10, whether the
     * lifecycle, the subscription map or the product entry is missing.
     */
    public final void buyPremiumSubs(String offerToken) {
        if (this.billingClientLifecycle == null) {
            onError(10, "billingClientLifecycle is null");
            return;
        }
        Logger.d("buyPremiumSubs, offerToken: " + offerToken, "BillingAdBaseActivity");
        // Reads subsProductMap directly, unlike onQueryProductDetails, which uses
        // findProductDetails.
        Map<String, ProductDetails> value = this.billingClientLifecycle.subsProductMap.getValue();
        if (value != null) {
            ProductDetails productDetails = value.get("calc_no_ads_subs");
            Logger.d("buyPremiumSubs, productDetails: " + productDetails, "BillingAdBaseActivity");
            if (productDetails != null) {
                // An empty token throws instead of calling onError. Callers usually pass
                // getMonthOfferToken or getYearOfferToken, which return "" when nothing has been
                // saved.
                if (TextUtils.isEmpty(offerToken)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
                // Builds a one-product flow whose chosen offer is set by the token, which decides
                // between the trial offer and the base plan.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails).setOfferToken(offerToken).build()))
                        .build();
                this.billingClientLifecycle.launchBillingFlow(this, flowParams);
            } else {
                onError(10, "productDetails is null");
            }
        } else {
            onError(10, "productDetails map is null");
        }
    }

    /** Offer token to buy the month plan: its trial offer while one is offered, else the base plan. */
    public static String getMonthOfferToken(Context context) {
        return getOfferToken(context, "month");
    }

    public static String getYearOfferToken(Context context) {
        return getOfferToken(context, "year");
    }

    /**
     * A non-empty trial token wins. Otherwise it returns the base plan token, or "" when neither
     * was saved.
     */
    private static String getOfferToken(Context context, String plan) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String trialToken = prefs.getString("subs_" + plan + "_offer_trial_token", null);
        return trialToken != null && trialToken.length() > 0 ? trialToken : prefs.getString("subs_" + plan + "_offer_token", "");
    }

    /** The month plan's description: its stored price per billing period. */
    public static CharSequence getMonthSubsDesc(Context context) {
        return getSubsDesc(context, "month");
    }

    public static CharSequence getYearSubsDesc(Context context) {
        return getSubsDesc(context, "year");
    }

    /**
     * Fills the subs_desc string resource with the saved formatted price and the localized period
     * text. Missing values show up as empty strings.
     */
    private static CharSequence getSubsDesc(Context context, String plan) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return context.getString(R.string.subs_desc, prefs.getString("subs_" + plan + "_price_formatted", ""),
                getPeriodText(context, prefs.getString("subs_" + plan + "_billing_period", "")));
    }

    /** An ISO 8601 billing period such as "P1M" as text ("1 month"); "" for anything else. */
    public static String getPeriodText(Context context, String period) {
        // Needs a whole-string match of one count and one unit, so "P1M" passes while "P1Y2M",
        // "PT1H" or lowercase input return "".
        Matcher matcher = Pattern.compile("P(\\d+)([DWMY])").matcher(period == null ? "" : period);
        if (!matcher.matches()) {
            return "";
        }
        int count = Integer.parseInt(matcher.group(1));
        String unit = matcher.group(2);
        // The unit letter picks the plural resource. D, W and M are tested in turn, so Y falls to
        // the year case.
        int res = unit.equals("D") ? R.plurals.day_duration : unit.equals("W") ? R.plurals.week_duration
                : unit.equals("M") ? R.plurals.month_duration : R.plurals.year_duration;
        // count selects the plural form and also fills the format argument. For example, "P3M"
        // gives month_duration with quantity 3 and argument 3.
        return context.getResources().getQuantityString(res, count, count);
    }
}
