package com.bellatia.calc.billing;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.w_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.b0_2;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.g0_2;
import com.android.billingclient.api.h_2;
import com.google.android.gms.internal.play_billing.zzco;
import com.bellatia.calc.ui.activity.base.BillingAdBaseActivity;

import app.backup.Logger;
import app.backup.CurrencyOptionsCallback;
import app.path.PurchaseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import collect.ImmutableLists;

import params.RequestParams;

import purchases.ActivityCallback;
import purchases.PurchaseListHolder;
import purchases.PurchaseQueryListener;

/**
 * Query chain: create starts the connection. A successful setup requests subscription details and
 * purchases. The first details response requests the in-app details, and the second notifies the
 * activity.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, ProductDetailsResponseListener  {

    public static volatile BillingClientLifecycle instance;

    public final Application application;
    public c_2 billingClient;
    public ActivityCallback activity;

    public final PurchaseListHolder allPurchases = new PurchaseListHolder();
    public final b0_2 purchaseHistory = new b0_2();

    // Maps of product id to ProductDetails
    public final b0_2 subsProductMap = new b0_2();
    public final b0_2 inAppProductMap = new b0_2();

    /**
     * The activity is told about purchases only after both flags are true.
     */
    public boolean inAppReady = false;
    public boolean subsReady = false;

    public Purchase inAppPurchase = null;
    public Purchase subsPurchase = null;

    /**
     * Set once the in-app details query is sent, so a later details response goes to the activity
     * instead of querying again.
     */
    public boolean inAppQueried = false;

    public BillingClientLifecycle(Application app) {
        this.application = app;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create(@NonNull ActivityCallback activity) {
        Logger.debug("ON_CREATE", "BillingLifecycle");

        this.activity = activity;

        Application application = this.application;
        a_2 builder = new a_2(application);
        builder.c = this;
        PendingPurchasesParams pendingPurchasesParams = new PendingPurchasesParams();
        // Field a must be true, or the check below throws.
        pendingPurchasesParams.a = true;
        pendingPurchasesParams.b = false;
        builder.a = pendingPurchasesParams;
        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.a == null || !builder.a.a) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        c_2 client;
        if (builder.c != null) {
            PendingPurchasesParams params = builder.a;
            PurchasesUpdatedListener listener = builder.c;
            if (builder.a()) {
                client = new g0_2(params, application, listener);
            } else {
                client = new c_2(params, application, listener);
            }
        } else {
            PendingPurchasesParams params = builder.a;
            if (builder.a()) {
                client = new g0_2(params, application);
            } else {
                client = new c_2(params, application);
            }
        }
        billingClient = client;

        // The connection is started only when K0() reports false; this object receives the setup
        // result.
        if (billingClient.K0() == false) {
            Logger.debug("BillingClient: Start connection...", "BillingLifecycle");
            billingClient.O0(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Logger.debug("ON_DESTROY", "BillingLifecycle");
        // Closing happens only when K0() is true; the next create builds a new client.
        if (billingClient.K0()) {
            Logger.debug("BillingClient can only be used once -- closing connection", "BillingLifecycle");
            billingClient.J0();
        }
    }

    @SuppressWarnings("unchecked")
    public final ProductDetails findProductDetails(String productId) {
        Map<String, ProductDetails> productMap;
        // Only "calc_no_ads" is looked up among in-app details; any other id goes to the
        // subscription map. Before details arrive, d() may be null, and then null is returned.
        if (productId.equals("calc_no_ads"))
            productMap = (Map<String, ProductDetails>) inAppProductMap.d();
        else
            productMap = (Map<String, ProductDetails>) subsProductMap.d();
        if (productMap == null)
            return null;

        return productMap.get(productId);
    }

    public final void handlePurchase(Purchase purchase, String purchaseType) {
        // A null purchaseType marks both kinds ready at once, as for purchases coming through
        // onPurchasesUpdated. A type other than "inapp" or "subs" changes no flag.
        if (purchaseType == null) {
            inAppReady = true;
            subsReady = true;

        } else if (purchaseType.equals("inapp")) {
            inAppPurchase = purchase;
            inAppReady = true;

        } else if (purchaseType.equals("subs")) {
            subsPurchase = purchase;
            subsReady = true;
        }

        if (purchase != null) {
            Logger.debug("handlePurchase, sku: "
                            + (purchase.a().size() > 0 ? purchase.a().get(0) : "none")
                            + ", purchase state: "
                            + purchase.b(),
                    "BillingLifecycle");
            // state 1 is a completed purchase
            if (purchase.b() == 1) {
                Logger.debug("handlePurchase, purchased: "
                                + (purchase.a().size() > 0 ? purchase.a().get(0) : "none"),
                        "BillingLifecycle");

                // A missing "acknowledged" key counts as acknowledged, so only an explicit false
                // sends an acknowledgement request.
                if (purchase.c.optBoolean("acknowledged", true) != true) {
                    String token = purchase.c();
                    // A missing token throws here, which stops the rest of this call, including
                    // the activity notification.
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    RequestParams params = new RequestParams(3);
                    params.value = token;

                    billingClient.H0(params, new PurchaseHandler());
                }
            }
        }

        // The subscription purchase takes preference, then the in-app purchase, then the purchase
        // passed in, which may be null.
        if (activity != null && inAppReady && subsReady) {
            if (subsPurchase != null)
                ((BillingAdBaseActivity) activity).onHandlePurchase(subsPurchase);
            else if (inAppPurchase != null)
                ((BillingAdBaseActivity) activity).onHandlePurchase(inAppPurchase);
            else
                ((BillingAdBaseActivity) activity).onHandlePurchase(purchase);
        }
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        Logger.debug("onBillingSetupFinished: " + responseCode + " " + debugMessage, "BillingLifecycle");
        // Only subscription details are requested here; the in-app request follows from the first
        // details response.
        if (responseCode == 0) {
            // The BillingClient is ready. You can query purchases here.
            // This doesn't mean that your app is set up correctly in the console -- it just
            // confirms that the connection between Google Play and the app.

            Logger.debug("queryProductDetails", "BillingLifecycle");
            CurrencyOptionsCallback currencyOptions = new CurrencyOptionsCallback();
            currencyOptions.productId = "calc_no_ads_subs";
            currencyOptions.productType = "subs";

            w_2 paramsBuilder = new w_2();
            paramsBuilder.v(ImmutableLists.of(currencyOptions.build()));
            // Throws when the product list was not set on the builder.
            if ((zzco) paramsBuilder.c == null) {
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            }
            com.android.billingclient.api.w_2 queryProductDetailsParams =
                    new com.android.billingclient.api.w_2(paramsBuilder);

            Logger.debug("queryProductDetailsAsync[subs]", "BillingLifecycle");
            billingClient.M0(queryProductDetailsParams, this);

            queryPurchases();

        } else {
            if (activity != null) {
                activity.onBillingSetupFailed(responseCode);
            }
        }
    }

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetails) {
            /*
             * Contains the list of ProductDetails that are included in the ProductDetails
             * returned from the Google Play Billing Library.
             */
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        if (responseCode != 0) {
            Logger.debug("onProductDetailsResponse: " + responseCode + " " + debugMessage, "BillingLifecycle");

        } else {
            Logger.debug("onProductDetailsResponse, code: "+responseCode+", list count: "+productDetails.size()+", debugMsg: "+debugMessage, "BillingLifecycle");
            Map<String, ProductDetails> productMap = new HashMap<>();
            // If any returned product is "inapp", the whole map goes to the in-app map. Otherwise,
            // including for an empty list, it replaces the subscription map.
            boolean isInApp = false;
            for (ProductDetails productDetail : productDetails) {
                if (productDetail.d.equals("inapp"))
                    isInApp = true;

                productMap.put(productDetail.c, productDetail);
            }

            if (isInApp)
                inAppProductMap.h(productMap);
            else
                subsProductMap.h(productMap);
        }

        // This runs after a failed response too. The first response triggers the in-app query
        // once; the second passes its own response code to the activity.
        if (inAppQueried == false) {
            inAppQueried = true;

            CurrencyOptionsCallback currencyOptions = new CurrencyOptionsCallback();
            currencyOptions.productId = "calc_no_ads";
            currencyOptions.productType = "inapp";

            w_2 paramsBuilder = new w_2();
            paramsBuilder.v(ImmutableLists.of(currencyOptions.build()));
            if ((zzco) paramsBuilder.c == null) {
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            }
            com.android.billingclient.api.w_2 queryProductDetailsParams =
                    new com.android.billingclient.api.w_2(paramsBuilder);
            Logger.debug("queryProductDetailsAsync[inapp] in onProductDetailsResponse", "BillingLifecycle");
            billingClient.M0(queryProductDetailsParams, this);

        } else {
            if (activity != null)
                ((BillingAdBaseActivity) activity).onQueryProductDetails(responseCode);
        }
    }

    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult == null) {
            Logger.error("onPurchasesUpdated: null BillingResult", "BillingLifecycle");
            return;
        }

        int responseCode = billingResult.a;
        Logger.debug("onPurchasesUpdated: $responseCode $debugMessage", "BillingLifecycle");
        switch (responseCode) {
            // Only OK reaches processPurchases. It passes a null type, so both ready flags get
            // set; other codes are only logged.
            case 0: // OK
                if (purchases == null) {
                    Logger.debug("onPurchasesUpdated: null purchase list", "BillingLifecycle");
                    processPurchases(null, null);
                } else {
                    processPurchases(null, purchases);
                }
                break;
            case 1: // user canceled
                Logger.debug("onPurchasesUpdated: User canceled the purchase", "BillingLifecycle");
                break;
            case 5: // developer error
                Logger.error("onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.", "BillingLifecycle");
                break;
            case 7: // item already owned
                Logger.debug("onPurchasesUpdated: The user already owns this item", "BillingLifecycle");
                break;
        }
    }

    public final void processPurchases(String purchaseType, @Nullable List<Purchase> purchases) {
        if (purchases != null) {
            Logger.debug("processPurchases: " + purchases.size() + " purchase(s)", "BillingLifecycle");
        } else {
            Logger.debug("processPurchases: with no purchases", "BillingLifecycle");
        }
        // Both holders receive the list even when it is null.
        allPurchases.h(purchases);
        purchaseHistory.h(purchases);

        if (purchases != null) {
            int acknowledgedCount = 0;
            int unacknowledgedCount = 0;
            for (Purchase purchase : purchases) {
                if (purchase.c.optBoolean("acknowledged", true)) {
                    ++acknowledgedCount;
                } else {
                    ++unacknowledgedCount;
                }

                // Each purchase goes through handlePurchase, so once both flags are set the
                // activity can be notified once per purchase.
                handlePurchase(purchase, purchaseType);
            }

            Logger.debug("logAcknowledgementStatus: acknowledged=" + acknowledgedCount +
                    " unacknowledged=" + unacknowledgedCount, "BillingLifecycle");

            // An empty list still calls handlePurchase once with null, so the ready flag is set
            // and the activity can be notified. A null list sets no flag.
            if (acknowledgedCount == 0 && unacknowledgedCount == 0) {
                handlePurchase(null, purchaseType);
            }
        }
    }

    public final void launchBillingFlow(Activity activity, h_2 params) {
        // Not being ready is only logged; L0 is still called.
        if (!billingClient.K0()) {
            Logger.error("launchBillingFlow: BillingClient is not ready", "BillingLifecycle");
        }
        BillingResult billingResult = billingClient.L0(activity, params);
        Logger.debug("launchBillingFlow: BillingResponse " + billingResult.a + " " + billingResult.b,
                "BillingLifecycle");
    }

    public final void queryPurchases() {
        // Not being ready is only logged here too; both queries are still sent.
        if (!billingClient.K0()) {
            Logger.error("queryPurchases: BillingClient is not ready", "BillingLifecycle");
        }

        Logger.debug("queryPurchases: INAPP", "BillingLifecycle");
        // The listener's second argument is 0 for the in-app query and 1 for the subscription
        // query.
        RequestParams inAppParams = new RequestParams(6);
        inAppParams.value = "inapp";
        billingClient.N0(
                new RequestParams(inAppParams),
                new PurchaseQueryListener(this, 0));

        Logger.debug("queryPurchases: SUBS", "BillingLifecycle");
        RequestParams subsParams = new RequestParams(6);
        subsParams.value = "subs";
        billingClient.N0(
                new RequestParams(subsParams),
                new PurchaseQueryListener(this, 1));
    }
}
