/*
 * Applies a purchase result to MainActivity on the UI thread, as posted by ActivityFinisher.
 */
package app.billing;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.MainActivity;

public final class BillingResultRunnable implements Runnable {
    public final ActivityFinisher finisher;
    public final boolean result;
    public final int requestCode;

    public BillingResultRunnable(ActivityFinisher activityFinisher, boolean result, int requestCode) {
        this.finisher = activityFinisher;
        this.result = result;
        this.requestCode = requestCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.finisher.activity;
        // On success the flag is stored and ads are hidden, and onBillingFinished runs only for
        // requestCode 0, so result true with requestCode 1 hides ads without it; on failure
        // onBillingFinished always runs.
        if (this.result) {
            AppPrefs.setAppleFlag(mainActivity.getApplicationContext(), true);
            mainActivity.hideAds();
            if (this.requestCode == 0) {
                mainActivity.onBillingFinished();
                return;
            }
            return;
        }
        int menuMode = MainActivity.DEFAULT_MENU_MODE;
        mainActivity.onBillingFinished();
    }
}
