/* Stand-in (stubs/): replaces the Google Mobile Ads SDK (play-services-ads, not served here); only the members the app calls. Ads load nothing and report no fill. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class RewardedAd {
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
