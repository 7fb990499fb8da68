/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.talralin.ads.common.AdConstants;

/** An empty view that never loads a banner. */
public class BannerAd extends FrameLayout {
    public interface BannerListener {
        void onAdLoaded();

        void onAdError(int errorCode);

        void onAdClicked();
    }

    public BannerAd(Context context, String adUnitId, AdConstants.BANNER_AD_SIZE size) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
    }

    public void destroy() {
    }
}
