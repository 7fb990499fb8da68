/*
 * Draws a divider drawable under each visible child of a RecyclerView. The drawable comes from the
 * theme's listDivider attribute or from a given resource. onDraw stretches it across the padded
 * width just below each child's bottom margin, with its intrinsic height as thickness.
 */
package com.bellatia.calc.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 경계선 그리는 함수
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * With a single attribute in the array, the theme's listDivider value is read back at index 0.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    private Drawable mDivider;

    public DividerItemDecoration(Context context) {
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The drawable is already held in mDivider, so the TypedArray can be returned to its pool.
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, int colorResId) {
        // The resource must resolve to a drawable, since its intrinsic height sets the divider's
        // thickness in onDraw.
        mDivider = ContextCompat.getDrawable(context, colorResId);
    }

    /**
     * 각 아이템 아래에 구분선을 그려준다.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // For example, a width of 1080 with padding 16 on each side gives left 16 and right 1064.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are counted, so dividers are drawn for on-screen rows only.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child bottom of 200, bottomMargin 8 and intrinsic height 2 give
            // bounds from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);

            mDivider.draw(c);
        }
    }
}
