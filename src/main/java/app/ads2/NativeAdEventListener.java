package app.ads2;

import android.view.View;

import com.talralin.ads.nativeads.NativeAd;

/**
 * Impressions and clicks are received but not acted on.
 */
public final class NativeAdEventListener implements NativeAd.NativeEventListener {
    @Override
    public void onImpression(View view) {
        // 老1) Native ad impression.
    }

    @Override
    public void onClick(View view) {
        // 老2) Native ad was clicked.
    }
}
