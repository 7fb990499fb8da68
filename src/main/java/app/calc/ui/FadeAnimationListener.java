/*
 * Finishes animations on the time screen, chosen by mode. Mode 0 replaces the keypad with the
 * result layout and fades that in, and every other mode just hides the result layout.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class FadeAnimationListener implements Animation.AnimationListener {
    public final int mode;
    public final TimeFragment owner;

    public FadeAnimationListener(TimeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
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
        switch (mode) {
            case 0: {
                owner.keypadView.setVisibility(View.GONE);
                // This is a 300 ms fade from fully transparent to opaque. The layout is made
                // visible before the animation starts so the fade can be seen.
                AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
                fade.setDuration(300);
                owner.resultLayout.setVisibility(View.VISIBLE);
                owner.resultLayout.startAnimation(fade);
                break;
            }

            // Mode 1 and the default behave the same.
            case 1: {
                owner.resultLayout.setVisibility(View.GONE);
                break;
            }

            default: {
                owner.resultLayout.setVisibility(View.GONE);
                break;
            }
        }
    }
}
