/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads.common;

public class AdConstants {
    public enum BANNER_AD_SIZE { AD_SIZE_320x50 }
}
