/* Stand-in (stubs/): replaces Google Play Billing (com.android.billingclient:billing, not served here); only the members the app calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Setup succeeds, purchase queries return the purchases this stand-in made (none unless a test
 * switched it to paid), product details come back for the products asked for, and a purchase flow
 * ends as cancelled (not bought). Only test code sets {@link #testPaid}; then a purchase flow ends
 * as bought. Every answer is posted to the main thread, as the real library does.
 */
public class BillingClient {
    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** Set only by tests: a purchase flow then ends as bought. */
    public static boolean testPaid = false;
    /** Purchases made while {@link #testPaid} was set; tests clear it. */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!testPaid) {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not bought"), null));
            return ok();
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        Purchase purchase = Purchase.paid(details.getProductId(), details.getProductType());
        testPurchases.add(purchase);
        handler.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(ProductDetails.of(product.productId, product.productType));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(ok(), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : testPurchases) {
            if (purchase.productType.equals(params.productType)) {
                list.add(purchase);
            }
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(ok(), list));
    }

    /** A consumed purchase is no longer owned. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        testPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        handler.post(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }
}
