/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
/* (src/main/java/com/talralin/ads/nativeads/AdxCloseAdFactory.java, the SDK's own copy, stays out: it needs the SDK's dialog and resources.) */
package com.talralin.ads.nativeads;

import android.content.Context;

public class AdxCloseAdFactory {
    public static void init(Context context, String adUnitId, String exitMessage) {
    }
}
