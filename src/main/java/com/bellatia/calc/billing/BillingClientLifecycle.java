/*
 * Connects to Google Play Billing, loads product details and current purchases, and passes results
 * to the ActivityCallback given to create. After create starts the connection,
 * onBillingSetupFinished requests the subscription product details and calls queryPurchases. The
 * first product-details response then requests the in-app details, and the second response goes to
 * the activity. handlePurchase, reached from processPurchases, acknowledges completed purchases
 * and waits until both the in-app and the subscription flags are set before notifying the
 * activity. Product maps and purchase lists are published through LiveData, whose postValue
 * delivers them on the main thread.
 */
package com.bellatia.calc.billing;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bellatia.calc.ui.activity.base.BillingAdBaseActivity;

import app.backup.Logger;
import app.path.PurchaseHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import purchases.ActivityCallback;
import purchases.PurchaseQueryListener;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, ProductDetailsResponseListener  {

    public static volatile BillingClientLifecycle instance;

    public final Application application;
    public BillingClient billingClient;
    /**
     * Receives billing errors and purchase results. handlePurchase and onProductDetailsResponse
     * cast it to BillingAdBaseActivity, so it must be one, or the cast throws. While it is null,
     * those notifications are skipped.
     */
    public ActivityCallback activity;

    /**
     * processPurchases gives both lists the same value, including null when an update carried no
     * list.
     */
    public final MutableLiveData<List<Purchase>> allPurchases = new MutableLiveData<>();
    public final MutableLiveData<List<Purchase>> purchaseHistory = new MutableLiveData<>();

    // Maps of product id to ProductDetails
    public final MutableLiveData<Map<String, ProductDetails>> subsProductMap = new MutableLiveData<>();
    public final MutableLiveData<Map<String, ProductDetails>> inAppProductMap = new MutableLiveData<>();

    /**
     * handlePurchase sets these once a result for the matching purchase type has been seen, and a
     * null type sets both. The activity is notified only when both are true, so the in-app and
     * subscription queries can finish in either order.
     */
    public boolean inAppReady = false;
    public boolean subsReady = false;

    /**
     * These hold the latest purchase recorded for each type. When both are present, the
     * subscription one is reported to the activity.
     */
    public Purchase inAppPurchase = null;
    public Purchase subsPurchase = null;

    /**
     * Steers the two-step product details chain. While it is false, the next response is taken as
     * the subscription one and triggers the in-app query; after that, each response goes to the
     * activity. This class only ever sets it to true.
     */
    public boolean inAppQueried = false;

    public BillingClientLifecycle(Application app) {
        this.application = app;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create(@NonNull ActivityCallback activity) {
        Logger.debug("ON_CREATE", "BillingLifecycle");

        this.activity = activity;

        // A new client is built on every call and replaces the field. Its purchase updates arrive
        // in onPurchasesUpdated, and pending purchases are enabled for one-time products.
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        // The connection is started only when the client is not ready; this object receives the
        // setup result.
        if (billingClient.isReady() == false) {
            Logger.debug("BillingClient: Start connection...", "BillingLifecycle");
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Logger.debug("ON_DESTROY", "BillingLifecycle");
        // Closing happens only when the client is ready; the next create builds a new client.
        if (billingClient.isReady()) {
            Logger.debug("BillingClient can only be used once -- closing connection", "BillingLifecycle");
            billingClient.endConnection();
        }
    }

    public final ProductDetails findProductDetails(String productId) {
        Map<String, ProductDetails> productMap;
        // Only "calc_no_ads" is looked up among in-app details; any other id goes to the
        // subscription map. Before details arrive, the value may be null, and then null is returned.
        if (productId.equals("calc_no_ads"))
            productMap = inAppProductMap.getValue();
        else
            productMap = subsProductMap.getValue();
        if (productMap == null)
            return null;

        return productMap.get(productId);
    }

    /**
     * Records a purchase under its type, acknowledges it if it is completed, then reports one
     * purchase to the activity. A null purchaseType marks both types ready, which is what
     * onPurchasesUpdated passes through processPurchases. Example: handlePurchase(A, "inapp")
     * stores A and sets only inAppReady, so nothing is reported. A following handlePurchase(null,
     * "subs") then sets subsReady, finds no subscription, and reports A.
     */
    public final void handlePurchase(Purchase purchase, String purchaseType) {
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

        // A null purchase stands for an empty query result and only updates the ready flags above.
        if (purchase != null) {
            Logger.debug("handlePurchase, sku: "
                            + (purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "none")
                            + ", purchase state: "
                            + purchase.getPurchaseState(),
                    "BillingLifecycle");
            // state 1 is a completed purchase
            if (purchase.getPurchaseState() == 1) {
                Logger.debug("handlePurchase, purchased: "
                                + (purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "none"),
                        "BillingLifecycle");

                // Only an unacknowledged purchase sends an acknowledgement request.
                if (purchase.isAcknowledged() != true) {
                    String token = purchase.getPurchaseToken();
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();

                    // Acknowledgement runs asynchronously, with its result going to a new
                    // PurchaseHandler. It does not hold up the notification below.
                    billingClient.acknowledgePurchase(params, new PurchaseHandler());
                }
            }
        }

        // Preference order is the stored subscription, then the stored in-app purchase, then the
        // purchase just passed, which may be null.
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
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.debug("onBillingSetupFinished: " + responseCode + " " + debugMessage, "BillingLifecycle");
        // Response code 0 is BillingResponseCode.OK. With any other code the activity gets the
        // code and no queries are made.
        if (responseCode == 0) {
            // The BillingClient is ready. You can query purchases here.
            // This doesn't mean that your app is set up correctly in the console -- it just
            // confirms that the connection between Google Play and the app.

            Logger.debug("queryProductDetails", "BillingLifecycle");
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("calc_no_ads_subs").setProductType("subs").build()))
                    .build();

            Logger.debug("queryProductDetailsAsync[subs]", "BillingLifecycle");
            // The response comes back to onProductDetailsResponse, which then starts the in-app
            // details query.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);

            // Purchases are queried alongside product details, and neither waits for the other.
            queryPurchases();

        } else {
            if (activity != null) {
                activity.showBillingError(responseCode);
            }
        }
    }

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetails) {
            /*
             * Contains the list of ProductDetails that are included in the ProductDetails
             * returned from the Google Play Billing Library.
             */
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (responseCode != 0) {
            Logger.debug("onProductDetailsResponse: " + responseCode + " " + debugMessage, "BillingLifecycle");

        } else {
            Logger.debug("onProductDetailsResponse, code: "+responseCode+", list count: "+productDetails.size()+", debugMsg: "+debugMessage, "BillingLifecycle");
            Map<String, ProductDetails> productMap = new HashMap<>();
            // The whole map goes to the in-app LiveData if any entry has type inapp, and otherwise
            // to the subscription one. An empty OK response therefore replaces the subscription
            // map with an empty map.
            boolean isInApp = false;
            for (ProductDetails productDetail : productDetails) {
                if (productDetail.getProductType().equals("inapp"))
                    isInApp = true;

                productMap.put(productDetail.getProductId(), productDetail);
            }

            if (isInApp)
                inAppProductMap.postValue(productMap);
            else
                subsProductMap.postValue(productMap);
        }

        // This runs whether or not the response succeeded. A failed subscription query still leads
        // to the in-app query, and the activity receives the second response's code.
        if (inAppQueried == false) {
            inAppQueried = true;

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("calc_no_ads").setProductType("inapp").build()))
                    .build();
            Logger.debug("queryProductDetailsAsync[inapp] in onProductDetailsResponse", "BillingLifecycle");
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);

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

        int responseCode = billingResult.getResponseCode();
        Logger.debug("onPurchasesUpdated: $responseCode $debugMessage", "BillingLifecycle");
        switch (responseCode) {
            case 0: // OK
                // Both branches pass a null type, so each purchase marks both types ready in
                // handlePurchase. A null list is only posted to the LiveData fields, and no
                // purchase is handled.
                if (purchases == null) {
                    Logger.debug("onPurchasesUpdated: null purchase list", "BillingLifecycle");
                    processPurchases(null, null);
                } else {
                    processPurchases(null, purchases);
                }
                break;
            // Codes 1, 5 and 7 are only logged and the activity is not told. Any other code is
            // ignored.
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

    /**
     * Posts the list to both LiveData fields, then hands each purchase, with the given type, to
     * handlePurchase.
     */
    public final void processPurchases(String purchaseType, @Nullable List<Purchase> purchases) {
        if (purchases != null) {
            Logger.debug("processPurchases: " + purchases.size() + " purchase(s)", "BillingLifecycle");
        } else {
            Logger.debug("processPurchases: with no purchases", "BillingLifecycle");
        }
        allPurchases.postValue(purchases);
        purchaseHistory.postValue(purchases);

        if (purchases != null) {
            int acknowledgedCount = 0;
            int unacknowledgedCount = 0;
            for (Purchase purchase : purchases) {
                if (purchase.isAcknowledged()) {
                    ++acknowledgedCount;
                } else {
                    ++unacknowledgedCount;
                }

                handlePurchase(purchase, purchaseType);
            }

            Logger.debug("logAcknowledgementStatus: acknowledged=" + acknowledgedCount +
                    " unacknowledged=" + unacknowledgedCount, "BillingLifecycle");

            // An empty list still calls handlePurchase once with a null purchase. This sets the
            // type's ready flag so the activity can be notified even when nothing is owned.
            if (acknowledgedCount == 0 && unacknowledgedCount == 0) {
                handlePurchase(null, purchaseType);
            }
        }
    }

    public final void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Not being ready is only logged; the flow is still launched.
        if (!billingClient.isReady()) {
            Logger.error("launchBillingFlow: BillingClient is not ready", "BillingLifecycle");
        }
        // Only the launch result is logged here; the purchase outcome arrives later through
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        Logger.debug("launchBillingFlow: BillingResponse " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage(),
                "BillingLifecycle");
    }

    /**
     * Starts the in-app and subscription purchase queries without waiting for either. Each
     * listener gets this object and 0 for in-app or 1 for subscriptions. Not being ready is only
     * logged.
     */
    public final void queryPurchases() {
        if (!billingClient.isReady()) {
            Logger.error("queryPurchases: BillingClient is not ready", "BillingLifecycle");
        }

        Logger.debug("queryPurchases: INAPP", "BillingLifecycle");
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                new PurchaseQueryListener(this, 0));

        Logger.debug("queryPurchases: SUBS", "BillingLifecycle");
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                new PurchaseQueryListener(this, 1));
    }
}
