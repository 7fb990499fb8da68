/* Stand-in (stubs/): replaces Google UMP consent (user-messaging-platform, not served); only the members the app calls. No consent is gathered, so canRequestAds() is false. */
package com.google.android.ump;

public interface ConsentInformation {
    boolean canRequestAds();
}
