/*
 * Swaps the loan screen's keypad for its result layout when an animation ends, running an optional
 * LoanSchedule step in between.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.Animation;

import loan.LoanSchedule;

public final class ResultAnimationListener implements Animation.AnimationListener {
    public final LoanFragment owner;

    public final LoanSchedule onFinish;

    public ResultAnimationListener(LoanFragment owner, LoanSchedule onFinish) {
        this.owner = owner;
        this.onFinish = onFinish;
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
        owner.keypadView.setVisibility(View.GONE);
        owner.keypadBackView.setVisibility(View.VISIBLE);

        // onFinish may be null. When set, it runs after the keypad is hidden but before this
        // method shows the result layout.
        if (onFinish != null) {
            onFinish.execute();
        }

        owner.resultLayout.setVisibility(View.VISIBLE);
    }
}
