/* Stand-in (stubs/): replaces the MoPub SDK's interstitial (discontinued, not served by any registry); only the members the app calls. No MoPub interstitial is ever created or loaded. */
package com.mopub.mobileads;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
