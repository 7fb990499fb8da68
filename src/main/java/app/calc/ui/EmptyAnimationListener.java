/*
 * An Animation.AnimationListener whose start, repeat and end callbacks all do nothing, for places
 * that need a listener object but no reaction.
 */
package app.calc.ui;

import android.view.animation.Animation;

public final class EmptyAnimationListener implements Animation.AnimationListener {

    @Override
    public final void onAnimationEnd(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
