/*
 * Finishes TipFragment's panel animations. For type 0 it hides the keypad, shows the back image,
 * fades the result layout in over 300 ms and sets keypadHidden to false. Every other type just
 * hides the result layout. Start and repeat callbacks are empty.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class SeekPanelAnimationListener implements Animation.AnimationListener {
   public final int type;
   public final TipFragment target;

   public SeekPanelAnimationListener(TipFragment target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      TipFragment target = this.target;
      switch (this.type) {
         case 0:
            target.keypadView.setVisibility(8);
            View backView = target.keypadBackImageView;
            backView.setVisibility(0);
            // The layout is made visible just before this fade starts, so the 300 ms fade-in
            // actually shows on screen.
            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(300L);
            target.resultLayout.setVisibility(0);
            target.resultLayout.startAnimation(fadeIn);
            // Set only once the animation has ended, not when it starts, so the flag changes after
            // the swap is complete.
            target.keypadHidden = false;
            return;
         case 1:
            target.resultLayout.setVisibility(8);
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
