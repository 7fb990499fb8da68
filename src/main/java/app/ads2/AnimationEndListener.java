/*
 * When an animation ends, sets the owner activity's adBannerFrame to INVISIBLE. The type field
 * picks the cast for owner: 0 means BannerAdListener2, and any other value means BannerAdListener.
 */
package app.ads2;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final Object owner;
    public final int type;
    public AnimationEndListener(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The type must match the owner's class. For example, type 0 with a BannerAdListener owner
        // throws ClassCastException when the animation ends.
        switch (type) {
            case 0:{
                BannerAdListener2 listener = (BannerAdListener2)owner;
                listener.activity.adBannerFrame.setVisibility(View.INVISIBLE);
                break;
            }
            default: {
                BannerAdListener listener = (BannerAdListener)owner;
                listener.activity.adBannerFrame.setVisibility(View.INVISIBLE);
                break;
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
