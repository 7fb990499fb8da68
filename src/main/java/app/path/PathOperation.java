package app.path;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * A single operation that is applied to a path.
 */
public abstract class PathOperation {
  /**
   * Each operation owns this matrix; it is a separate object from the matrix passed to apply.
   */
  public final Matrix matrix = new Matrix();

  /**
   * Applies this operation to the given path.
   *
   * @param matrix the matrix holding the transformations to apply
   * @param path   the path the operation is added to
   */
  public abstract void apply(final Matrix matrix, final Path path);
}
