/*
 * Drives the premium purchase screen under Robolectric and checks what each purchase outcome
 * leaves in the app's preferences and on screen. Each test starts with the static
 * BillingClientLifecycle instance cleared, and ends by resetting the static BillingClient.testPaid
 * flag and testPurchases list, because statics survive from one test to the next. open() builds
 * the activity and runs the main looper three seconds ahead, so delayed posts get delivered.
 * buyOneTime() builds on open() by selecting the one-time card, pressing the purchase button and
 * draining the looper. The tests then read the premium and ad flags, the shown prices and whether
 * the screen is finishing.
 */
package com.bellatia.calc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.bellatia.calc.R;
import com.bellatia.calc.billing.BillingClientLifecycle;
import com.bellatia.calc.prefs.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The premium screen against the Play Billing stand-in (unpaid unless a test sets it paid). */
@RunWith(RobolectricTestRunner.class)
public class MyIabActivityTest {
    @Before
    public void freshBilling() {
        // Without this, the next activity could pick up a lifecycle singleton still tied to an
        // earlier test's activity.
        BillingClientLifecycle.instance = null;
    }

    @After
    public void unpaid() {
        // Reset after each test so that a paid purchase, or a purchase list left over, cannot make
        // a later test such as restoreWithNothingBoughtStaysFree see premium.
        BillingClient.testPaid = false;
        BillingClient.testPurchases.clear();
    }

    private static MyIabActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        MyIabActivity activity = Robolectric.buildActivity(MyIabActivity.class).setup().get();
        // the product details reach the screen through LiveData and its one-second retry
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static MyIabActivity buyOneTime() {
        MyIabActivity activity = open();
        // The card must be clicked before the button, because the card selects which product the
        // purchase button buys.
        activity.findViewById(R.id.one_time_cardview).performClick();
        activity.findViewById(R.id.purchase_subs_btn).performClick();
        // idle() runs the work the purchase click posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void buyScreenListsTheStoreProducts() {
        MyIabActivity first = open();
        first.findViewById(R.id.subs_month_cardview).performClick();
        // The monthly card's description combines the store price with the period and the ad-free
        // note.
        assertEquals("$0.99 every 1 month. No ads while you are subscribed.", first.premiumSubsDescTextView.getText().toString());
        // the first visit caches the store's prices; the cards show them from then on
        MyIabActivity activity = open();
        assertEquals("$0.99", activity.subsMonthView.bodyTextView.getText().toString());
        assertEquals("$8.99", activity.subsYearView.bodyTextView.getText().toString());
        assertEquals("$9.99", activity.oneTimeView.bodyTextView.getText().toString());
    }

    @Test
    public void purchaseThatEndsUnpaidLeavesTheAppFree() {
        MyIabActivity activity = buyOneTime();
        // With testPaid left false, the purchase never counts as paid, so the premium flag stays
        // off, ads stay shown and the screen stays open.
        assertFalse(AppPrefs.isPremium(activity));
        assertTrue(activity.adsVisible);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidPurchaseMakesTheAppPremiumAndHidesAds() {
        // Set before buyOneTime so that the purchase flow it triggers ends paid.
        BillingClient.testPaid = true;
        MyIabActivity activity = buyOneTime();
        assertTrue(AppPrefs.isPremium(activity));
        assertTrue(AppPrefs.isAdRemoved(activity)); // every ad screen's initAds hides its ads
        assertFalse(activity.adsVisible);
        // A paid purchase closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreWithNothingBoughtStaysFree() {
        MyIabActivity activity = open();
        // testPurchases is empty here, so restore finds nothing to grant.
        activity.findViewById(R.id.premium_restore_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.isPremium(activity));
    }
}
