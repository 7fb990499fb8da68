/*
 * Handles the custom-view dialog's positive button. It hides the soft keyboard through the held
 * view, then passes that same view to onPositive, so the caller can read what the user entered
 * into it.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;
import android.view.View;

import com.bellatia.libjee.utils.AndroidUtils;

final class ViewPositiveListener implements DialogInterface.OnClickListener {

    final View view;
    final DialogUtils.ViewDialogCallback callback;

    ViewPositiveListener(View view2, DialogUtils.ViewDialogCallback viewDialogCallback) {
        this.view = view2;
        this.callback = viewDialogCallback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        AndroidUtils.hideKeyboard(this.view);
        DialogUtils.ViewDialogCallback viewDialogCallback = this.callback;
        if (viewDialogCallback != null) {
            viewDialogCallback.onPositive(this.view);
        }
    }
}
