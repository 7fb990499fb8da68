/*
 * One AdListener class serves several ad slots of an AdBaseActivity, and the action code picks
 * what each callback does. On failure, action 0 replaces the alternate banner with a new
 * LARGE_BANNER view, action 2 schedules a retry with a growing delay, and action 4 falls back from
 * the large native ad to the normal banner. On load, each action updates its own activity field or
 * view. All state is shared through the activity's public fields, so the action passed in must
 * match the slot the listener is attached to.
 */
package app.ads2;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.PinkiePie;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

import java.util.Objects;

import tasks.DelayedRetry;

public final class BannerAdListener extends AdListener {
    public final int action;
    public final AdBaseActivity activity;

    public BannerAdListener(final AdBaseActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError loadAdError) {
        switch (action) {
            case 0:
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                Objects.toString(loadAdError);

                final View bannerAd = activity.googleBannerAdAlt;
                // The old banner's parent is emptied before the field is replaced; removeAllViews
                // clears every child of that parent, not just this banner.
                if (bannerAd != null && bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeAllViews();
                }
                activity.googleBannerAdAlt = new AdView(activity);
                activity.googleBannerAdAlt.setAdSize(AdSize.LARGE_BANNER);
                activity.googleBannerAdAlt.setAdUnitId("");
                new AdRequest.Builder().build();
                PinkiePie.DianePie();
                // The replacement gets action 1, so its success goes to onAdBound and its failure
                // only reaches the default branch, which means a failing replacement is not
                // rebuilt again.
                activity.googleBannerAdAlt.setAdListener(new BannerAdListener(activity, 1));
                break;
            case 2:
                Objects.toString(loadAdError);
                // The counter is raised before the check, so the 11th failure stops retrying. The
                // delay is count × 2000 ms: the third failure waits 6000 ms, the tenth 20000 ms.
                // NativeAdCollector resets the counter to 0 after a successful load.
                activity.adRequestCount++;
                if (activity.adRequestCount > 10) {
                    break;
                } else {
                    activity.handler.postDelayed(new DelayedRetry(this, 11), activity.adRequestCount * 2000L);
                    break;
                }
            case 4:
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                Objects.toString(loadAdError);

                // The flag is cleared on failure as well as on success, so a failed large native
                // load does not stay marked as loading.
                activity.largeNativeLoading = false;
                // in case of fail, revert to banner ad
                final ViewGroup.LayoutParams params = activity.adBannerFrame.getLayoutParams();
                // The frame is set back to the ad_banner_height dimension before loadBannerAd, so
                // the banner is shown at banner size rather than at the large native size.
                params.height = activity.getResources().getDimensionPixelSize(R.dimen.ad_banner_height);
                activity.adBannerFrame.setLayoutParams(params);
                activity.loadBannerAd();
                break;
            default:
                super.onAdFailedToLoad(loadAdError);
                break;
        }
    }

    @Override
    public void onAdLoaded() {
        switch (action) {
            case 0:
                // Code to be executed when an ad finishes loading.
                activity.nativeAdRequested = false;
                PinkiePie.DianePie();
                break;
            case 1:
                activity.onAdBound(activity.googleBannerAdAlt);
                break;
            case 3:
                if (activity.adBannerFrame != null) {
                    // The ad_show animation runs on googleBannerAdView, and an
                    // AnimationEndListener holding this listener with code 1 receives its end
                    // event.
                    Animation expandIn = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.ad_show);
                    AnimationEndListener listener = new AnimationEndListener(this, 1);
                    expandIn.setAnimationListener(listener);
                    activity.googleBannerAdView.startAnimation(expandIn);
                }
                break;
            case 4:
                activity.largeNativeLoading = false;
                PinkiePie.DianePie();
                break;
            default:
                PinkiePie.DianePie();
                break;
        }
    }
}
