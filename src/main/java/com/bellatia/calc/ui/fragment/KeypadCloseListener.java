/*
 * Listener for the keypad-close animation that showTimeResults starts: once the animation
 * finishes, the time keypad is set to GONE and the info panel becomes visible again with a 300 ms
 * fade from transparent to opaque.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class KeypadCloseListener implements Animation.AnimationListener {
    final TimeCalcFragment outer;

    KeypadCloseListener(TimeCalcFragment ui) {
        outer = ui;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // keypad를 숨기고 버튼패널을 표시합니다.
        outer.keypadTimeView.setVisibility(View.GONE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        // The panel is made visible before its fade starts, because a GONE view is not drawn while
        // it animates.
        outer.infoPanel.setVisibility(View.VISIBLE);
        outer.infoPanel.startAnimation(fadeIn);
    }
}
