/*
 * Draws a bar along the bottom edge of the selected child tab, sliding it and blending its color
 * toward the next tab as the scroll offset grows. setScrollPosition stores the position and offset
 * and requests a redraw, and onDraw reads them back. The color comes from the custom colorizer
 * when one is set, otherwise from the default colorizer, which cycles through its color array by
 * position. Setting colors through this strip drops any custom colorizer.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {

    private final int indicatorThickness;
    private final Paint indicatorPaint;
    private final SimpleTabColorizer defaultColorizer;

    /**
     * Index of the tab the bar starts from, plus the fraction toward the next tab; both are
     * written by setScrollPosition and read in onDraw.
     */
    public int selectedPosition;
    public float selectionOffset;

    private SlidingTabLayout.TabColorizer customTabColorizer;

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {

        private int[] colors;

        private SimpleTabColorizer() {
        }

        @Override
        public final int getIndicatorColor(int position) {
            // The modulo cycles the array: with three colors, position 4 uses colors[1]. The array
            // must be non-empty.
            return colors[position % colors.length];
        }

        void setSelectedIndicatorColors(int... selectedIndicatorColors) {
        }

        void setDividerColors(int... dividerColors) {
            colors = dividerColors;
        }
    }

    SlidingTabStrip(Context context) {
        super(context, null);
        // A LinearLayout skips onDraw by default, so without this line the bar is never painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setDividerColors(0xff33b5e5); // #ff33b5e5

        // Converts 4 dp to pixels: at density 2.0 the bar is 8 px tall.
        indicatorThickness = (int) (4 * density);
        indicatorPaint = new Paint();
    }

    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        customTabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultColorizer.setSelectedIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // A custom colorizer takes precedence over the default one.
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultColorizer;

        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation runs only when the offset is positive and a tab exists to the right,
            // so the last tab never reads past the children.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The first argument is weighted by the offset, so an offset of 0.25 gives 25%
                    // of the next color and 75% of the current one.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // With left 0, next left 200 and offset 0.25, the bar's left edge is 50.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);

            // The bar fills the bottom indicatorThickness pixels of the strip.
            canvas.drawRect(left, height - indicatorThickness, right,
                    height, indicatorPaint);
        }
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     * @return the blended color
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Alpha is dropped and Color.rgb returns an opaque color; the int casts truncate, so 127.9
        // becomes 127.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
