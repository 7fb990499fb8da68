/*
 * Finishes a panel switch on TipFragment when the fade-out it listens to ends, reaching directly
 * into that fragment's package-visible fields.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class SwitchPanelAnimationListener implements Animation.AnimationListener {
    final TipFragment host;

    SwitchPanelAnimationListener(TipFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Hides the keypad and shows its button, fades the result panel in over 300 ms, then clears
     * host.animating.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        host.keypad.setVisibility(View.GONE);
        host.keypadButton.setVisibility(View.VISIBLE);
        AlphaAnimation anim2 = new AlphaAnimation(0F, 1F);
        anim2.setDuration(300L);
        host.resultPanel.setVisibility(View.VISIBLE);
        host.resultPanel.startAnimation(anim2);
        host.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
