/*
 * Serves a fixed list of pre-built keypad page views to a ViewPager. Each page object is the view
 * itself, so isViewFromObject is an identity check; instantiateItem attaches the stored view and
 * destroyItem detaches it, letting the pager attach it again later.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Vector;

public class KeypadViewAdapter extends PagerAdapter {
    private final String TAG = KeypadViewAdapter.class.getSimpleName();

    /**
     * Held by reference from the caller, so later changes to the Vector alter the pages.
     */
    private Vector<View> mPages;

    public KeypadViewAdapter(Context context, Vector<View> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mPages.get(position);
        // A view can have only one parent, so destroyItem must have detached it before this runs
        // again.
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }
}
