/*
 * A spline set whose setProperty leaves the view unchanged for every t.
 */
package app.calc.anim;

import android.view.View;

public final class NoOpSplineSet extends SplineSet {

    @Override
    public final void setProperty(View view, float t) {
    }

}
