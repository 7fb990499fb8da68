/* Stand-in (stubs/): replaces Google Play Billing (com.android.billingclient:billing, not served here); only the members the app calls. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    final String productType;
    private final long purchaseTime = System.currentTimeMillis();

    private Purchase(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /** A bought, acknowledged purchase, as the stand-in hands out when a test set it to paid. */
    static Purchase paid(String productId, String productType) {
        return new Purchase(productId, productType);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return "token-" + productId;
    }

    public String getOrderId() {
        return "order-" + productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return true;
    }

    @Override
    public String toString() {
        return "Purchase(" + productId + ")";
    }
}
