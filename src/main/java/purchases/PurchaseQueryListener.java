package purchases;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.bellatia.calc.billing.BillingClientLifecycle;

import java.util.List;

/**
 * Answer of one purchase query: type 0 is the in-app query, 1 the subscription query. The list
 * goes to processPurchases with that product type.
 */
public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final BillingClientLifecycle lifecycle;
    public final int type;

    public PurchaseQueryListener(BillingClientLifecycle lifecycle, int type) {
        this.lifecycle = lifecycle;
        this.type = type;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        lifecycle.processPurchases(type == 0 ? "inapp" : "subs", purchases);
    }
}
