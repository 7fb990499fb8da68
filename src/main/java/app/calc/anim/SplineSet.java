/*
 * Collects keyframes with integer times and float values. computeSpline then sorts them, drops
 * repeated times and builds the ActionBarHelper interpolator that interpolate and the subclasses'
 * setProperty evaluate. All points must be added before computeSpline, and interpolate needs the
 * interpolator that computeSpline sets.
 */
package app.calc.anim;

import android.view.View;

import curve.ActionBarHelper;
import app.calc.prefs.StringUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

public abstract class SplineSet {
    /**
     * Number of stored points, with entries of times and values beyond it being unused capacity.
     */
    public int count;
    public int[] times = new int[10];
    public float[] values = new float[times.length];

    public String label;

    public ActionBarHelper interpolator;


    /**
     * Returns the value of the spline at the given position.
     */
    public final float interpolate(float value) {
        return (float)interpolator.getValue(value);
    }

    /**
     * Add a point to the spline
     *
     * @param value the value at that position
     * @param position the position of the point in time
     */
    public void addPoint(float value, int position) {
        // Capacity doubles when the arrays are full, so the eleventh point grows both arrays from
        // 10 to 20.
        if (times.length < count + 1) {
            times = Arrays.copyOf(times, times.length * 2);
            values = Arrays.copyOf(values, values.length * 2);
        }
        times[count] = position;
        values[count] = value;
        count++;
    }

    public abstract void setProperty(View view, float t);

    public void computeSpline(int type) {
        // With no points nothing is built, and interpolator keeps its previous value.
        if (count == 0) {
            return;
        }
        sort(times, values, 0, count - 1);

        // Counts the distinct times in the sorted array, so times 10, 10, 40 give 2.
        int distinct = 1;
        for (int i = 1; i < count; i++) {
            if (times[i - 1] != times[i]) {
                distinct++;
            }
        }

        double[] locationTimes = new double[distinct];
        double[][] locationValues = new double[distinct][1];
        int k = 0;
        for (int i = 0; i < count; i++) {
            if ((i > 0) && (times[i] == times[i - 1])) {
                continue;
            }
            // Only the first point of each run of equal times in sorted order is kept. Times are
            // scaled by 0.01, so 40 becomes 0.4.
            locationTimes[k] = times[i] * 0.01;
            locationValues[k][0] = values[i];
            k++;
        }

        interpolator = ActionBarHelper.create(type, locationTimes, locationValues);
    }

    // iterative quicksort on times, moving the matching values along
    private static void sort(int[] time, float[] values, int low, int hi) {

        // Uses an explicit stack of index pairs instead of recursion. Each pop reads left and then
        // right, mirroring the order of the pushes.
        int[] stack = new int[time.length + 10];
        int pointer = 0;

        stack[pointer++] = hi;
        stack[pointer++] = low;

        while (pointer > 0) {
            int left = stack[--pointer];
            int right = stack[--pointer];

            if (left < right) {
                int partition = partition1(time, values, left, right);

                stack[pointer++] = partition - 1;
                stack[pointer++] = left;
                stack[pointer++] = right;
                stack[pointer++] = partition + 1;
            }

        }
    }

    /**
     * Partitions around the last time, moving times less than or equal to the pivot to the front.
     * For example, times 30, 10, 20 with pivot 20 become 10, 20, 30, and index 1 is returned.
     * Values are swapped alongside so each stays with its time.
     */
    private static int partition1(int[] times, float[] values, int left, int right) {
        int pivot = times[right];
        int i = left;
        int j = i;
        while (i < right) {
            if (times[i] <= pivot) {
                swap(times, i, j);
                swap(values, i, j);
                j++;
            }
            i++;
        }
        swap(times, j, right);
        swap(values, j, right);
        return j;
    }

    private static void swap(float[] array, int a, int b) {
        float tmp = array[a];
        array[a] = array[b];
        array[b] = tmp;
    }

    private static void swap(int[] array, int a, int b) {
        int tmp = array[a];
        array[a] = array[b];
        array[b] = tmp;
    }

    /**
     * Returns the label followed by one "[time , value] " group per point, with values rounded to
     * at most two decimals. For example, time 50 and value 0.456 give "[50 , 0.46] ".
     */
    public final String toString() {
        String str = label;
        DecimalFormat df = new DecimalFormat("##.##");
        for (int i = 0; i < count; i++) {
            str = StringUtils.concat(str, "[").append(times[i]).append(" , ").append(df.format(values[i])).append("] ").toString();
        }
        return str;
    }
}
