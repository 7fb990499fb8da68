/*
 * Serves a fixed number of prebuilt page views to a ViewPager. Each view is added to the container
 * when its page is instantiated and removed when it is destroyed. Titles come from a string-array
 * resource loaded on first request.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.view.UnitPageView;

import java.util.Vector;

public class UnitSlidingTabViewAdapter extends PagerAdapter {

	private final String TAG = "UnitSlidingTabViewAdapter";
	private Context mContext;
	private Vector<View> mPages;
	private String[] mTitles;

	public UnitSlidingTabViewAdapter(Context context, Vector<View> pages) {
		mContext = context;
		mPages = pages;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// The count is fixed, so the pages vector and the title array each need at least 14
		// entries.
		return 14;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page must be a UnitPageView; the view itself is returned as the page key, which
		// matches isViewFromObject.
		UnitPageView view = (UnitPageView) mPages.get(position);
		container.addView(view);
	    return view; 
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (mTitles == null) {
			// Loaded only once, on the first title request.
			mTitles = mContext.getResources().getStringArray(R.array.unit_category_title_array);
		}
		return mTitles[position];
	}

	public Vector<View> getPageViews() {
		return mPages;
	}
}
