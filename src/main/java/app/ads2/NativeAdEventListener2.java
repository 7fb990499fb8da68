/*
 * Passed to the ADX factory for the large native ad view. Impression and click events are accepted
 * and ignored.
 */
package app.ads2;

import android.view.View;

import com.talralin.ads.nativeads.NativeAd;

public final class NativeAdEventListener2 implements NativeAd.NativeEventListener {
    public NativeAdEventListener2() {
    }

    @Override
    public void onImpression(View view) {

    }

    @Override
    public void onClick(View view) {

    }
}
