/*
 * Delayed task that loads a native ad into an AdBaseActivity: action 0 loads the large native ad,
 * any other action loads the Google native ad.
 */
package app.ads2;

import com.bellatia.calc.ui.activity.base.AdBaseActivity;

public final class AdDelayedAction implements Runnable {
    public final int action;
    public final AdBaseActivity activity;

    public AdDelayedAction(final AdBaseActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // adsVisible is read when the task runs, not when it is posted, so a load
                // scheduled earlier is dropped if ads are no longer visible.
                if (activity.adsVisible) {
                    activity.loadLargeNativeAd();
                }
                break;
            default:
                if (activity.adsVisible) {
                    activity.loadGoogleNativeAd();
                }
                break;
        }
    }
}
