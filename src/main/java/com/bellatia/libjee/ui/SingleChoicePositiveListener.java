/*
 * Handles the single-choice dialog's positive button: it dismisses the dialog, reads the checked
 * row from its list and passes that index to onPositive.
 */
package com.bellatia.libjee.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class SingleChoicePositiveListener implements DialogInterface.OnClickListener {

    final DialogUtils.SingleChoiceCallback callback;

    SingleChoicePositiveListener(DialogUtils.SingleChoiceCallback singleChoiceCallback) {
        this.callback = singleChoiceCallback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The cast requires an AlertDialog. getCheckedItemPosition returns -1
        // (ListView.INVALID_POSITION) when no row is checked, for example when checkedItem was -1
        // and the user tapped nothing.
        int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
        DialogUtils.SingleChoiceCallback singleChoiceCallback = this.callback;
        if (singleChoiceCallback != null) {
            singleChoiceCallback.onPositive(checkedItemPosition);
        }
    }
}
