/*
 * Reacts to the end of an animation on MainMenuFragment's drag-and-drop hint: mode 0 hides the
 * hint layout, and any other mode clears the hint image's animation and calls showDragDropHint.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides or restarts the hint views when their animations end.
 */
public final class ViewAnimationListener implements Animation.AnimationListener {

    private final int mode;
    private final MainMenuFragment owner;

    public ViewAnimationListener(MainMenuFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0:
                owner.dragDropHintLayout.setVisibility(View.GONE);
                break;
            default:
                // Cleared first, so the image holds no finished animation when showDragDropHint is
                // called.
                owner.dragDropHintImage.clearAnimation();
                owner.showDragDropHint();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
