/* Stand-in (stubs/): replaces Google Play Billing (com.android.billingclient:billing, not served here); only the members the app calls. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Details for the products the app asks for: a one-time offer, or the month/year plans with trial offers. */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    private ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails oneTime, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.oneTime = oneTime;
        this.offers = offers;
    }

    /**
     * Unlike the real library, where this data comes from Google Play, the stub builds fixed data
     * from the type alone: INAPP gets a one-time offer at $9.99 (9990000 micros), and any other
     * type gets, for each of a month and a year plan, a base offer with a null offer id and a
     * trial offer that starts with a free one-week phase.
     */
    static ProductDetails of(String productId, String productType) {
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            return new ProductDetails(productId, productType, new OneTimePurchaseOfferDetails("$9.99", 9990000L), null);
        }
        List<SubscriptionOfferDetails> offers = new ArrayList<>();
        String[][] plans = {{"calc-subs-1-month", "P1M", "$0.99", "990000"}, {"calc-subs-1-year", "P1Y", "$8.99", "8990000"}};
        for (String[] plan : plans) {
            PricingPhase paid = new PricingPhase(plan[2], Long.parseLong(plan[3]), plan[1]);
            offers.add(new SubscriptionOfferDetails(plan[0], null, plan[0] + "-token", Arrays.asList(paid)));
            offers.add(new SubscriptionOfferDetails(plan[0], plan[0] + "-trial", plan[0] + "-trial-token",
                    Arrays.asList(new PricingPhase("Free", 0L, "P1W"), paid)));
        }
        return new ProductDetails(productId, productType, null, offers);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    @Override
    public String toString() {
        return "ProductDetails(" + productId + ")";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String basePlanId, String offerId, String offerToken, List<PricingPhase> phases) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
