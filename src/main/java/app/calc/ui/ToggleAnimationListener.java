/*
 * Completes PercentFragment's keypad toggle animations. Type 0 hides the keypad, shows the back
 * button and fades the result layout in over 300 ms. Type 1 hides the result layout. Both types
 * touch the result layout only on narrow screens or in landscape. Any other type hides the result
 * layout unconditionally. Start and repeat callbacks do nothing.
 */
package app.calc.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.ui.AndroidUtils;
import calc.util.UnitUtils;

public final class ToggleAnimationListener implements Animation.AnimationListener {
   public final int type;
   public final PercentFragment target;

   public ToggleAnimationListener(PercentFragment target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      PercentFragment target = this.target;
      switch (this.type) {
         case 0:
            target.keypadView.setVisibility(8);
            target.keypadBackButton.setVisibility(0);
            // On wide portrait screens the result layout is left as it is, and only the keypad and
            // back button change.
            if (PercentFragment.isNarrowScreen() || AndroidUtils.isLandscape()) {
               AlphaAnimation fadeIn = UnitUtils.createFadeAnimation(0.0F, 1.0F, 300L);
               target.resultLayout.setVisibility(0);
               target.resultLayout.startAnimation(fadeIn);
            }
            return;
         case 1:
            if (PercentFragment.isNarrowScreen() || AndroidUtils.isLandscape()) {
               target.resultLayout.setVisibility(8);
            }
            return;
         default:
            target.resultLayout.setVisibility(8);
            return;
      }
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
