/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads.nativeads;

import android.view.View;

public class NativeAd {
    public interface NativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public void destroy() {
    }
}
