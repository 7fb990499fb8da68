/*
 * Wraps an IabHelper for an activity that shows ads, so subclasses can sell, query and restore the
 * single in-app item calc_no_ads. Subclasses call setupIabHelper first; when the asynchronous
 * setup succeeds, setupListener registers a receiver for purchase-update broadcasts and starts an
 * inventory query whose result reaches onInventoryQueried. buyPremium launches the purchase flow,
 * whose outcome comes back through onActivityResult into purchaseListener, and restorePremium runs
 * a query that reports through onPremiumRestored. Most failures go to onError with their own code,
 * and onDestroy unregisters the receiver and disposes and clears the helper.
 */
package com.bellatia.calc.ui.activity.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.util.AppLog;
import com.bellatia.iabhelper.utils.IabBroadcastReceiver;
import com.bellatia.iabhelper.utils.IabHelper;
import com.bellatia.iabhelper.utils.IabResult;
import com.bellatia.iabhelper.utils.Inventory;
import com.bellatia.iabhelper.utils.Purchase;

public abstract class IabAdBaseActivity extends AdBaseActivity implements IabBroadcastReceiver.Listener {

    /**
     * Null until setupIabHelper runs and again after onDestroy, so the entry points below check it
     * before calling into it.
     */
    protected IabHelper helper;
    /**
     * Base added to small offsets to form the error codes passed to onError; with 0, for example,
     * INITIAL_VALUE + 13 reports code 13.
     */
    public static final int INITIAL_VALUE = 0;

    /**
     * Created only after billing setup succeeds, so it stays null if setup fails or never
     * finishes.
     */
    IabBroadcastReceiver broadcastReceiver;

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;

    /**
     * Runs once helper.startSetup completes. On failure it reports code 1 and stops; otherwise it
     * registers for purchase-update broadcasts and starts the first inventory query.
     */
    private IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            // Oh noes, there was a problem.
            if (!result.isSuccess()) {
                AppLog.error(IabAdBaseActivity.class.getSimpleName(), "[Iab] Problem setting up in-app billing: " + result);
                onError(INITIAL_VALUE + 1, result.toString());
                return;
            }

            // onDestroy sets helper to null, so this check covers a callback that runs after it.
            if (helper == null) {
                onError(INITIAL_VALUE + 2, "Iab Helper is null"); }
            else {
                // Dynamically register for broadcast messages about updated purchases.
                broadcastReceiver = new IabBroadcastReceiver(IabAdBaseActivity.this);
                // Each broadcast matching this action reaches onBroadcastReceived, which starts a
                // fresh inventory query.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // From API 33 a receiver for another app's broadcast (the store's) is registered as
                // exported; apps targeting API 34 get a SecurityException without the flag.
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(broadcastReceiver, broadcastFilter, RECEIVER_EXPORTED);
                } else {
                    registerReceiver(broadcastReceiver, broadcastFilter);
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] Setup finished");

                try {
                    // The first argument is false here and true in restorePremium; the result goes
                    // to queryInventoryListener and from there to onInventoryQueried.
                    helper.queryInventoryAsync(false, null, null, queryInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] Error querying inventory. Another async operation in progress.");
                    onError(INITIAL_VALUE + 3, "IabAsyncInProgressException: " + e.getMessage());
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    AppLog.error(IabAdBaseActivity.class.getSimpleName(), "[Iab] IAB helper is not set up. Can't perform operation");
                    onError(INITIAL_VALUE + 4, "IllegalStateException: " + e.getMessage());
                }
            }
        }
    };

    /**
     * Handles every query started with it: the one from setup, queryInventoryAsync and
     * broadcast-triggered ones. A successful result sets premium only when calc_no_ads is owned
     * with purchase state 0, and onInventoryQueried receives both the flag and the purchase, which
     * may be null.
     */
    private IabHelper.OnQueryInventoryFinishedListener queryInventoryListener = new IabHelper.OnQueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] Query inventory finished.");

            if (helper == null) {
                onError(INITIAL_VALUE + 5, "Iab Helper is null");
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                AppLog.error(IabAdBaseActivity.class.getSimpleName(), "[Iab] Failed to query inventory: " + result);
                onError(INITIAL_VALUE + 6, result.toString());
                return;
            }

            // Null when the item is not in the inventory, which leaves premium false.
            Purchase purchase = inventory.getPurchase("calc_no_ads");
            AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] Query inventory was successful: " + purchase);
            boolean premium = false;

            // Do we have the premium upgrade?
            if (purchase != null && purchase.getPurchaseState() == 0) { // premium
                verifyDeveloperPayload(IabAdBaseActivity.this, purchase);
                premium = true;
            }
            onInventoryQueried(premium, purchase);
        }
    };

    /**
     * Receives the outcome of the purchase flow started by buyPremium, once onActivityResult has
     * passed the result to the helper.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (helper == null) {
                onError(INITIAL_VALUE + 13, "Iab Helper is null");
                return;
            }

            if (result.isFailure()) {
                AppLog.error(IabAdBaseActivity.class.getSimpleName(), "[Iab] Error purchasing: " + result);
                // 7: the item is already owned
                if (result.getResponse() == 7) {
                    // An already owned item is not reported through onError; the subclass hook
                    // decides what to do.
                    onItemAlreadyOwned();
                } else {
                    onError(INITIAL_VALUE + 14, result.toString());
                }
                return;
            }
            verifyDeveloperPayload(IabAdBaseActivity.this, purchase);

            AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] Purchase successful: " + purchase + ", result: " + result);

            // Only calc_no_ads triggers onPremiumPurchased; a successful purchase of any other SKU
            // is only logged.
            if (purchase.getSku().equals("calc_no_ads")) {
                onPremiumPurchased(purchase);
            }
        }
    };

    /**
     * Logs the purchase's developer payload and returns true for every purchase; the callers here
     * do not use the returned value.
     */
    static boolean verifyDeveloperPayload(IabAdBaseActivity activity, Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

        AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "verifyDeveloperPayload: " + payload);
        return true;
    }

    protected abstract void onItemAlreadyOwned();

    protected abstract void onPremiumPurchased(Purchase purchase);

    protected abstract void onInventoryQueried(boolean premium, Purchase purchase);

    /**
     * Empty by default, unlike the abstract hooks, so subclasses that never call restorePremium
     * need not override it.
     */
    protected void onPremiumRestored(boolean premium) {

    }

    /**
     * Called when buyPremium or restorePremium cannot start because another asynchronous billing
     * operation is still running.
     */
    protected abstract void onIabAsyncError();

    /**
     * Starts buying calc_no_ads with request code RC_REQUEST; the result must come back through
     * onActivityResult for purchaseListener to run. A busy helper reports code 11 and also calls
     * onIabAsyncError.
     */
    public void buyPremium() {
        if (helper == null) {
            onError(INITIAL_VALUE + 10, "Iab Helper is null");
            return;
        }

        try {
            helper.launchPurchaseFlow(this, "calc_no_ads", RC_REQUEST, purchaseListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(INITIAL_VALUE + 11, "IabAsyncInProgressException: " + e.getMessage());
            onIabAsyncError();
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(INITIAL_VALUE + 12, "IllegalStateException: " + e.getMessage());
            AppLog.error(IabAdBaseActivity.class.getSimpleName(), "buyPremium: " + e.getMessage());
        }
    }

    /**
     * Returns an empty string before setup or after onDestroy; otherwise the helper's price for
     * the in-app item.
     */
    public String getPremiumPrice() {
        if (helper == null) {
            return "";
        }
        return helper.getPrice("calc_no_ads", "inapp");
    }

    /**
     * The default only logs. Codes 1 to 4 come from setup, 5 and 6 from the inventory listener, 7
     * to 9 from queryInventoryAsync, 10 to 14 from buying, and 16, 18 and 19 from restorePremium.
     */
    protected void onError(int errorCode, String message) {
        AppLog.error(IabAdBaseActivity.class.getSimpleName(), "onError, errorCode: " + errorCode + ", message: " + message);
    }

    /**
     * Re-queries through queryInventoryListener, so results again reach onInventoryQueried; unlike
     * buyPremium, a busy helper is only reported through onError, not onIabAsyncError.
     */
    protected void queryInventoryAsync() {
        if (helper == null) {
            onError(INITIAL_VALUE + 7, "Iab Helper is null");
            return;
        }

        try {
            helper.queryInventoryAsync(false, null, null, queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLog.error(IabAdBaseActivity.class.getSimpleName(), "[Iab] Error querying inventory. Another async operation in progress.");
            onError(INITIAL_VALUE + 8, "IabAsyncInProgressException: " + e.getMessage());
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLog.error(IabAdBaseActivity.class.getSimpleName(), "queryInventoryAsync: " + e.getMessage());
            onError(INITIAL_VALUE + 9, "IllegalStateException: " + e.getMessage());
        }
    }

    /**
     * Runs for each purchases-updated broadcast, which can only arrive after setup succeeded and
     * registered the receiver.
     */
    @Override
    public void onBroadcastReceived() {
        // Received a broadcast notification that the inventory of items has changed
        AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "Received broadcast notification. Querying inventory.");
        queryInventoryAsync();
    }

    /**
     * Queries with the first argument true and reports through onPremiumRestored instead of
     * onInventoryQueried; premium is true only when calc_no_ads is owned with purchase state 0.
     */
    public void restorePremium() {
        if (helper == null) {
            onError(INITIAL_VALUE + 16, "Iab Helper is null");
            return;
        }

        try {
            helper.queryInventoryAsync(true, null, null, new IabHelper.OnQueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] onQueryInventoryFinished result response: " + result.getResponse() + ", msg: " + result.getMessage());
                    Purchase purchase = inventory.getPurchase("calc_no_ads");
                    AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] onQueryInventoryFinished purchase info: " + purchase);

                    boolean premium = false;

                    if (purchase != null && purchase.getPurchaseState() == 0) { // premium
                        verifyDeveloperPayload(IabAdBaseActivity.this, purchase);
                        premium = true;
                    }

                    onPremiumRestored(premium);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(INITIAL_VALUE + 18, "IabAsyncInProgressException: " + e.getMessage());
            onIabAsyncError();
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(INITIAL_VALUE + 19, "IllegalStateException: " + e.getMessage());
            AppLog.error(IabAdBaseActivity.class.getSimpleName(), "restorePremium: " + e.getMessage());
        }
    }

    /**
     * Creates a new helper and starts asynchronous setup; queries and purchases work only after
     * setupListener has run successfully.
     */
    protected void setupIabHelper() {

        helper = new IabHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv4gCkTIJqI20ZE07BCTbyf7zXcFeYetzuIOtI7V6WmHw19zjRibxeOorPEqMBK9CPt5SubN8iJ66ZqfRox6iIm1MgC8RTryjvAcEjDnXdUKF9aWhfCnbuncMLTZRxArYDeo5IXpdj4HiA//5Mwv87nOfB+R8SDIL9s9BG8JGGmTmrNSYPifok1nglB3WgXpQnLarJHT3X0rQUviVBBlocEcTb8ry7eVG6SRCZw4QCku6qN3JCy7PSPamOymLWR4gF4jv3jSgrYCFmSxBGe0vQ5FuvL34Z8gExMK2EHcnk8nJnu+V3tWkSyfxCTp/5HJg4EJ94R1uhLj4LfhISprgXQIDAQAB");

        // debug logging off
        helper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        helper.startSetup(setupListener);
    }

    /**
     * handleActivityResult returning true means the helper consumed the result for its purchase
     * flow; any other result, or a null helper, goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            AppLog.debug(IabAdBaseActivity.class.getSimpleName(), "[Iab] onActivityResult handled by IabUtil");
        }
    }

    @Override
    public void onDestroy() {
        // Skipped when setup never succeeded, since the receiver is only created then.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        // Disposing and nulling the helper makes later listener callbacks take their null-helper
        // branch instead of using a disposed helper.
        if (helper != null) {
            helper.dispose();
            helper = null;
        }

        super.onDestroy();
    }
}
