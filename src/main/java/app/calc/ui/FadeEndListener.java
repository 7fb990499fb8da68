/*
 * Finishes HealthFragment animations: mode 0 runs after the keypad's exit animation, swaps the
 * keypad for its back button and fades the result layout in over 300 ms, while every other mode
 * only hides the result layout when its animation ends.
 */
package app.calc.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class FadeEndListener implements Animation.AnimationListener {

    public final int mode;
    public final HealthFragment owner;

    public FadeEndListener(HealthFragment owner, int mode) {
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
        		// The keypad is taken out of the layout with GONE, and its back button becomes the
        		// way to bring it back.
        		owner.keypadView.setVisibility(View.GONE);
        		owner.keypadBackView.setVisibility(View.VISIBLE);
        		
        		Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        		fadeInAnimation.setDuration(300);
        		// The layout is made visible before the fade starts so the animation has a view to
        		// draw on; alpha runs from 0 to 1, so the results appear from fully transparent.
        		owner.resultLayout.setVisibility(View.VISIBLE);
        		owner.resultLayout.startAnimation(fadeInAnimation);
            	break;
            case 1:
	    		owner.resultLayout.setVisibility(View.GONE);
            	break;
            default:
	    		owner.resultLayout.setVisibility(View.GONE);
            	break;
        }
	}
}
