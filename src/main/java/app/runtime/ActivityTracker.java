/*
 * Forwards activity lifecycle events to one static ForegroundListener: a resume sends state 1 and
 * a pause sends state 2, while the other callbacks do nothing. When a resume arrives with no
 * listener set, resumedWithoutActivity is raised instead.
 */
package app.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import base.UnitValue;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static ForegroundListener listener;
    // Set when an activity resumed while no listener was attached.
    public static boolean resumedWithoutActivity;
    public static final ActivityTracker instance = new ActivityTracker();

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ForegroundListener it = listener;
        UnitValue unit;
        if (it != null) {
            it.notifyState(1);
            unit = UnitValue.INSTANCE;
        } else {
            unit = null;
        }

        // unit stays null only when no listener was present, so this records a resume nobody
        // heard; nothing in this class clears the flag.
        if (unit == null) {
            resumedWithoutActivity = true;
        }

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        ForegroundListener it = listener;
        // A pause with no listener is dropped and sets no flag.
        if (it != null) {
            it.notifyState(2);
        }

    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
