/*
 * Feeds a ViewPager with page views that are built in advance and held in a shared Vector. It
 * attaches a page to the container on instantiate and detaches it on destroy. Page titles come
 * from a string array that is loaded on the first title request.
 */
package com.bellatia.calc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.view.UnitPageView;

import java.util.Vector;

public class UnitPagerAdapter extends PagerAdapter {

	private Context context;
	private Vector<View> pages;
	private String[] titles;
	
    public UnitPagerAdapter(Context context, Vector<View> pages) {
    	this.context = context;
    	this.pages = pages;
    }
   
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
    @Override
    public CharSequence getPageTitle(int position) {
    	if (titles == null)
        	titles = context.getResources().getStringArray(R.array.category_spinner_array);
        return titles[position];
    }
    @Override
    public int getCount() {
        // The count is fixed at 14, so pages and the title array each need at least 14 entries, or
        // the lookups by position fail.
        return 14;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String msg = "instantiateItem: " + position;
        // The cast requires every page in the Vector to be a UnitPageView.
        UnitPageView view = (UnitPageView) pages.get(position);
        container.addView(view);
        return view;
    }
    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // The page object returned by instantiateItem is the view itself, so an identity check is
        // enough.
        return v == obj;
    }

}
