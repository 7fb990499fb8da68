/*
 * Animates a spinner by handing each frame to its own SpinnerRenderer, which rotates the bitmap
 * and requests another redraw 33 ms later. The loop runs only while spinning is true and the view
 * is visible; setLoading flips the flag and forces a redraw.
 */
package com.bellatia.calc.ui.control.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A Spinner progressbar view which renders a spinner using a {@link SpinnerRenderer}
 */
public class ProgressSpinnerView extends View {

    private SpinnerRenderer renderer;

	private boolean spinning = true;

	public ProgressSpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        renderer = new SpinnerRenderer();
	}

	public ProgressSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        renderer = new SpinnerRenderer();
	}

	public ProgressSpinnerView(Context context) {
		super(context);
        renderer = new SpinnerRenderer();
	}

	@Override
	protected void onDraw(Canvas canvas) {
        // Skipping the renderer also skips its delayed invalidate, which is what ends the
        // animation.
        if (spinning && getVisibility() == VISIBLE) {
            renderer.draw(this, canvas, getMeasuredWidth(), getMeasuredHeight());
        }

        super.onDraw(canvas);
	}

	public void setLoading(boolean value) {
		spinning = value;
		invalidate();
	}
}
