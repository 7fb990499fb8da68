package app.path;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * An ArcPathBuilder collects line and arc operations of a path together with the
 * segments and angles between them.
 */
public final class ArcPathBuilder {

  // The current position of the path
  public float currentX;
  public float currentY;

  // The start position of the path
  public float startX;
  public float startY;

  public final ArrayList operations = new ArrayList();
  public final ArrayList segments = new ArrayList();

  // The current rotation angle of the path
  public float currentAngle;

  // The end angle of the path, set on reset from start and sweep angle
  public float startAngle;

  /**
   * Ctor for the ArcPathBuilder.
   */
  public ArcPathBuilder() {
    // Starts at the origin heading 270 degrees with no sweep, so startAngle is 270 as well.
    reset(0, 0, 270, 0);
  }

  /**
   * Reset the path to its default starting position.
   */
  public final void reset(final float centerX, final float centerY, final float startAngle,
                          final float sweepAngle) {
    startX = centerX;
    startY = centerY;
    currentX = centerX;
    currentY = centerY;
    currentAngle = startAngle;
    // Example: start 300, sweep 90 gives 390 % 360 = 30. Java keeps the sign of %, so start 0,
    // sweep -90 stays -90.
    this.startAngle = (startAngle + sweepAngle) % 360;
    operations.clear();
    segments.clear();
  }

  /**
   * Add an arc object to the path.
   *
   * @param startX        the X value of top-left arc bound
   * @param startY        the Y value of top-left arc bound
   * @param endX          the X value of bottom-right arc bound
   * @param endY          the Y value of bottom-right arc bound
   * @param startAngleCur the start angle of the arc
   * @param sweepAngleCur the degree angle to complete the arc
   */
  public final void addArc(final float startX, final float startY, final float endX,
                           final float endY, final float startAngleCur, final float sweepAngleCur) {
    final ArcOperation arc = new ArcOperation(startX, startY, endX, endY);
    arc.startAngle = startAngleCur;
    arc.sweepAngle = sweepAngleCur;
    operations.add(arc);
    final PathSegment segment = new PathSegment(arc);
    final float endAngle = startAngleCur + sweepAngleCur;
    final boolean leftArc = sweepAngleCur < 0;
    // A negative sweep runs the arc backwards, so the heading is flipped by 180 degrees. For
    // example, start 90, sweep -45 gives end 45 and heading 225.
    final float basisAngle = leftArc ? (endAngle + 180) % 360 : endAngle;
    final float arcStartAngle = leftArc ? (startAngleCur + 180) % 360 : startAngleCur;
    // The turn toward the arc's start is recorded before the arc, keeping segments in travel
    // order.
    rotateTo(arcStartAngle);
    segments.add(segment);
    currentAngle = basisAngle;
    // End point of the arc on the ellipse bounded by the given rectangle
    currentX = (endX - startX) / 2.0f * (float) Math.cos(Math.toRadians(endAngle))
        + (startX + endX) * 0.5f;
    // The end point lies on the ellipse: endAngle 0 gives (endX, centre Y) and 90 gives (centre X,
    // endY).
    currentY = (endY - startY) / 2.0f * (float) Math.sin(Math.toRadians(endAngle))
        + (startY + endY) * 0.5f;
  }

  /**
   * Generate the path line from the previous position to this point.
   *
   * @param targetX the X value of the line position
   * @param targetY the Y value of the line position
   */
  public final void lineTo(final float targetX, final float targetY) {
    final LineOperation line = new LineOperation();
    line.x = targetX;
    line.y = targetY;
    operations.add(line);
    final LineSegment segment = new LineSegment(line, currentX, currentY);
    // A line does not turn, so the basis and end angles are the same. The sum is not reduced
    // modulo 360.
    final float basisAngle = segment.angle() + 270;
    final float endAngle = segment.angle() + 270;
    rotateTo(basisAngle);
    segments.add(segment);
    currentAngle = endAngle;
    currentX = targetX;
    currentY = targetY;
  }

  /**
   * Rotate the path to the given angle by adding an empty arc segment, as long as the
   * turn is not larger than 180 degrees.
   *
   * @param endAngle the degree value of the end angle
   */
  public final void rotateTo(final float endAngle) {
    if (currentAngle == endAngle) {
      return;
    }
    // This is the turn measured forward in degrees; from 350 to 10 it gives 20.
    final float relativeEndAngle = (endAngle - currentAngle + 360) % 360;
    // Turns over 180 degrees add no segment and leave currentAngle unchanged.
    if (relativeEndAngle > 180) {
      return;
    }
    // Zero-size bounds at the current point record a turn without moving the position.
    final ArcOperation arc = new ArcOperation(currentX, currentY, currentX, currentY);
    arc.startAngle = currentAngle;
    arc.sweepAngle = relativeEndAngle;
    segments.add(new PathSegment(arc));
    currentAngle = endAngle;
  }

  /**
   * Apply all operations to the given path.
   *
   * @param matrix the matrix to apply the transformation
   * @param path   the path the operations are added to
   */
  public final void draw(final Matrix matrix, final Path path) {
    final ArrayList ops = operations;
    // Only operations are replayed here; segments, including the turn arcs, are not.
    for (int i = 0, isize = ops.size(); i < isize; i++) {
      ((PathOperation) ops.get(i)).apply(matrix, path);
    }
  }
}
