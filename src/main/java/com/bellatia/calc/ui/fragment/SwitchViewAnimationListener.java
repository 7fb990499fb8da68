/*
 * Finishes a view switch on InterestFragment when the fade-out it listens to ends, working
 * directly on that fragment's package-visible fields.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class SwitchViewAnimationListener implements Animation.AnimationListener {
    final InterestFragment host;

    SwitchViewAnimationListener(InterestFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Hides the keypad and shows its toggle, then makes the result layout visible and fades it in
     * over 300 ms.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        host.keypad.setVisibility(View.GONE);
        host.keypadToggle.setVisibility(View.VISIBLE);
        AlphaAnimation anim2 = new AlphaAnimation(0F, 1F);
        anim2.setDuration(300L);
        host.resultLayout.setVisibility(View.VISIBLE);
        host.resultLayout.startAnimation(anim2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
