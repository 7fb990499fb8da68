package com.bellatia.libjee.billing;

import android.content.Context;

import com.bellatia.libjee.server.ServerClient;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BdHttp;

import org.json.JSONObject;

/**
 * The app server's record of paid users, asked by device id. Its answer is only reported to the
 * caller (the premium check screen shows it); it never makes a user premium.
 */
public class BillingManager extends ServerClient {
    public interface OnVerifyPaidUserListener {
        void onVerifyPaidUser(int response, boolean isPaidUser, int purchaseState);
    }

    public BillingManager(Context context, String appName, String storeName, String market) {
        super(context, appName, storeName, market);
    }

    /** GET {serverUrl}/billing/verifyPaidUser.php?device_id=...; answer {"isPaidUser": bool, "purchaseState": int}. */
    public void verifyPaidUser(final OnVerifyPaidUserListener listener) {
        String url = serverUrl + "/billing/verifyPaidUser.php?device_id=" + AndroidUtils.getAndroidId(context);
        httpClient.requestGet(url, null, (resultCode, statusCode, message) -> {
            boolean paid = false;
            int state = -1;
            if (resultCode == BdHttp.NotifyCode.HttpNotifyCode_Success) {
                try {
                    JSONObject json = new JSONObject(message);
                    paid = json.optBoolean("isPaidUser", false);
                    state = json.optInt("purchaseState", -1);
                } catch (Exception e) {
                    paid = false;
                }
            }
            listener.onVerifyPaidUser(statusCode, paid, state);
        });
    }
}
