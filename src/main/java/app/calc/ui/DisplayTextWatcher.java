/*
 * Reacts to edits in one of DiscountFieldGroup's input rows. Each instance is bound to a row by
 * type. On every text change it reads the group's current calculation mode and passes the EditText
 * of the matching row to x_2.q2, along with the context and two zero arguments. Which of q2's four
 * view slots receives the EditText depends on both the row and the mode, and the other slots stay
 * null. The before and after callbacks do nothing.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AlignmentMapper;

public final class DisplayTextWatcher implements TextWatcher {
   /**
    * Row selector: 0 is the first row, 1 is the second, and any other value is the third row.
    */
   public final int type;
   public final DiscountFieldGroup target;

   public DisplayTextWatcher(DiscountFieldGroup target, int type) {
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
      DiscountFieldGroup target = this.target;
      int mode;
      switch (this.type) {
         case 0:
            // Mode ordinals 0, 1 and 2 pick which set of rows is live, and any other ordinal does
            // nothing. For example, mode 1 on the first row passes modeTwoFirstRow's EditText in
            // q2's second view slot.
            mode = AlignmentMapper.ordinal(target.calcMode);
            if (mode != 0) {
               if (mode != 1) {
                  if (mode == 2) {
                     com.android.billingclient.api.x_2.q2(target.context, 0, 0, target.modeThreeFirstRow.editText, null, null, null);
                  }
               } else {
                  com.android.billingclient.api.x_2.q2(target.context, 0, 0, null, target.modeTwoFirstRow.editText, null, null);
               }
            } else {
               com.android.billingclient.api.x_2.q2(target.context, 0, 0, target.modeOneFirstRow.editText, null, null, null);
            }
            return;
         case 1:
            mode = AlignmentMapper.ordinal(target.calcMode);
            if (mode != 0) {
               if (mode != 1) {
                  if (mode == 2) {
                     com.android.billingclient.api.x_2.q2(target.context, 0, 0, null, null, target.modeThreeSecondRow.editText, null);
                  }
               } else {
                  com.android.billingclient.api.x_2.q2(target.context, 0, 0, null, null, target.modeTwoSecondRow.editText, null);
               }
            } else {
               com.android.billingclient.api.x_2.q2(target.context, 0, 0, null, target.modeOneSecondRow.editText, null, null);
            }
            return;
         default:
            // Only mode ordinal 1 has a third row, so edits here are ignored in other modes.
            if (AlignmentMapper.ordinal(target.calcMode) == 1) {
               com.android.billingclient.api.x_2.q2(target.context, 0, 0, null, null, null, target.modeTwoThirdRow.editText);
            }
            return;
      }
   }
}
