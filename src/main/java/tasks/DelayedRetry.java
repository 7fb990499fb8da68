package tasks;

import app.ads2.BannerAdListener;

import com.bellatia.calc.ui.activity.base.AdBaseActivity;

/**
 * Runnable posted by the ad and purchase code; action picks the owner's type: 10 MyIabActivity
 * (a purchase went through: hide the ads), 11 the native-ad BannerAdListener (load the next
 * native ad again after a failure).
 */
public final class DelayedRetry implements Runnable {
    public final Object owner;
    public final int action;

    public DelayedRetry(Object owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 10:
                ((AdBaseActivity) owner).hideAds();
                break;
            default:
                BannerAdListener listener = (BannerAdListener) owner;
                listener.activity.loadNativeAd(listener.activity.adList.size());
                break;
        }
    }
}
