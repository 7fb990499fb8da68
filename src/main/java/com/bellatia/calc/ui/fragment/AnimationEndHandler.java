/*
 * Animation listener for the loan screen that acts only when an animation ends: it hides the
 * owner's keypad, shows the keypad button, runs the result action if one was given, and then shows
 * the result layout.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndHandler implements Animation.AnimationListener {
    final LoanFragment owner;
    final LoanFragment.ResultAction callback;

    AnimationEndHandler(LoanFragment owner, LoanFragment.ResultAction callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.keypadView.setVisibility(View.GONE);
        owner.keypadButton.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.execute();
        }

        owner.resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
