/*
 * Runs when a fade animation on a DiscountFragment ends. Mode 0 hides the keypad, shows its back
 * view and fades the result layout in over 300 ms. Every other mode just hides the result layout.
 * The start and repeat callbacks are empty.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class FadeAnimationListener2 implements Animation.AnimationListener {
    public final int mode;
    public final DiscountFragment owner;

    public FadeAnimationListener2(DiscountFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        int mode = this.mode;
        DiscountFragment owner = this.owner;
        switch (mode) {
            case 0: {
                owner.keypadView.setVisibility(View.GONE);
                owner.keypadBackView.setVisibility(View.VISIBLE);

                // Alpha runs from fully transparent to opaque, and the layout is made visible
                // before the animation starts so the fade can be seen.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(300);

                owner.resultLayout.setVisibility(View.VISIBLE);
                owner.resultLayout.startAnimation(anim);
                break;
            }
            case 1: {
                // Case 1 and the default branch do the same thing.
                owner.resultLayout.setVisibility(View.GONE);
                break;
            }
            default: {
                owner.resultLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
