/*
 * Hides a view once an animation ends, with the mode choosing which. Mode 0 hides the loan result
 * layout, and any other mode hides the size screen's long-tap hint.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.Animation;

import base.BaseFragment;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final int mode;
    public final BaseFragment target;

    public VisibilityAnimationListener(BaseFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The target is cast by mode, so mode 0 needs a LoanFragment and every other mode a
        // SizeFragment, or a ClassCastException follows.
        switch (mode) {
            case 0:
                ((LoanFragment) target).resultLayout.setVisibility(View.GONE);
                break;

            default:
                ((SizeFragment) target).longTapHintLayout.setVisibility(View.GONE);
                break;
        }
    }
}
