/*
 * On every text change in one of PercentFragment's two input rows, passes that row's EditText to
 * x_2.x2 with the context and 0. For type 0 it goes in the first view slot and the second slot is
 * null; for any other type the slots are reversed.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputTextWatcher implements TextWatcher {
   public final int type;
   public final PercentFragment target;

   public InputTextWatcher(PercentFragment target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      PercentFragment target = this.target;
      switch (this.type) {
         case 0:
            com.android.billingclient.api.x_2.x2(target.context, 0, target.firstRow.editText, null);
            return;
         default:
            com.android.billingclient.api.x_2.x2(target.context, 0, null, target.secondRow.editText);
            return;
      }
   }
}
