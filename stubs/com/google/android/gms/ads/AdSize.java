/* Stand-in (stubs/): replaces the Google Mobile Ads SDK (play-services-ads, not served here); only the members the app calls. Ads load nothing and report no fill. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
}
