/* Stand-in (stubs/): replaces the ADX ad SDK (package com.talralin, no registry coordinate); only the members the app calls. Nothing loads and no ad is ever delivered. */
package com.talralin.ads.nativeads;

public class AdxViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder iconImageId(int id) { return this; }
        public Builder titleId(int id) { return this; }
        public Builder textId(int id) { return this; }
        public Builder adChoiceContainerId(int id) { return this; }
        public Builder callToActionId(int id) { return this; }
        public Builder mediaViewContainerId(int id) { return this; }

        public AdxViewBinder build() {
            return new AdxViewBinder();
        }
    }
}
