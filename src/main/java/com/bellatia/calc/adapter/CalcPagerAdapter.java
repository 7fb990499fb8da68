/*
 * Supplies a ViewPager with size pages that were built ahead of time and passed in as a vector of
 * views. The page count and the title array both depend on the mode set through setMode: MEN gives
 * six pages, and any other value, null included, gives five. Titles are read from resources on the
 * first getPageTitle call and then kept, so they follow whatever mode was set at that moment. Each
 * page view serves as its own key, which keeps instantiateItem, isViewFromObject and destroyItem
 * in step.
 */
package com.bellatia.calc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bellatia.calc.R;
import com.bellatia.calc.model.Gender;
import com.bellatia.calc.ui.view.SizePageView;

import java.util.Vector;

public class CalcPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Views in page order; instantiateItem indexes this vector directly by pager position.
     */
    private Vector<View> pages;
    private Gender mode;

    /**
     * Filled on the first title request and never reloaded after that.
     */
    private String titles[];

    public CalcPagerAdapter(Context context, Vector<View> pages) {
        this.context = context;
        this.pages = pages;
    }

    public void setMode(Gender mode) {
        this.mode = mode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The vector must hold at least this many views, or pages.get throws once the pager asks
        // for the last position.
        return mode == Gender.MEN ? 6 : 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            // MEN reads size_page_titles and every other mode reads size_page_titles2; the chosen
            // array needs at least getCount() entries.
            titles = context.getResources().getStringArray(mode == Gender.MEN ? R.array.size_page_titles : R.array.size_page_titles2);
        }
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        new StringBuilder().append("instantiateItem: ").append(position).toString();
        // Every page view must be a SizePageView, or this cast throws.
        SizePageView view = (SizePageView) pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity check works because instantiateItem returns the added view itself as the page
        // key.
        return arg0 == arg1;
    }
}
