/*
 * Animation callback that removes the info panel of TimeCalcFragment from the layout once the
 * animation finishes, so the panel stays visible while it plays.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class HideOnEndListener implements Animation.AnimationListener {
    final TimeCalcFragment target;

    HideOnEndListener(TimeCalcFragment target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.infoPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
