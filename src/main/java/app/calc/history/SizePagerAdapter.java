/*
 * Pages through a fixed set of prebuilt SizePageView views: six for men and five for any other
 * gender value, each taken from the pages vector by position. Views are added when shown and
 * removed when destroyed, but they stay in the vector for reuse, and each view serves as its own
 * key object.
 */
package app.calc.history;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.view.SizePageView;

import java.util.Vector;

import model.Gender;

public final class SizePagerAdapter extends PagerAdapter {
    public final Context context;
    public final Vector pages;
    public Gender gender;
    public String[] titles;

    public SizePagerAdapter(Activity context, Vector pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // pages must hold at least this many views, or instantiateItem fails.
        return gender == Gender.MEN ? 6 : 5;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles are loaded once from the array for the current gender and then kept, so later
        // calls reuse them.
        if (titles == null) {
            titles = context.getResources().getStringArray(
                    gender == Gender.MEN ? R.array.size_men_title_array : R.array.size_women_title_array);
        }
        return titles[position];
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        SizePageView pageView = (SizePageView) pages.get(position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
