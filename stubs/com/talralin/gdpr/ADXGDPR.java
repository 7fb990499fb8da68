/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.gdpr;

public class ADXGDPR {
    public enum ADXConsentState { ADXConsentStateUnknown }
}
