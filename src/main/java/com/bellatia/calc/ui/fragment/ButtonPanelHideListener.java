/*
 * Animation listener that the time calculator's chart button attaches to the keypad-open
 * animation; when that animation ends it sets the info panel to GONE, and its start and repeat
 * callbacks do nothing.
 */
package com.bellatia.calc.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class ButtonPanelHideListener implements Animation.AnimationListener {
    final TimeCalcFragment outer;

    ButtonPanelHideListener(TimeCalcFragment ui) {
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
        outer.infoPanel.setVisibility(View.GONE);
    }
}
