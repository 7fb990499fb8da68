/*
 * Handles the dialog on InfoActivity that resets the reward state. Confirming sends device info
 * with the Android id to the server; when a response arrives, work moves to the activity's
 * handler, which removes the preference key that RewardedVideoListener stores the reward time
 * under, clears the reward-active flag in AppPrefs and shows the response code in a toast. The
 * negative and cancel buttons do nothing.
 */
package com.bellatia.calc.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bellatia.calc.app.CurrencyDownloader;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.server.ServerClient;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.AndroidUtils;

class ResetDataCallback implements DialogUtils.TwoButtonCallback {
    final InfoActivity activity;

    ResetDataCallback(final InfoActivity activity) {
        this.activity = activity;
    }

    public void onPositive() {
        ServerClient cd = CurrencyDownloader.getInstance(activity.getApplicationContext());
        String deviceId = AndroidUtils.getAndroidId(activity.getApplicationContext());
        // The local reset does not depend on the response value; it runs for any code the server
        // returns.
        cd.sendDeviceInfo(deviceId, null, -1, new ServerClient.OnResponseListener() {
            public void onResponse(final int response) {
                // The preference edits and the toast run on the activity's handler thread rather
                // than inside the server callback.
                activity.handler.post(new Runnable() {
                    public void run() {
                        Context appContext = activity.getApplicationContext();
                        if (appContext != null) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.remove("banana");
                            editor.apply();
                        }
                        // This runs even when the application context was null, unlike the key
                        // removal above.
                        AppPrefs.setRewardActive(activity.getApplicationContext(), false);

                        Toast.makeText(activity, "response: " + response, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void onNegative() {

    }

    public void onCancel() {

    }
}
