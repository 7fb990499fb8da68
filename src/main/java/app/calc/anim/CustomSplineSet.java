/*
 * Interpolates a multi-valued attribute over time. computeSpline builds one interpolator from
 * every keyframe in splines, and setProperty evaluates it and applies the result to a view.
 * computeSpline must run first, because it allocates tempValues and sets interpolator.
 */
package app.calc.anim;

import android.util.SparseArray;
import android.view.View;

import attribute.ViewAttribute;
import curve.ActionBarHelper;

public final class CustomSplineSet extends SplineSet {
    public SparseArray splines;
    public float[] tempValues;


    @Override
    public final void setProperty(View view, float t) {
        interpolator.getValues(t, tempValues);
        // The first attribute applies the whole interpolated vector to the view.
        ViewAttribute array = ((ViewAttribute) splines.valueAt(0));
        array.applyValues(view, tempValues);
    }

    @Override
    public final void addPoint(float value, int time) {
        throw new RuntimeException("don't call for custom attribute call setPoint(pos, ConstraintAttribute)");
    }



    @Override
    public final void computeSpline(int mode) {
        int count = splines.size();
        // The first attribute fixes the width of every row, so each attribute is read into a
        // buffer of that size.
        int dimension = ((ViewAttribute) (splines.valueAt(0))).getValueCount();
        double[] t = new double[count];
        tempValues = new float[dimension];
        double[][] values = new double[count][dimension];
        for (int i = 0; i < count; i++) {
            int key = splines.keyAt(i);
            ViewAttribute viewSpline = (ViewAttribute) splines.valueAt(i);
            // SparseArray keeps its keys in ascending order, so the times come out sorted. A key
            // of 50 becomes 0.5.
            t[i] = (double) key * 1E-2;
            viewSpline.readValues(tempValues);
            for (int j = 0; j < tempValues.length; j++) {
                values[i][j] = tempValues[j];
            }
        }
        interpolator = ActionBarHelper.create(mode, t, values);
    }
}
