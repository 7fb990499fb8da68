/*
 * PagerAdapter for a fixed set of 14 unit pages whose views are built elsewhere and kept in
 * pageViews; it only attaches and detaches those views. Titles come from a string array resource
 * loaded on first use.
 */
package app.calc.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.view.UnitPageView;

import java.util.Vector;

public final class UnitPagerAdapter extends PagerAdapter {
    public Context context;
    public Vector pageViews;
    public String[] titles;

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view, which stays in pageViews for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // pageViews and the title array must each hold at least 14 entries, or the get and index
        // calls fail.
        return 14;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        if (titles == null) {
            titles = this.context.getResources().getStringArray(R.array.unit_title_array);
        }
        return titles[position];
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        UnitPageView pv = (UnitPageView) pageViews.get(position);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        container.addView(pv);
        return pv;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
