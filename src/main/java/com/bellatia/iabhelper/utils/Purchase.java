/*
 * Wraps a Play Billing purchase for the older screens. Inventory keys it by getSku, and IabHelper
 * consumes it by its token.
 */
package com.bellatia.iabhelper.utils;

/**
 * A store purchase as the older screens read it. Its state uses the old numbering: 0 purchased,
 * 1 cancelled (anything not bought).
 */
public class Purchase {
    private final String itemType;
    private final com.android.billingclient.api.Purchase purchase;

    Purchase(String itemType, com.android.billingclient.api.Purchase purchase) {
        this.itemType = itemType;
        this.purchase = purchase;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        // The first of the purchase's product ids; a purchase with several products is known by
        // that one only.
        return purchase.getProducts().get(0);
    }

    public String getProductId() {
        return getSku();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public int getPurchaseState() {
        // Any state other than PURCHASED, pending included, maps to 1.
        return purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED ? 0 : 1;
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getDeveloperPayload() {
        return "";
    }

    /**
     * Package-private, for IabHelper.consume.
     */
    String getToken() {
        return purchase.getPurchaseToken();
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + ", " + getSku() + ", state " + getPurchaseState() + ")";
    }
}
