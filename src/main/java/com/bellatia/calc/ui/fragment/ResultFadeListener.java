/*
 * When the animation it listens to ends, swaps the keypad of FuelFragment for its close button and
 * fades the result panel in from transparent over 300 ms; the panel is made visible first so the
 * fade is drawn.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ResultFadeListener implements Animation.AnimationListener {
    final FuelFragment target;

    ResultFadeListener(FuelFragment target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.keypad.setVisibility(View.GONE);
        target.keypadCloseButton.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        target.resultPanel.setVisibility(View.VISIBLE);
        target.resultPanel.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
