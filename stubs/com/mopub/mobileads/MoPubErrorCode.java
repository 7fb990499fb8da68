/* Stand-in (stubs/): replaces the MoPub SDK's error code type (discontinued, not served by any registry); the app only names the type. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
