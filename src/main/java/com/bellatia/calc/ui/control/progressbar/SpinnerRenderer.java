package com.bellatia.calc.ui.control.progressbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bellatia.calc.R;
import com.bellatia.libjee.utils.PApplication;

public class SpinnerRenderer {

    private int pivotX;
    private int pivotY;
    private float scale;

    /**
     * The bitmap and paint are static, loaded once and shared by every renderer.
     */
    private static Bitmap bitmap;
    private Matrix matrix = null;

    private static Paint paint;

    public SpinnerRenderer() {
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) PApplication.getContext().getResources().getDrawable(R.drawable.spinner)).getBitmap();
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
    }

    /**
     * Draw the spinner in the given surface with the given size
     * @param view if null, doesn't schedule re-rendering
     * @param canvas the canvas to draw on
     * @param width target width; the bitmap width is used if not positive
     * @param height target height
     */
    public final void draw(View view, Canvas canvas, int width, int height) {

        int w = Math.max(0, pivotX * 2);
        int h = Math.max(0, pivotY * 2);

        // A width of 0 or less falls back to the bitmap width, giving scale 1.
        if (width <= 0) {
            width = bitmap.getWidth();
        }

        // Pivot and scale are fixed on the first draw. For example, width 96 with a 48-px bitmap
        // gives scale 2.0. Later size changes do not rescale.
        if (matrix == null) {
            matrix = new Matrix();

            pivotX = bitmap.getWidth() / 2;
            pivotY = bitmap.getHeight() / 2;

            scale = (float) width / (float) bitmap.getWidth();
        }

        // Rotation builds up in the matrix by 12° per frame, so one turn takes 30 frames, about 1
        // s at 33 ms each.
        matrix.postRotate(12, (float) pivotX, (float) pivotY);

        // save/restore keeps the scale and translate from affecting the view's later drawing.
        canvas.save();

        canvas.scale(scale, scale);
        canvas.translate(w / 2 - pivotX, h / 2 - pivotY);
        
        canvas.drawBitmap(bitmap, matrix, paint);

        canvas.restore();
        
        if (view != null) {
            // Schedules the next frame about 33 ms later, roughly 30 fps.
            view.postInvalidateDelayed(33);
        }
    }

}
