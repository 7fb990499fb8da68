/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdxNativeAdFactory {
    public interface NativeAdListener {
        void onSuccess(String adUnitId, NativeAd nativeAd);

        void onFailure(String adUnitId);
    }

    public static void init(Context context) {
    }

    public static void setAdxViewBinder(String adUnitId, AdxViewBinder binder) {
    }

    public static void addListener(NativeAdListener listener) {
    }

    public static void removeListener(NativeAdListener listener) {
    }

    /** No ad is ever loaded, so there is no view. */
    public static View getNativeAdView(Activity activity, String adUnitId, ViewGroup parent, NativeAd.NativeEventListener listener) {
        return null;
    }
}
