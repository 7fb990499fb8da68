/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here).
 * Accepts the app's crash keys and reports and drops them.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void setCustomKey(String key, int value) {
    }

    public void recordException(Throwable throwable) {
    }
}
