/*
 * Bundles many small deferred actions into one Runnable, chosen by kind and applied to target and
 * payload. The two constructors take the same values in a different argument order. Some kinds
 * complete or resume a task; others throw, and kind 0 reposts itself every 60 ms while a view
 * stays pressed. The default kind drains a BoundedDispatcher's queue and may hand the remaining
 * work back to its dispatcher.
 */
package app.keypad;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.bellatia.calc.utils.Application;

import async.Dispatcher;
import async.ErrorHandler;
import async.ResumableTask;

import context.EmptyContext;

import handler.HandlerDispatcher;

import limited.BoundedDispatcher;

import loading.LoadTask;

import showing.ShowTask;

import signals.SignalTask;

import util.PrefUtil;

/**
 * A HandlerTask is a Runnable whose action is chosen by its kind.
 */
public final class HandlerTask implements Runnable {
  public final int kind;
  public final Object target;

  public Object payload;

  public HandlerTask(final int kind, final Object o1, final Object o2) {
    this.kind = kind;
    target = o1;
    payload = o2;
  }

  public HandlerTask(final Object o1, final Object o2, final int kind) {
    this.kind = kind;
    payload = o1;
    target = o2;
  }

  @Override
  public void run() {
    final Object a = target;
    int i = 0;
    switch (kind) {
      case 0:
        // Repeat the click while the view stays pressed
        if (!Application.unusedFlag) {
          ((View) payload).performClick();
          // Reposting the same runnable makes it repeat every 60 ms until the view is released.
          if (((View) payload).isPressed()) {
            ((View) payload).postDelayed(this, 60);
          }
        }
        break;
      case 1:
        PrefUtil.check(payload);
        throw null;
      case 2:
        throw new AssertionError("Unknown handler message received: " + ((Message) payload).what);
      case 3:
        throw new RuntimeException((Exception) payload);
      case 4:
        throw new AssertionError("Unhandled stats message." + ((Message) payload).what);
      case 5:
        ((com.unity3d.scar.adapter.common.h_2) a).c.a((Activity) payload);
        break;
      case 6:
        ((SignalTask) payload).complete(null);
        break;
      case 7:
        ((LoadTask) payload).finish(null);
        break;
      case 8:
        ((ShowTask) payload).finish(null);
        break;
      case 9:
        ((ResumableTask) a).resumeOn((Dispatcher) payload);
        break;
      case 10:
        ((ResumableTask) payload).resumeOnHandler((HandlerDispatcher) a);
        break;
      default:
        // Run queued tasks; after 16 of them hand this worker back to the dispatcher if it asks so
        for (; ; ) {
          try {
            ((Runnable) payload).run();
          } catch (final Throwable th) {
            // Catching each failure here lets one failing task pass to the error handler without
            // stopping the tasks queued behind it.
            ErrorHandler.handleException(EmptyContext.INSTANCE, th);
          }
          final BoundedDispatcher h = (BoundedDispatcher) a;
          final Runnable nextTask = h.nextTask();
          if (nextTask == null) {
            return;
          }
          // The next task is stored in payload, so when this runnable is dispatched again it
          // starts with that task.
          payload = nextTask;
          // The counter is not reset, so after the 16th task the dispatcher is asked again after
          // each further task.
          if (++i >= 16) {
            final Dispatcher dispatcher = h.dispatcher;
            if (dispatcher.needsDispatch(h)) {
              // Requeues this same runnable, so the remaining tasks go on in a later dispatch
              // instead of holding the current thread.
              dispatcher.dispatch(h, this);
              return;
            }
          }
        }
    }
  }
}
