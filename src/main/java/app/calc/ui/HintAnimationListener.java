/*
 * Finishes InterestFragment view transitions when an animation ends, chosen by kind. Kind 0 swaps
 * the keypad for its back view and fades the result layout in over 300 ms; kind 1 and any other
 * kind hide the result layout.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class HintAnimationListener implements Animation.AnimationListener {

    public final int kind;
    public final InterestFragment host;

    public HintAnimationListener(InterestFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (kind) {
            case 0: {
                host.keypadView.setVisibility(View.GONE);
                host.keypadBackView.setVisibility(View.VISIBLE);
                Animation anim = new AlphaAnimation(0.0F, 1.0F);
                anim.setDuration(300);
                // The layout is made visible before its fade-in starts, because an animation on a
                // GONE view would not be seen.
                host.resultLayout.setVisibility(View.VISIBLE);
                host.resultLayout.startAnimation(anim);
                break;
            }
            case 1: {
                host.resultLayout.setVisibility(View.GONE);
                break;
            }
            default: {
                host.resultLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
