/*
 * Turns holding a view into repeated clicks. Touch-down schedules a runnable 400 ms later that
 * clicks and reposts itself every 60 ms while the view stays pressed; touch-up gives one more
 * click and cancels it. Held for 500 ms, a view clicks at 400 ms, at 460 ms and once on release.
 */
package com.bellatia.calc.ui.control;

import android.view.MotionEvent;
import android.view.View;

import com.bellatia.calc.utils.Application;

public class RepeatTouchListener implements View.OnTouchListener {
    private RepeatClickRunnable runnable;

    private class RepeatClickRunnable implements Runnable {
        private View view;

        public RepeatClickRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // While unusedFlag is set, the repeat clicks nothing and does not reschedule.
            if (Application.unusedFlag) {
                return;
            }

            view.performClick();

            if (view.isPressed()) {
                view.postDelayed(this, 60);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The runnable is bound to the first view this listener sees.
        if (runnable == null) {
            runnable = new RepeatClickRunnable(v);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                v.removeCallbacks(runnable);
                v.postDelayed(runnable, 400);
                break;
            case MotionEvent.ACTION_UP:
                if (v.isPressed()) {
                    v.performClick();
                }
                v.removeCallbacks(runnable);
                v.setPressed(false);
                break;
            default:
                return false;
        }

        // Returning true consumes down and up, so the view's own touch handling never runs; clicks
        // come only from performClick here.
        return true;
    }
}
