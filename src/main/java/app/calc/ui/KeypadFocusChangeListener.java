/*
 * Keeps focus on a fragment's formula field: whenever the watched view loses focus, focus is
 * requested back on CalculatorFragment's formulaEditText for type 0, or TimeFragment's formulaEdit
 * otherwise.
 */
package app.calc.ui;

import android.view.View;

import app.calc.fragment.BaseFragment;

public final class KeypadFocusChangeListener implements View.OnFocusChangeListener {
   /**
    * Also decides the cast: type 0 needs a CalculatorFragment target and any other value needs a
    * TimeFragment, or a ClassCastException is thrown.
    */
   public final int type;
   public final BaseFragment target;

   public KeypadFocusChangeListener(BaseFragment target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      switch (this.type) {
         case 0:
            if (!hasFocus) {
               ((CalculatorFragment)this.target).formulaEditText.requestFocus();
            }
            return;
         default:
            if (!hasFocus) {
               ((TimeFragment)this.target).formulaEdit.requestFocus();
            }
            return;
      }
   }
}
