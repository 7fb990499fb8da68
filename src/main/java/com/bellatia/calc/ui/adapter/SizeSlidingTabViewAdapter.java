/*
 * Supplies a ViewPager with prebuilt size page views from a caller-supplied list, adding and
 * removing them as the pager asks. The page count and titles depend on the gender type, which must
 * be set before the pager reads them.
 */
package com.bellatia.calc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bellatia.calc.data.GenderType;
import com.bellatia.calc.ui.view.SizePageView;

import java.util.Vector;

public class SizeSlidingTabViewAdapter extends PagerAdapter {
    private final String TAG = "SizeSlidingTabViewAdapter";

    private Context mContext;
    private String[] mTitles;
    private Vector<View> mPages;
    private GenderType mGenderType;

    public SizeSlidingTabViewAdapter(Context context, Vector<View> pages) {
        this.mContext = context;
        this.mPages = pages;
    }

    @Override
    public int getCount() {
        // Six pages for MEN and five otherwise, so the list of views must hold at least that many.
        return mGenderType == GenderType.MEN ? 6 : 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which matches the identity check in
        // isViewFromObject.
        container.addView(((SizePageView) mPages.get(position)));
        return mPages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are cached on first use, so changing the gender type later does not change them.
        if (mTitles == null) {
            mTitles = mContext.getResources().getStringArray(mGenderType == GenderType.MEN ? 2130903064 : 2130903065);
        }
        return mTitles[position];
    }

    public void setGenderType(GenderType genderType) {
        mGenderType = genderType;
    }

    public Vector<View> getPageViews() {
        return mPages;
    }
}
