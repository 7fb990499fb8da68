/*
 * Runs a deferred runnable on the next draw of the activity's decor view. e() attaches this object
 * as a draw listener, execute() stores the runnable and forces a redraw, and onDraw() runs the
 * stored runnable. run() removes the listener. That happens after a runnable runs once the
 * activity's FullyDrawnReporter reports done, or on a draw without a pending runnable after a
 * deadline 10 seconds past construction.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

public final class m_2 implements l_2, ViewTreeObserver.OnDrawListener, Runnable {
    public Runnable c;
    public final ComponentActivity f;
    // Uptime after which the draw listener removes itself even without a pending runnable.
    public final long b;
    /**
     * True while the draw listener is attached. It stops e() from adding the listener twice.
     */
    public boolean d;

    public m_2(ComponentActivity componentActivity) {
        this.f = componentActivity;
        this.b = SystemClock.uptimeMillis() + 10000;
        this.d = false;
    }

    @Override // androidx.activity.l_2
    public final void e(View view) {
        if (!this.d) {
            this.d = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        this.c = runnable;
        View decorView = this.f.getWindow().getDecorView();
        if (this.d) {
            // invalidate() must run on the main thread, so other threads use postInvalidate.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        // With no listener attached, a d_2 built from this object is posted to the next animation
        // frame instead.
        decorView.postOnAnimation(new d_2(this, 1));
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        boolean reported;
        Runnable runnable = this.c;
        if (runnable != null) {
            runnable.run();
            this.c = null;
            FullyDrawnReporter fullyDrawnReporter = this.f.mFullyDrawnReporter;
            synchronized (fullyDrawnReporter.c) {
                reported = fullyDrawnReporter.d;
            }
            if (reported) {
                this.d = false;
                // Removal is posted instead of done here, because the draw listener cannot be
                // removed from inside onDraw.
                this.f.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        if (SystemClock.uptimeMillis() > this.b) {
            this.d = false;
            this.f.getWindow().getDecorView().post(this);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.f.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
