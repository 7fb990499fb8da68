package app.backup;

import app.listeners.TipCountrySelectListener;
import app.tip.ApiConfig;
import app.ui.ResponseCallback;

/**
 * Response callback of an app-server request. Kind 27 is the premium screen's purchase count: a
 * successful answer's body goes to the listener.
 */
public final class CurrencyOptionsCallback implements ResponseCallback {
    public final ApiConfig config;
    public final TipCountrySelectListener listener;
    public final int kind;

    public CurrencyOptionsCallback(ApiConfig config, TipCountrySelectListener listener, int kind) {
        this.config = config;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onResponse(int type, int code, String result) {
        // type 1 is RequestManager.TYPE_SUCCESS
        if (kind == 27 && type == 1) {
            listener.onPurchaseCount(result);
        }
    }
}
