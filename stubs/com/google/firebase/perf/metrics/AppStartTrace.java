/* Stand-in for com.google.firebase.perf.metrics.AppStartTrace (firebase-perf, not served): accepts the start-time hooks and drops them. */
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public static void setLauncherActivityOnCreateTime(String activity) {
    }

    public static void setLauncherActivityOnStartTime(String activity) {
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
    }
}
