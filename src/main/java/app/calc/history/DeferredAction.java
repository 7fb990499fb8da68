/*
 * Runnable that does one of three UI jobs, chosen by kind, on a target whose type must match that
 * kind. Kind 0 closes a SizeTableAdapter's tooltip, kind 1 refreshes a PinnedSectionListView's
 * sections, and any other kind animates a FastScroller sideways. The target is cast only inside
 * run, so a mismatched pair fails with ClassCastException when the action runs, not when it is
 * built.
 */
package app.calc.history;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.PopupWindow;

import anim.ScrollbarInterpolator;
import com.bellatia.calc.ui.control.PinnedSectionListView;
import com.moloco.sdk.internal.publisher.m0_2;
import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                SizeTableAdapter adapter = (SizeTableAdapter) target;
                PopupWindow pw = adapter.tooltip;
                // A tooltip that was never created or is already closed makes this a no-op.
                if (pw != null && pw.isShowing()) {
                    adapter.tooltip.dismiss();
                }
                return;
            case 1:
                PinnedSectionListView listView = (PinnedSectionListView) target;
                listView.refreshSections();
                return;
            default:
                // Slide the scrollbar out unless it is being dragged
                FastScroller fs = (FastScroller) target;
                if (!fs.o) {
                    // Cancels the animator left in fs.p so two animations never drive offsetX at
                    // once.
                    Animator prev = fs.p;
                    if (prev != null) {
                        prev.cancel();
                    }
                    // The sign is -1 when m0_2.b0 returns true for these resources, else 1; for
                    // example fs.a() of 40 gives a target of -40 or 40.
                    int direction = m0_2.b0(fs.a.getResources()) ? -1 : 1;
                    // ObjectAnimator drives the "offsetX" property through a matching int setter
                    // on FastScroller, looked up by name at run time.
                    ObjectAnimator anim = ObjectAnimator.ofInt(fs, "offsetX", fs.a() * direction);
                    fs.p = anim;
                    anim.setInterpolator(new ScrollbarInterpolator());
                    fs.p.setDuration(200L);
                    fs.p.start();
                }
                return;
        }
    }
}
