/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads;

import android.app.Activity;

import com.talralin.gdpr.ADXGDPR;

/** initialize() never completes: no listener call, so no ad is requested. */
public class ADXSdk {
    private static final ADXSdk INSTANCE = new ADXSdk();

    public interface OnInitializedListener {
        void onCompleted(boolean isSuccess, ADXGDPR.ADXConsentState consentState);
    }

    public static ADXSdk getInstance() {
        return INSTANCE;
    }

    public void initialize(Activity activity, ADXConfiguration configuration, OnInitializedListener listener) {
    }
}
