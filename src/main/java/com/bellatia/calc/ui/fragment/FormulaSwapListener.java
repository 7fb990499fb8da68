/*
 * Animation listener for the currency screen that acts only when its animation ends: it swaps the
 * from and to currency codes, redraws both code labels and then refreshes the rate, passing false.
 */
package com.bellatia.calc.ui.fragment;

import android.view.animation.Animation;

class FormulaSwapListener implements Animation.AnimationListener {
    final CurrencyExchangeFragment outer;

    FormulaSwapListener(CurrencyExchangeFragment ui) {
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
        // 앞쪽과 뒷쪽을 교체하고 갱신을 하지요
        String tmp = outer.mFromCode;
        outer.mFromCode = outer.mToCode;
        outer.mToCode = tmp;

        // Both labels are redrawn after the swap, so each one shows its new code.
        outer.setCurrencyCodeText(outer.mFromCodeView, outer.mFromCode);
        outer.setCurrencyCodeText(outer.mToCodeView, outer.mToCode);
        outer.updateCurrencyRate(false);
    }
}
