/*
 * Evaluates the inherited spline at t and stores the single result in valueBuffer.
 */
package app.calc.anim;

import android.view.View;

public final class FloatSplineSet extends FloatSpline {
    public float[] valueBuffer;

    @Override
    public final void setProperty(View view, float t) {
        float value = interpolate(t);
        valueBuffer[0] = value;
        throw null;
    }

}
