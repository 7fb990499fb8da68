/*
 * Runs when the ADX SDK reports that initialization has finished. It marks the SDK as ready, sets
 * up the activity's ads, and then picks the native ad source by app mode. In mode 3 it registers
 * the activity's ADX native listener and, if a main activity holder exists, prepares the ADX close
 * ad with the exit message. In other modes it loads a Google native ad unless one was already
 * requested, and sets the main activity's immersive menu mode to 0.
 */
package app.ads2;

import com.PinkiePie;
import com.talralin.ads.ADXSdk;
import com.talralin.ads.nativeads.AdxCloseAdFactory;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.gdpr.ADXGDPR;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.utils.Application;

public final class AdSdkInitListener implements ADXSdk.OnInitializedListener {
    public final AdBaseActivity activity;

    public AdSdkInitListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(boolean isSuccess, ADXGDPR.ADXConsentState consentState) {
        // The flag is static, so every AdBaseActivity shares it. It is set no matter what
        // isSuccess and consentState hold, so these steps run the same way when initialization
        // fails.
        AdBaseActivity.sdkInitialized = true;
        PinkiePie.DianePie();
        PinkiePie.DianePie();
        activity.setupAds(false);
        if (Application.isAppMode3()) {
            AdxNativeAdFactory.addListener(activity.adxNativeListener);
            PinkiePie.DianePie();
        } else if (!activity.nativeAdRequested) {
            activity.loadGoogleNativeAd();
        }
        if (activity.mainActivityHolder != null) {
            MainActivity mainActivity = activity.mainActivityHolder.activity;
            if (Application.isAppMode3()) {
                AdxCloseAdFactory.init(mainActivity, "YOUR_ADX_CLOSE_AD_UNIT_ID", mainActivity.getString(R.string.msg_exit));
                PinkiePie.DianePie();
            } else {
                mainActivity.setImmersiveMenuMode(0);
            }
        }
    }
}
