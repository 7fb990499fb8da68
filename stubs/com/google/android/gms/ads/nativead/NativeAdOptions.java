/* Stand-in (stubs/): replaces the Google Mobile Ads SDK (play-services-ads, not served here); only the members the app calls. Ads load nothing and report no fill. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
