/*
 * Handles the dialog that confirms uploading a log from DevSupportActivity. Confirming names the
 * upload after the device model and Android id, sends the file at filePath through the
 * CurrencyDownloader server client, and reports the outcome in a toast posted to the activity's
 * handler. The negative and cancel buttons do nothing.
 */
package com.bellatia.calc.ui.activity;

import android.os.Build;
import android.widget.Toast;

import com.bellatia.calc.app.CurrencyDownloader;
import com.bellatia.libjee.server.ServerClient;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

class UploadLogCallback implements DialogUtils.TwoButtonCallback {
    final DevSupportActivity activity;
    final String filePath;

    UploadLogCallback(final DevSupportActivity activity, final String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }
    public void onPositive() {
        ServerClient cd = CurrencyDownloader.getInstance(activity.context);
        // Without a client instance, confirming uploads nothing and shows no toast.
        if (cd != null) {
            String devInfo = Build.MODEL + "_" + AndroidUtils.getAndroidId(activity.context);
            // For example, model X1 with id abc123 gives X1_abc123.log, so each device uploads
            // under its own name.
            final String fileName = devInfo + ".log";
            cd.uploadFile(filePath, fileName, new ServerClient.OnUploadListener() {
                public void onUpload(final boolean success) {
                    String msg = "onUpload: " + success;

                    // The toast is posted to the handler rather than shown directly from the
                    // upload callback.
                    activity.handler.post(new Runnable() {
                        public void run() {
                            if (success) {
                                Toast.makeText(activity.context, "Upload complete!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity.context, "Upload failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    public void onNegative() {

    }

    public void onCancel() {

    }
}
