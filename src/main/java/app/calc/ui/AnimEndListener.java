/*
 * Animation listener that reacts only when an animation ends, choosing by mode: mode 0 clears the
 * hint image's animation and calls the host's playHintAnimation to run the hint again, while any
 * other mode hides the drag-drop hint layout (8 is View.GONE).
 */
package app.calc.ui;

public final class AnimEndListener implements android.view.animation.Animation.AnimationListener {
    public final int mode;
    public final CalculatorFragment host;

    public AnimEndListener(CalculatorFragment fragment, int kind) {
        this.mode = kind;
        this.host = fragment;
    }

    @Override
    public void onAnimationEnd(android.view.animation.Animation animation) {
        if (this.mode != 0) {
            this.host.dragDropHintLayout.setVisibility(8);
            return;
        }
        this.host.dragDropHintImageView.clearAnimation();
        this.host.playHintAnimation();
    }

    @Override
    public void onAnimationRepeat(android.view.animation.Animation animation) {}
    @Override
    public void onAnimationStart(android.view.animation.Animation animation) {}
}
