/*
 * Builds a 200 ms pulse that grows a view about its centre and shrinks it back. The set keeps each
 * child's own interpolator and combines their scales. For example, fromScale 1 and multiply 1.2
 * reach 1.2 in 100 ms, then scaling by 1/1.2 over the next 100 ms ends at 1.0.
 */
package com.bellatia.libjee.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class PulseAnimation {
	
	public static AnimationSet createPulse(float fromScale, float multiply) {
		AnimationSet set = new AnimationSet(false);
		
		ScaleAnimation expand = new ScaleAnimation(fromScale, fromScale * multiply,
				fromScale, fromScale * multiply, ScaleAnimation.RELATIVE_TO_SELF,
				0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		expand.setDuration(100);
		expand.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(expand);
		
		ScaleAnimation shrink = new ScaleAnimation(1.0f, 1.0f / multiply,
				1.0f, 1.0f / multiply, ScaleAnimation.RELATIVE_TO_SELF,
				0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		shrink.setDuration(100);
		// Begins when the expansion ends.
		shrink.setStartOffset(100);
		shrink.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(shrink);
		
		return set;
	}
}
