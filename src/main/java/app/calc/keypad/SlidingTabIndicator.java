/*
 * Draws a coloured bar along the bottom edge of a horizontal row of child views, under the child
 * at selectedPosition. While positionOffset is above 0, the bar slides toward the next child and
 * its colour blends toward that child's colour. Colours come from the int array in a PromoHolder's
 * colors field, chosen by position modulo the array length. The built-in holder has a single
 * colour, so the colour only changes when customColorizer is set. onDraw reads the two public
 * position fields, which are set from outside.
 */
package app.calc.keypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import app.backup.PromoHolder;

/**
 * Indicator for the sliding tab layout.
 */
public final class SlidingTabIndicator extends LinearLayout {
    /**
     * Index of the child the bar sits under; whenever there are children it must be below the
     * child count, since onDraw uses it unchecked.
     */
    public int selectedPosition;
    /**
     * Fraction of the way toward the child after selectedPosition; 0 or less draws the bar under
     * the selected child alone.
     */
    public float positionOffset;

    public final int indicatorHeight;
    public final Paint paint;
    public final PromoHolder defaultColorizer;
    /**
     * When non-null this replaces defaultColorizer, and onDraw reads it as a PromoHolder.
     */
    public DeviceConfig customColorizer;

    public SlidingTabIndicator(Context context) {
        super(context, null);
        // A LinearLayout skips onDraw by default, and clearing this flag lets the bar be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        defaultColorizer = new PromoHolder(0);
        defaultColorizer.colors = new int[] { 0xFF33B5E5 };

        // Converts 4 dp to pixels, e.g. 8 px at density 2.0, truncated to an int.
        indicatorHeight = (int)(INDICATOR_THICKNESS * density);

        paint = new Paint();
    }

    @Override public final void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final DeviceConfig renderer = customColorizer != null
                ? customColorizer
                : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // Colors are taken from the holder's color array, cycling by position
            PromoHolder colorizer = (PromoHolder) renderer;
            int[] colors = (int[]) colorizer.colors;
            // With one colour every position gets it; with three colours, position 4 gets
            // colors[1].
            int color = colors[selectedPosition % colors.length];

            // Blending and sliding only happen when a next child exists, so the last child never
            // blends.
            if ((positionOffset > 0f) && (selectedPosition < getChildCount() - 1)) {
                int[] nextColors = (int[]) colorizer.colors;
                int nextColor = nextColors[(selectedPosition + 1) % nextColors.length];
                if (color != nextColor) {
                    // The next colour is weighted by the offset, e.g. 25% next and 75% current at
                    // offset 0.25.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Each edge is interpolated linearly, e.g. offset 0.5 between a left edge of 0 and
                // a next left edge of 200 gives 100.
                left = (int)(positionOffset * nextTitle.getLeft() +
                                (1.0f - positionOffset) * left);
                right = (int)(positionOffset * nextTitle.getRight() +
                                 (1.0f - positionOffset) * right);
            }

            paint.setColor(color);

            canvas.drawRect(left, height - indicatorHeight, right,
                    height, paint);
        }
    }

    /**
     * Mixes the colours channel by channel, weighting color1 by ratio and color2 by the rest;
     * Color.rgb makes the result opaque. For example, red channels of 200 and 100 at ratio 0.25
     * give 125.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static final int INDICATOR_THICKNESS = 4;
}
