package com.bellatia.libjee.billing;

import android.content.Context;
import android.net.Uri;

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

    public interface OnAddPaidUserListener {
        void onAddPaidUser(int response);
    }

    public interface OnUpdatePaidUserListener {
        void onUpdatePaidUser(int response);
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

    /** GET {serverUrl}/billing/addPaidUser.php with the purchase as query parameters; the HTTP status goes to the listener. */
    public void addPaidUser(String androidId, String productId, String orderId, String token, long purchaseTimeSec, int state, final OnAddPaidUserListener listener) {
        String url = serverUrl + "/billing/addPaidUser.php?device_id=" + Uri.encode(androidId) + "&product_id=" + Uri.encode(productId)
                + "&order_id=" + Uri.encode(orderId) + "&token=" + Uri.encode(token) + "&purchase_time=" + purchaseTimeSec + "&purchase_state=" + state;
        httpClient.requestGet(url, null, (resultCode, statusCode, message) -> listener.onAddPaidUser(statusCode));
    }

    /** GET {serverUrl}/billing/updatePaidUser.php with the order's new state as query parameters; the HTTP status goes to the listener. */
    public void updatePaidUser(String androidId, String orderId, int state, final OnUpdatePaidUserListener listener) {
        String url = serverUrl + "/billing/updatePaidUser.php?device_id=" + Uri.encode(androidId) + "&order_id=" + Uri.encode(orderId)
                + "&purchase_state=" + state;
        httpClient.requestGet(url, null, (resultCode, statusCode, message) -> listener.onUpdatePaidUser(statusCode));
    }
}
