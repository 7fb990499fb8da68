/*
 * Handles the custom-view dialog's negative button. It hides the soft keyboard through the held
 * view, then calls onNegative if a callback exists; the view itself is not passed to the callback.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;
import android.view.View;

import com.bellatia.libjee.utils.AndroidUtils;

final class ViewNegativeListener implements DialogInterface.OnClickListener {

    final View view;
    final DialogUtils.ViewDialogCallback callback;

    ViewNegativeListener(View view2, DialogUtils.ViewDialogCallback viewDialogCallback) {
        this.view = view2;
        this.callback = viewDialogCallback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        AndroidUtils.hideKeyboard(this.view);
        DialogUtils.ViewDialogCallback viewDialogCallback = this.callback;
        if (viewDialogCallback != null) {
            viewDialogCallback.onNegative();
        }
    }
}
