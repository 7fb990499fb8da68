/*
 * Base for drawing steps that keep their own Matrix and paint onto a Canvas.
 */
package app.path;

import android.graphics.Canvas;
import android.graphics.Matrix;

import history.HistoryDeleteListener;

public abstract class PathDrawOperation {
  public static final Matrix IDENTITY_MATRIX = new Matrix();
  public final Matrix matrix = new Matrix();

  public abstract void draw(final Matrix matrix, final HistoryDeleteListener listener,
                            final int depth, final Canvas canvas);
}
