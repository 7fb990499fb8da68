/*
 * Reports each row tap in the buttoned single-choice dialog as onItemClicked with the row's index.
 * It never dismisses, so the user can change the choice before pressing a button.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class SingleChoiceItemListener implements DialogInterface.OnClickListener {

    final DialogUtils.SingleChoiceCallback callback;

    SingleChoiceItemListener(DialogUtils.SingleChoiceCallback singleChoiceCallback) {
        this.callback = singleChoiceCallback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        DialogUtils.SingleChoiceCallback singleChoiceCallback = this.callback;
        if (singleChoiceCallback != null) {
            singleChoiceCallback.onItemClicked(i);
        }
    }
}
