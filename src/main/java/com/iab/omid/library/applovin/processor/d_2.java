/*
 * Walks an Android view tree. The first a passes the root view's screen position and size to
 * c_2.a. The second hands each direct child of a ViewGroup to the visitor, together with this
 * processor. Child order depends on window focus and API level, choosing between index order and Z
 * order.
 */
package com.iab.omid.library.applovin.processor;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.applovin.utils.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class d_2 implements a_2 {

    /**
     * Reused buffer for getLocationOnScreen. Each call overwrites it, so its values are read out
     * right away.
     */
    private final int[] a = new int[2];

    @Override
    public JSONObject a(View rootView) {
        // A null root gives a zero position and size.
        if (rootView == null)
            return c_2.a(0, 0, 0, 0);

        int rootWidth = rootView.getWidth();
        int rootHeight = rootView.getHeight();

        rootView.getLocationOnScreen(a);
        int rootX = a[0];
        int rootY = a[1];

        return c_2.a(rootX, rootY, rootWidth, rootHeight);
    }

    @Override
    public void a(View view, JSONObject currentObject, a_2.a_3 viewVisitor, boolean hasWindowFocus, boolean hasParentClosedView) {
        // A view that is not a group has no children, so nothing is visited.
        if (!(view instanceof ViewGroup))
            return;

        ViewGroup viewGroup = (ViewGroup) view;

        // With window focus on API 21 and above, children are visited in ascending Z order; otherwise
        // they are visited in child-index order.
        if (hasWindowFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            b(viewGroup, currentObject, viewVisitor, hasParentClosedView);
        else
            a(viewGroup, currentObject, viewVisitor, hasParentClosedView);
    }

    private void a(ViewGroup parent, JSONObject currentObject, a_2.a_3 viewVisitor, boolean hasParentClosedView) {
        int childCount = parent.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            viewVisitor.a(child, this, currentObject, hasParentClosedView);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void b(ViewGroup parent, JSONObject currentObject, a_2.a_3 viewVisitor, boolean hasParentClosedView) {
        // Children are grouped by exact Z value. Within a group they keep child-index order,
        // because they are added in that order.
        HashMap<Float, ArrayList<View>> viewsByZ = new HashMap<>();
        int childCount = parent.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            ArrayList<View> siblings = viewsByZ.get(child.getZ());

            if (siblings == null) {
                siblings = new ArrayList<>();
                viewsByZ.put(child.getZ(), siblings);
            }

            siblings.add(child);
        }

        ArrayList<Float> zValues = new ArrayList<>(viewsByZ.keySet());
        // Example: children 0, 1 and 2 with Z values 2, 0 and 2 are visited as 1, then 0 and 2.
        Collections.sort(zValues);

        for (float z : zValues)
            for (View sibling : viewsByZ.get(z))
                viewVisitor.a(sibling, this, currentObject, hasParentClosedView);
    }
}
