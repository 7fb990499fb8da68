/*
 * Passes back-key or outside-touch cancellation of the buttoned single-choice dialog to the
 * callback's onCancel. With a null callback, cancelling has no effect beyond closing the dialog.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class SingleChoiceCancelListener implements DialogInterface.OnCancelListener {

    final DialogUtils.SingleChoiceCallback callback;

    SingleChoiceCancelListener(DialogUtils.SingleChoiceCallback singleChoiceCallback) {
        this.callback = singleChoiceCallback;
    }

    public void onCancel(DialogInterface dialogInterface) {
        DialogUtils.SingleChoiceCallback singleChoiceCallback = this.callback;
        if (singleChoiceCallback != null) {
            singleChoiceCallback.onCancel();
        }
    }
}
