/* Stand-in (stubs/): replaces the Google Mobile Ads SDK (play-services-ads, not served here); only the members the app calls. Ads load nothing and report no fill. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
