/*
 * Wraps one BillingClient, with this object as its purchase listener, behind the callback
 * interfaces of the older screens. startSetup must finish before queryInventoryAsync,
 * launchPurchaseFlow or consume, which each check that the client is ready. A purchase flow stores
 * its listener, fetches the product's details, caches the formatted price and launches the store's
 * flow. onPurchasesUpdated then hands the outcome to that listener and clears it. Results cross
 * over as IabResult and Purchase wrappers.
 */
package com.bellatia.iabhelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older screens' in-app billing helper, on the Play Billing client: setup connects the
 * client, the inventory is the in-app purchase query, a purchase flow is launchBillingFlow and
 * ends with its result, consume is consumeAsync. The public key is not used by the client.
 */
public class IabHelper implements PurchasesUpdatedListener {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final BillingClient client;
    /**
     * Formatted prices keyed by product id; they are filled only when a purchase flow fetches
     * details, and getPrice reads them.
     */
    private final Map<String, String> prices = new HashMap<>();
    /**
     * Listener of the one purchase flow under way, null when none is; launchPurchaseFlow refuses a
     * second flow while it is set.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The client reports purchase changes to this object's onPurchasesUpdated; pending
        // purchases are enabled for one-time products.
        client = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Keeps the client's response code unchanged, so 0 stays success in IabResult.
     */
    private static IabResult result(BillingResult billingResult) {
        return new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        client.startConnection(billingResult -> listener.onIabSetupFinished(result(billingResult)));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final OnQueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        if (!client.isReady()) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        // Only in-app products are listed. Each becomes a Purchase in the Inventory under its
        // first product id, and a later one with the same id replaces the earlier.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, list) -> {
            Inventory inventory = new Inventory();
            for (com.android.billingclient.api.Purchase purchase : list) {
                inventory.addPurchase(new Purchase("inapp", purchase));
            }
            listener.onQueryInventoryFinished(result(billingResult), inventory);
        });
    }

    public void launchPurchaseFlow(final Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        if (!client.isReady()) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        // A second call before onPurchasesUpdated has run throws, so one listener never receives
        // another flow's result.
        if (purchaseListener != null) {
            throw new IabAsyncInProgressException("A purchase flow is in progress.");
        }
        // Set before the details query, so a failed query also reaches this listener through
        // onPurchasesUpdated.
        purchaseListener = listener;
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku).setProductType("inapp").build())).build();
        client.queryProductDetailsAsync(params, (billingResult, details) -> {
            // With no details for the id, the flow ends at once: onPurchasesUpdated with a null
            // list reports a failure and frees the flow slot.
            if (details.isEmpty()) {
                onPurchasesUpdated(billingResult, null);
                return;
            }
            ProductDetails productDetails = details.get(0);
            prices.put(productDetails.getProductId(), productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails).build())).build());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        // The listener is taken and cleared before it is called, so the callback may start a new
        // flow; updates arriving with no flow pending are dropped.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener == null) {
            return;
        }
        // Only the first purchase in the list is reported.
        if (billingResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            listener.onIabPurchaseFinished(result(billingResult), new Purchase("inapp", purchases.get(0)));
        } else {
            // A code of 0 with no purchase is reported as code 6, so the caller never sees success
            // without a Purchase. For example, code 1 gives IabResult(1, message) and a null
            // purchase.
            int code = billingResult.getResponseCode() == 0 ? 6 : billingResult.getResponseCode();
            listener.onIabPurchaseFinished(new IabResult(code, billingResult.getDebugMessage()), null);
        }
    }

    /** The client reports purchases through its listener, not through activity results. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The price of a product whose details a purchase flow fetched, else "". */
    public String getPrice(String sku, String type) {
        String price = prices.get(sku);
        return price == null ? "" : price;
    }

    public void consume(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabException {
        if (!client.isReady()) {
            throw new IabException(6, "IAB helper is not set up.");
        }
        // Consumes by the purchase's token; the listener gets the same Purchase back with the
        // converted result.
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(),
                (billingResult, token) -> listener.onConsumeFinished(purchase, result(billingResult)));
    }

    public void dispose() {
        client.endConnection();
    }
}
