/*
 * Schedules getController().a() on the main thread 1000 ms after a(state) gets state 0 while f()
 * and b() both return false. Any other state change cancels the pending call. A single Handler and
 * Runnable hold that state, so at most one call is pending at a time. The i() and j() overrides
 * only add debug logging after the base call.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.wear.widget.drawer.i;

import lib.base.core.util.Logger;

public class MyWearableNavigationDrawerView extends i {

    /**
     * Using the main looper makes hideRunnable run on the UI thread, whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            getController().a();
        }
    };

    /**
     * The shorter constructors pass null attrs and defStyle 0 to the three-argument one.
     */
    public MyWearableNavigationDrawerView(Context context) {
        this(context, null);
    }

    public MyWearableNavigationDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWearableNavigationDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void scheduleHide() {
        // Removing the callback first keeps a single pending run and restarts the 1000 ms delay on
        // each call.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public void a(int state) {
        // The base handling runs first, so f() and b() are read after super.a(state) has finished.
        super.a(state);
        Logger.debug("MyWearableNavigationDrawerView", "onDrawerStateChanged: " + state + ", isOpended: " + f() + ", isClosed: " + b());
        // idle while neither fully opened nor closed
        if (state == 0 && !f() && !b()) {
            scheduleHide();
        } else {
            // Any nonzero state, or state 0 when f() or b() is true, cancels a pending run.
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void i() {
        super.i();
        Logger.debug("MyWearableNavigationDrawerView", "onDrawerClosed");
    }

    @Override
    public void j() {
        super.j();
        Logger.debug("MyWearableNavigationDrawerView", "onDrawerOpened");
    }

}
