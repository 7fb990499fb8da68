/*
 * Feeds a ViewPager from a vector of page views that are built beforehand. instantiateItem
 * attaches the page at a position and returns the view as its key, and destroyItem detaches that
 * view again.
 */
package com.bellatia.calc.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Vector;

public class ViewPagerAdapter extends PagerAdapter {

    private Vector<View> pages = null;

    public ViewPagerAdapter(Vector<View> _pages) {
        this.pages = _pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = this.pages.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A plain identity test is enough because each key is the page view itself.
        return arg0 == arg1;
    }

}
