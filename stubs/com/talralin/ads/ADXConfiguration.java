/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads;

public class ADXConfiguration {
    public enum GdprType { POPUP_LOCATION }

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setGdprType(GdprType type) {
            return this;
        }

        public ADXConfiguration build() {
            return new ADXConfiguration();
        }
    }
}
