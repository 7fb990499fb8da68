/*
 * Immutable value type holding two flags and two URL strings for user event reporting, with
 * equals, hashCode and toString written out over all four fields. Equality checks the flags
 * directly and the URLs through a helper, returning false at the first mismatch.
 */
package com.moloco.sdk.internal.services.events;

public final class UserEventConfig {
    public final boolean eventReportingEnabled;
    public final boolean userTrackingEnabled;
    public final String appForegroundUrl;
    public final String appBackgroundUrl;

    /**
     * Argument order differs from field order: both URLs come first, then the reporting flag, then
     * the tracking flag, so swapping the two strings or the two booleans at a call site still
     * compiles.
     */
    public UserEventConfig(String foregroundUrl, String backgroundUrl, boolean enabled, boolean tracking) {
        super();
        this.eventReportingEnabled = enabled;
        this.userTrackingEnabled = tracking;
        this.appForegroundUrl = foregroundUrl;
        this.appBackgroundUrl = backgroundUrl;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserEventConfig)) {
            return false;
        }
        UserEventConfig other = (UserEventConfig) o;
        // The two booleans are compared before the URL checks, and any difference returns false at
        // once.
        if (this.eventReportingEnabled != other.eventReportingEnabled) {
            return false;
        }
        if (this.userTrackingEnabled != other.userTrackingEnabled) {
            return false;
        }
        if (!if_.c_2.f(this.appForegroundUrl, other.appForegroundUrl)) {
            return false;
        }
        if (!if_.c_2.f(this.appBackgroundUrl, other.appBackgroundUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The flags count as 0 or 1 and are combined with multiplier 31, so both true gives 1*31+1
        // = 32, then 32*31 = 992 goes to the helper with the foreground URL. The background URL's
        // hashCode is called directly, so a null background URL throws here.
        return this.appBackgroundUrl.hashCode() + (hd.a_2.c(this.appForegroundUrl, ((((this.eventReportingEnabled ? 1 : 0) * 31) + (this.userTrackingEnabled ? 1 : 0)) * 31), 31));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("UserEventConfig(eventReportingEnabled=");
        sb.append(this.eventReportingEnabled);
        sb.append(", userTrackingEnabled=");
        sb.append(this.userTrackingEnabled);
        sb.append(", appForegroundUrl=");
        sb.append(this.appForegroundUrl);
        sb.append(", appBackgroundUrl=");
        return mb.a_2.u(sb, this.appBackgroundUrl, ')');
    }
}
