/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads;

import android.content.Context;

public class InterstitialAd {
    public interface InterstitialListener {
        void onAdLoaded();

        void onAdImpression();

        void onAdError(int errorCode);

        void onAdClicked();

        void onAdClosed();

        void onAdFailedToShow();
    }

    public InterstitialAd(Context context, String adUnitId) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void destroy() {
    }
}
