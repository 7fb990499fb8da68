/*
 * Keeps the text at the largest size, between a set minimum and maximum, whose one-line width fits
 * inside the view's width minus horizontal padding. onMeasure records that width, and both
 * onMeasure and onTextChanged pass the current text through fitTextSize into setTextSize.
 * setTextSize tells an optional listener when the pixel size really changes. Until
 * setTextSizeRange gives a maximum above the minimum, or before the first measure, the current
 * size is kept. The overridden paddings trim blank space above and below the glyphs.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

public class AutoSizeEditText extends EditText {

	  /**
	   * Returning false from onCreateActionMode makes the framework drop the action mode. One
	   * stateless instance serves every view.
	   */
	  private static final ActionMode.Callback emptyActionCallback = new ActionMode.Callback() {
	        @Override
	        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	            return false;
	        }
	        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	            return false;
	        }
	        public void onDestroyActionMode(ActionMode mode) { }
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	            return false;
	        }
	    };
	  
    private float maxTextSize, minTextSize, stepSize;
    private final Paint textPaint = new TextPaint();
    private final Rect textBounds = new Rect();
    /**
     * Stays -1 until the first onMeasure, and fitTextSize keeps the current size while it is
     * negative.
     */
    private int availableWidth = -1;
    private OnTextSizeChangeListener textSizeListener;

    public AutoSizeEditText(Context context) 
    {
        this(context, null);
    }

    public AutoSizeEditText(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public AutoSizeEditText(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        // disable standard text selection (cut-n-paste)
        setCustomSelectionActionModeCallback(emptyActionCallback);
        if (this.isFocusable()) 
        {
            setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // Uses the trimmed compound paddings below, so the minimum is one line tall.
        setMinHeight(getLineHeight() + getCompoundPaddingBottom() + getCompoundPaddingTop());
    }

    /**
     * max: 자동 리사이징할 텍스트의 최대 크기.
     * min: 자동 리사이징할 텍스트의 최소 크기.
     * step: 리사이징 단계. 이 값은 메인 로직 부분의 성능에 영향을 끼치므로 주의해서 잘 설정해야 한다.
     *      - 하지만 후보가 너무 적어도 안 좋다. 그래서 step값을 지정을 해주어 자동으로 후보를 만들려고 하고 있다.
     *      - step is 0이면 3개로 해준다.
     */
    public void setTextSizeRange(float max, float min, float step)
    {
    	// step이 지정되면 그걸 쓰고, 그렇지 않으면 3개의 후보를 만든다.
    	if (step == 0) {
    		// For example, max 60 and min 30 give step 10, so the candidates are 30, 40, 50 and
    		// 60.
    		step = (max - min) / 3;
    	}
    	
        maxTextSize = max;
        minTextSize = min;
        stepSize = step;
    }

    public float fitTextSize(String text) 
    {
        float size;
        if (availableWidth < 0 || maxTextSize <= minTextSize) {
            size = getTextSize();
        } else {
            // Measuring with a copy keeps the typeface and flags without changing the view's own
            // size.
            textPaint.set(getPaint());
            float nextSize;
            // keep growing while the next candidate size still fits
            for (size = minTextSize; size < maxTextSize; size = nextSize) {
                nextSize = Math.min(size + stepSize, maxTextSize);
                textPaint.setTextSize(nextSize);
                if (textPaint.measureText(text) > availableWidth) {
                    break;
                }
            }
        }
        return size;
    }

    @Override
    public int getCompoundPaddingBottom() {
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        // Removes up to one descent of bottom padding, but never more than the padding itself.
        return super.getCompoundPaddingBottom() - Math.min(getPaddingBottom(), metrics.descent);
    }

    @Override
    public int getCompoundPaddingTop() {
        getPaint().getTextBounds("H", 0, 1, textBounds);
        // Ascent is negative, so this is the gap above the capital height. For example, ascent -40
        // and an H 29 px tall give 11.
        int top = -(getPaint().getFontMetricsInt().ascent + textBounds.height());
        return super.getCompoundPaddingTop() - Math.min(getPaddingTop(), top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(getText().toString()));
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        super.onSaveInstanceState();
        // super still runs, but no state is returned, so nothing is restored for this view.
        return null;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        super.onTextChanged(text, start, before, after);
        // Before the first measure, availableWidth is -1 and the size is unchanged.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(text.toString()));
    }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A press held for 1000 ms or more cancels pending long-press handling before normal touch
		// processing.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() >= 1000) {
			// in case that it was long press and up event.
			cancelLongPress();
		}
		return super.onTouchEvent(event);
	}

    public void setOnTextSizeChangeListener(OnTextSizeChangeListener listener)
    {
    	this.textSizeListener = listener;
    }

    @Override
    public void setTextSize(int unit, float size)
	{
		float oldTextSize = getTextSize();

		super.setTextSize(unit, size);

		if (textSizeListener != null)
		{
			// Compares pixel sizes after super has converted the unit, so a refit that gives the
			// same size does not notify the listener.
			if (getTextSize() != oldTextSize)
				textSizeListener.onTextSizeChanged(this, oldTextSize);
		}
	}

	/**
	 * oldSize is in pixels, as getTextSize returns it.
	 */
	public interface OnTextSizeChangeListener
    {
    	void onTextSizeChanged(TextView textView, float oldSize);
    }
}
