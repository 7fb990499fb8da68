/*
 * Produces JSON bounds for views and walks a ViewGroup's direct children, handing each child to a
 * visitor together with this serializer, either in child order or grouped by ascending Z. The size
 * and stack fields are shared: serialize reads size to choose ViewBounds (0) or WindowBounds (any
 * other value) and uses stack as the getLocationOnScreen buffer. Because push and pop change size,
 * they also change the branch serialize takes, and serialize overwrites the first two stack slots.
 */
package viewtracking;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import adload.AdLoadController;
import adshow.AdShowController;
import viewmetrics.ViewBounds;
import windowmetrics.WindowBounds;
import checks.ActionBarHelper;
import view.tracking.ViewCallback;
import view.tracking.ViewDataCollector;

public final class ViewSerializerImpl implements ViewSerializer, ViewDataCollector {
    // Selects the bounds helper in serialize(); also the stack depth for push()/pop().
    public int size;
    /**
     * Needs at least two slots for getLocationOnScreen; every constructor allocates 2 or 10 slots,
     * and push only ever grows the array.
     */
    public int[] stack;

    public ViewSerializerImpl() {
        this.stack = new int[10];
    }

    /**
     * No underflow check: with size 0 it sets size to -1 and then throws
     * ArrayIndexOutOfBoundsException.
     */
    public int pop() {
        int current = this.size;
        this.size = current - 1;
        return this.stack[current - 1];
    }

    /**
     * Doubles the array when full. With length 2 and size 2, the array becomes length 4, the value
     * lands at index 2 and size becomes 3.
     */
    public void push(int value) {
        int count = this.size;
        int[] current = this.stack;
        if (count >= current.length) {
            int[] result = Arrays.copyOf(current, current.length * 2);
            ActionBarHelper.checkNotNullExpressionValue(result, "copyOf(this, newSize)");
            this.stack = result;
        }
        int[] target = this.stack;
        int index = this.size;
        this.size = index + 1;
        target[index] = value;
    }

    /**
     * size starts at variant, so 0 gives ViewBounds output and any other value gives WindowBounds;
     * both paths allocate a two-slot stack.
     */
    public ViewSerializerImpl(int variant) {
        this.size = variant;
        if (variant != 1) {
            this.stack = new int[2];
            return;
        }
        this.stack = new int[2];
    }

    @Override
    public JSONObject serialize(View view) {
        int width;
        int height;
        int[] location = this.stack;
        switch (this.size) {
            case 0:
                // A null view yields all-zero bounds instead of an exception.
                if (view == null) {
                    return ViewBounds.toJson(0, 0, 0, 0);
                }
                width = view.getWidth();
                height = view.getHeight();
                // Writes the on-screen x and y into location[0] and location[1], which are stack
                // slots 0 and 1.
                view.getLocationOnScreen(location);
                return ViewBounds.toJson(location[0], location[1], width, height);
            default:
                if (view == null) {
                    return WindowBounds.toJson(0, 0, 0, 0);
                }
                width = view.getWidth();
                height = view.getHeight();
                view.getLocationOnScreen(location);
                return WindowBounds.toJson(location[0], location[1], width, height);
        }
    }

    @Override
    public JSONObject collectViewData(View view) {
        return serialize(view);
    }

    /**
     * Hands on only direct children and does not recurse itself; the visitor must be an
     * AdLoadController or the cast throws.
     */
    @Override
    public void traverse(View view, JSONObject json, ViewVisitor viewVisitor, boolean sortByZ, boolean childFlag) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int index = 0;
        // Children are bucketed by getZ(), and buckets are visited in ascending Z with child order
        // kept within each bucket: Z values 2, 0, 2 for children A, B, C give B, A, C. Float keys
        // compare with Float.equals, so 0.0 and -0.0 form separate buckets, with -0.0 first.
        if (sortByZ) {
            Map<Float, ArrayList<View>> map = new HashMap();
            while (index < viewGroup.getChildCount()) {
                View childAt = viewGroup.getChildAt(index);
                ArrayList arrayList = (ArrayList) map.get(Float.valueOf(childAt.getZ()));
                if (arrayList == null) {
                    arrayList = new ArrayList();
                    map.put(Float.valueOf(childAt.getZ()), arrayList);
                }
                arrayList.add(childAt);
                index++;
            }
            ArrayList zValues = new ArrayList(map.keySet());
            Collections.sort(zValues);
            Iterator iterator = zValues.iterator();
            while (iterator.hasNext()) {
                for (View child : (ArrayList<View>) map.get((Float) iterator.next())) {
                    ((AdLoadController) viewVisitor).processView(child, this, json, childFlag);
                }
            }
            return;
        }
        while (index < viewGroup.getChildCount()) {
            ((AdLoadController) viewVisitor).processView(viewGroup.getChildAt(index), this, json, childFlag);
            index++;
        }
    }

    /**
     * Same walk as traverse, but the visitor must be an AdShowController.
     */
    @Override
    public void trackView(View view, JSONObject json, ViewCallback trackingVisitor, boolean sortByZ, boolean childFlag) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int index = 0;
        if (sortByZ) {
            Map<Float, ArrayList<View>> map = new HashMap();
            while (index < viewGroup.getChildCount()) {
                View childAt = viewGroup.getChildAt(index);
                ArrayList arrayList = (ArrayList) map.get(Float.valueOf(childAt.getZ()));
                if (arrayList == null) {
                    arrayList = new ArrayList();
                    map.put(Float.valueOf(childAt.getZ()), arrayList);
                }
                arrayList.add(childAt);
                index++;
            }
            ArrayList zValues = new ArrayList(map.keySet());
            Collections.sort(zValues);
            Iterator iterator = zValues.iterator();
            while (iterator.hasNext()) {
                for (View child : (ArrayList<View>) map.get((Float) iterator.next())) {
                    ((AdShowController) trackingVisitor).processView(child, this, json, childFlag);
                }
            }
            return;
        }
        while (index < viewGroup.getChildCount()) {
            ((AdShowController) trackingVisitor).processView(viewGroup.getChildAt(index), this, json, childFlag);
            index++;
        }
    }
}
