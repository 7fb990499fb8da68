/*
 * Runs when an animation on ShoppingListFragment's drag-and-drop hint ends. Mode 0 clears the hint
 * image's animation and calls showDragDropHint again. Any other mode hides the hint layout.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.Animation;

public final class ViewHideAnimationListener implements Animation.AnimationListener {
    public final int mode;
    public final ShoppingListFragment owner;

    public ViewHideAnimationListener(ShoppingListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        int mode = this.mode;
        ShoppingListFragment owner = this.owner;
        switch (mode) {
            case 0: {
                // The finished animation is cleared from the image before showDragDropHint runs
                // again.
                owner.dragDropHintImageView.clearAnimation();
                owner.showDragDropHint();
                break;
            }
            default: {
                owner.dragDropHintLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
