/*
 * When an ADX banner loads, plays ad_show on the activity's adxBannerAd view. An
 * AnimationEndListener of type 0 then hides adBannerFrame once the animation ends.
 */
package app.ads2;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talralin.ads.BannerAd;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

public final class BannerAdListener2 implements BannerAd.BannerListener {
    public final AdBaseActivity activity;

    public BannerAdListener2(AdBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // The frame is checked because the end listener hides it later. With no frame, no
        // animation is started.
        if(activity.adBannerFrame != null) {
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.ad_show);
            animation.setAnimationListener(new AnimationEndListener(this, 0));
            activity.adxBannerAd.startAnimation(animation);
        }
    }

    @Override
    public void onAdError(int errorCode) {

    }

    @Override
    public void onAdClicked() {

    }
}
