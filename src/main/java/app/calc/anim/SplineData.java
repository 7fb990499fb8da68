/*
 * Holds a spline's arrays, curve and timing curve as public fields, with no behaviour of its own.
 */
package app.calc.anim;

import curve.ActionBarHelper;
import timing.TimingCurve;

public final class SplineData {

    public float[] values;

    public float[] points;
    public float[] tangents;
    public ActionBarHelper curve;
    public double timesScaled[];

    public double valuesScaled[];
    public double pointTimes[];
    public TimingCurve interpolator;


}
