/* Stand-in (stubs/): replaces Google UMP consent (user-messaging-platform, not served); only the members the app calls. No consent is gathered, so canRequestAds() is false. */
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public boolean canRequestAds() {
                return false;
            }
        };
    }
}
