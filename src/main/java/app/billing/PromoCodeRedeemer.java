package app.billing;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.InfoActivity;
import com.moloco.sdk.internal.publisher.m0_2;

import app.backup.PromoHolder;
import app.calc.symbols.AdEventBridge;
import app.dialog.CalcResultListener;
import app.dialog.SettingsListener;
import app.tip.ApiConfig;
import app.ui.AndroidUtils;
import app.ui.RequestHeader;
import app.ui.RequestManager;
import app.ui.RequestTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Receives promo-code and restore actions from InfoActivity. The type passed to the constructor is
 * never stored.
 */
public final class PromoCodeRedeemer implements CalcResultListener, SettingsListener {

    public final InfoActivity activity;

    public PromoCodeRedeemer(InfoActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public final void onClosed() {

    }

    @Override
    public final void onOpened() {

    }

    @Override
    public final void restorePurchases() {
        // Sends this device's id with a null value and -1. The reply goes to a CallbackDispatcher
        // of type 2.
        InfoActivity activity = this.activity;
        String deviceId = AndroidUtils.getDeviceId(activity.getApplicationContext());
        ApiConfig.getInstance(activity.getApplicationContext()).sendRequest(deviceId, null, -1, new CallbackDispatcher(this, 2));
    }

    @Override
    public final void redeemPromoCode(String promoCode) {
        // A null or empty code returns before any message is shown or any request is made.
        if (promoCode == null || promoCode.length() == 0) {
            return;
        }

        InfoActivity activity = this.activity;
        String str = activity.getString(R.string.msg_verify_promocode);
        m0_2.x0(activity, str, null);

        ApiConfig api = ApiConfig.getInstance(activity);
        PromoHolder holder = new PromoHolder(22, activity, activity);
        String path = api.apiUrl + "/" + "verifyPromoCode.php";

        ArrayList<RequestHeader> headers = new ArrayList<RequestHeader>();
        headers.add(new RequestHeader("promoCode", promoCode));
        String headerString = null;
        // If encoding the headers throws, headerString stays null and no request is sent.
        try {
            headerString = m0_2.L(headers);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (headerString != null) {
            RequestManager requestManager = api.headers;
            AdEventBridge callback = new AdEventBridge(api, holder);
            if (path != null && path.length() != 0) {
                // The request runs on its own worker thread
                RequestTask task = new RequestTask(requestManager, path, 2, headerString, callback);
                Thread thread = new Thread(task);
                // This is cleared before start(), so the worker thread sees false from its first
                // read.
                requestManager.cancelled = false;
                thread.start();
            }
        }
    }
}
