/*
 * Same sequence for HealthFragment: when the animation ends, the keypad view is hidden, the keypad
 * button is shown, and the result layout is made visible and faded from fully transparent to
 * opaque over 300 ms.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ResultFadeListener2 implements Animation.AnimationListener {
    final HealthFragment target;

    ResultFadeListener2(HealthFragment target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.keypadView.setVisibility(View.GONE);
        target.keypadButton.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        target.resultLayout.setVisibility(View.VISIBLE);
        target.resultLayout.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
