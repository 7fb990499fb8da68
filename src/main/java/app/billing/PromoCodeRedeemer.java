/*
 * Handles the promo-code dialog for InfoActivity. onTextEntered shows a progress dialog and sends
 * the entered code to verifyPromoCode.php under the configured API URL on a new thread. The
 * request's callback is an AdEventBridge built from the ApiConfig and a PromoHolder. onPositive
 * sends a device-id request, and cancel and negative do nothing.
 */
package app.billing;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.InfoActivity;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BdHttp;

import app.backup.PromoHolder;
import app.calc.symbols.AdEventBridge;
import app.tip.ApiConfig;
import app.ui.AndroidUtils;
import app.ui.RequestManager;
import app.ui.RequestTask;
import app.util.AppUtils;

import java.util.ArrayList;

public final class PromoCodeRedeemer implements DialogUtils.TextInputCallback, DialogUtils.TwoButtonCallback {

    public final InfoActivity activity;

    public PromoCodeRedeemer(InfoActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onNegative() {

    }

    @Override
    public final void onPositive() {
        // Sends this device's id with a null value and -1. ApiConfig.sendRequest has no body and
        // no reply handler is passed, so nothing answers.
        InfoActivity activity = this.activity;
        String deviceId = AndroidUtils.getDeviceId(activity.getApplicationContext());
        ApiConfig.getInstance(activity.getApplicationContext()).sendRequest(deviceId, null, -1, null);
    }

    @Override
    public final void onTextEntered(String promoCode) {
        // Null or empty input returns before any dialog or request, so nothing is shown or sent.
        if (promoCode == null || promoCode.length() == 0) {
            return;
        }

        InfoActivity activity = this.activity;
        String str = activity.getString(R.string.msg_verify_promocode);
        // The progress dialog opens before the request is built, so it is already showing even
        // when the query cannot be built and no request is sent.
        DialogUtils.showProgressDialog(activity, null, str, true, false, null);

        ApiConfig api = ApiConfig.getInstance(activity);
        PromoHolder holder = new PromoHolder(22, activity, activity);
        // apiUrl and the fixed script name are joined with a slash, so an apiUrl of X gives
        // X/verifyPromoCode.php.
        String path = api.apiUrl + "/" + "verifyPromoCode.php";

        ArrayList<BdHttp.Header2> headers = new ArrayList<BdHttp.Header2>();
        headers.add(new BdHttp.Header2("promoCode", promoCode));
        // headerString stays null when buildQueryString throws IllegalArgumentException, and the
        // null check below then skips the request.
        String headerString = null;
        try {
            headerString = AppUtils.buildQueryString(headers);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (headerString != null) {
            RequestManager requestManager = api.headers;
            AdEventBridge callback = new AdEventBridge(api, holder);
            if (path != null && path.length() != 0) {
                // The request runs on its own worker thread
                RequestTask task = new RequestTask(requestManager, path, 2, headerString, callback);
                Thread thread = new Thread(task);
                requestManager.pending = false;
                thread.start();
            }
        }
    }
}
