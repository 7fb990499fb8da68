/*
 * Handles the single-choice dialog's negative button. It dismisses the dialog first, then calls
 * onNegative if a callback was given; the checked row is not passed on this path.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class SingleChoiceNegativeListener implements DialogInterface.OnClickListener {

    final DialogUtils.SingleChoiceCallback callback;

    SingleChoiceNegativeListener(DialogUtils.SingleChoiceCallback singleChoiceCallback) {
        this.callback = singleChoiceCallback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        DialogUtils.SingleChoiceCallback singleChoiceCallback = this.callback;
        if (singleChoiceCallback != null) {
            singleChoiceCallback.onNegative();
        }
    }
}
