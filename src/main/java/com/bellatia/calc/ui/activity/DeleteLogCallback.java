/*
 * Handles the dialog that confirms deleting a log file from DevSupportActivity: confirming deletes
 * the file at filePath, toasts the outcome and refreshes the log status, while the negative and
 * cancel buttons do nothing.
 */
package com.bellatia.calc.ui.activity;

import android.widget.Toast;

import app.util.AppUtils;
import com.bellatia.libjee.ui.DialogUtils;

class DeleteLogCallback implements DialogUtils.TwoButtonCallback {
    final DevSupportActivity activity;
    /**
     * Path of the log file to delete, fixed when the callback is built for its dialog.
     */
    final String filePath;

    DeleteLogCallback(final DevSupportActivity activity, final String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }
    public void onPositive() {
        if (AppUtils.deleteFileIfExists(filePath))
            Toast.makeText(activity.context, "Delete complete!", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity.context, "Delete failed!", Toast.LENGTH_SHORT).show();
        // The log status is refreshed in both cases, so it matches the file on disk.
        activity.updateLogStatus();
    }

    public void onNegative() {

    }

    public void onCancel() {

    }

}
