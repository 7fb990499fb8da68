/*
 * Ends UnitFragment keypad slides: mode 0, used by hideKeypad, leaves the keypad invisible and
 * shows the back button that brings it back, while mode 1, used by showKeypad, needs nothing after
 * sliding in.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.Animation;

public final class KeypadAnimListener implements Animation.AnimationListener {

    public final int mode;
    public final UnitFragment owner;

    public KeypadAnimListener(UnitFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (this.mode) {
            case 0:
                UnitFragment fragment = owner;
                // INVISIBLE rather than GONE, so the keypad keeps its space in the layout.
                fragment.keypadView.setVisibility(View.INVISIBLE);
                fragment.keypadBackView.setVisibility(View.VISIBLE);
                break;
            case 1:
                break;
        }
    }
}
