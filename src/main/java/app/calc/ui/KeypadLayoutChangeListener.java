/*
 * Adapts a calculator screen's display when its layout changes: type 0 handles CalculatorFragment
 * and any other type handles TimeFragment. When the bottom edge moves, it shows or hides the
 * secondary result text based on the view's share of screen height. It then rescales the formula
 * field's text sizes and asks each keypad that exists to resize its keys. Finally it posts a
 * FocusRunnable 50 ms later on the fragment's handler. Layout passes that leave the bottom edge
 * unchanged do nothing.
 */
package app.calc.ui;

import android.view.View;

import app.calc.fragment.BaseFragment;
import app.ui.AndroidUtils;

public final class KeypadLayoutChangeListener implements View.OnLayoutChangeListener {
   public final int type;
   public final BaseFragment target;

   public KeypadLayoutChangeListener(BaseFragment target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      switch (this.type) {
         case 0: {
            // The ratio is the view's height over the full screen height. Below 0.155 the extra
            // lines are hidden; for example, 300 px on a 2000 px screen gives 0.15.
            float height = (float)(bottom - top);
            float ratio = height / (float)AndroidUtils.getScreenHeight();
            if (bottom != oldBottom) {
               CalculatorFragment fragment = (CalculatorFragment)this.target;
               AndroidUtils.getScreenHeight();
               // Too little room: hide the secondary displays
               if ((double)ratio < 0.155D) {
                  fragment.degRadTextView.setVisibility(8);
                  fragment.resultTextView.setVisibility(8);
               } else {
                  fragment.degRadTextView.setVisibility(0);
                  fragment.resultTextView.setVisibility(0);
               }

               float maxSize = fragment.maxTextSize;
               // When the view is shorter than two lines at the maximum size, the sizes shrink in
               // proportion. With maxSize 60, minTextSize 30 and height 100: textSize is 50, min
               // is 25, and step is (50-25)/3 ≈ 8.33.
               if (height <= maxSize * 2.0F) {
                  float textSize = height / 2.0F;
                  float minSize = fragment.minTextSize * textSize / maxSize;
                  fragment.formulaEditText.setTextSize(textSize, minSize, (textSize - minSize) / 3.0F);
               } else {
                  fragment.formulaEditText.setTextSize(maxSize, fragment.minTextSize, fragment.stepTextSize);
               }

               // Each keypad may be absent, so each one is null-checked before resizing.
               if (fragment.keypad != null) {
                  fragment.keypad.resizeKeys();
               }

               if (fragment.keypad1 != null) {
                  fragment.keypad1.resizeKeys();
               }

               if (fragment.keypad2 != null) {
                  fragment.keypad2.resizeKeys();
               }
            }

            // Posted with a 50 ms delay instead of running inline, so it runs after this callback
            // has returned.
            if (bottom != oldBottom) {
               ((CalculatorFragment)this.target).messageHandler.postDelayed(new FocusRunnable(this, 0), 50L);
            }

            return;
         }
         default: {
            float height = (float)(bottom - top);
            float ratio = height / (float)AndroidUtils.getScreenHeight();
            if (bottom != oldBottom) {
               if ((double)ratio < 0.155D) {
                  ((TimeFragment)this.target).resultText.setVisibility(8);
               } else {
                  ((TimeFragment)this.target).resultText.setVisibility(0);
               }

               TimeFragment fragment = (TimeFragment)this.target;
               float maxSize = fragment.exprMaxTextSize;
               if (height <= maxSize * 2.0F) {
                  float textSize = height / 2.0F;
                  float minSize = fragment.exprMinTextSize * textSize / maxSize;
                  fragment.formulaEdit.setTextSize(textSize, minSize, (textSize - minSize) / 3.0F);
               } else {
                  fragment.formulaEdit.setTextSize(maxSize, fragment.exprMinTextSize, fragment.exprStepTextSize);
               }

               if (fragment.keypadView != null) {
                  fragment.keypadView.resizeKeys();
               }
            }

            // The same deferred step as the calculator branch, but with FocusRunnable type 8 for
            // the time screen.
            if (bottom != oldBottom) {
               ((TimeFragment)this.target).handler.postDelayed(new FocusRunnable(this, 8), 50L);
            }

            return;
         }
      }
   }
}
