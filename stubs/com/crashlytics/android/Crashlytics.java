/*
 * Stand-in for the Fabric Crashlytics SDK's com.crashlytics.android.Crashlytics (not served by any
 * registry here), called by the calculator and time screens. Nothing is reported: the exception
 * only goes to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
