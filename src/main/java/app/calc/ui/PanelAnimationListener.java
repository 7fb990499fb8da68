/*
 * Finishes DiscountFieldGroup's panel animations. For type 0, when an animation ends it replaces
 * the keypad with its back view and fades the result layout in over 300 ms. Any other type just
 * hides the result layout. Start and repeat events are ignored.
 */
package app.calc.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class PanelAnimationListener implements Animation.AnimationListener {
   public final int type;
   public final DiscountFieldGroup target;

   public PanelAnimationListener(DiscountFieldGroup target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      switch (this.type) {
         case 0:
            this.target.keypadView.setVisibility(8);
            this.target.keypadBackView.setVisibility(0);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(300L);
            // Made visible before the fade starts; a view that is gone would not show the
            // animation.
            this.target.resultLayout.setVisibility(0);
            this.target.resultLayout.startAnimation(fadeIn);
            return;
         case 1:
            this.target.resultLayout.setVisibility(8);
            return;
         default:
            this.target.resultLayout.setVisibility(8);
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
