/*
 * Handles cancellation of the custom-view dialog. It hides the soft keyboard through the held
 * view, then calls onCancel if a callback exists, so the keyboard never stays open after a
 * back-key or outside-touch cancel.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;
import android.view.View;

import com.bellatia.libjee.utils.AndroidUtils;

final class ViewCancelListener implements DialogInterface.OnCancelListener {

    final View view;
    final DialogUtils.ViewDialogCallback callback;

    ViewCancelListener(View view2, DialogUtils.ViewDialogCallback viewDialogCallback) {
        this.view = view2;
        this.callback = viewDialogCallback;
    }

    public void onCancel(DialogInterface dialogInterface) {
        AndroidUtils.hideKeyboard(this.view);
        DialogUtils.ViewDialogCallback viewDialogCallback = this.callback;
        if (viewDialogCallback != null) {
            viewDialogCallback.onCancel();
        }
    }
}
