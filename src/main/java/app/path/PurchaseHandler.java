package app.path;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.backup.Logger;

/**
 * Answer of a purchase acknowledgement; it is only logged.
 */
public final class PurchaseHandler implements AcknowledgePurchaseResponseListener {
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Logger.debug("acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage(), "BillingLifecycle");
    }
}
