/*
 * The static initializer sets DEFAULT_VALUE to 0, reads the linear interpolator and builds a
 * main-looper Handler wired to FailingHandlerCallback, keeping no reference to either.
 */
package app.events;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import animation.Interpolators;

public abstract class HandlerHolder {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        LinearInterpolator linearInterpolator = Interpolators.LINEAR;
        new Handler(Looper.getMainLooper(), new FailingHandlerCallback());
    }
}
