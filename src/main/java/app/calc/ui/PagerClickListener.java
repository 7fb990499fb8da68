/*
 * Clicking the bound view while CalculatorFragment's keypad pager shows page 2 moves it back to
 * page 1. On any other page the click does nothing.
 */
package app.calc.ui;

import android.view.View;

public final class PagerClickListener implements View.OnClickListener {
   public final CalculatorFragment target;

   public PagerClickListener(CalculatorFragment target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      if (this.target.keypadViewPager.getCurrentItem() == 2) {
         this.target.keypadViewPager.setCurrentItem(1);
      }

   }
}
