/*
 * Pages a ViewPager through a fixed set of ready-made views. Each view in pages is used as both
 * the page and its key object.
 */
package app.calc.history;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Vector;

public final class TabPagerAdapter extends PagerAdapter {
	/**
	 * Must be set before the pager asks for its count, or getCount throws a NullPointerException.
	 */
	public Vector pages;

	@Override
	public final void destroyItem(ViewGroup container, int position, Object view) {
		// The view is removed because a view can have only one parent, and the same instance is
		// added again when its page returns.
		container.removeView((View) view);
	}

	@Override
	public final int getCount() {
		return this.pages.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = (View) this.pages.elementAt(position);
		container.addView(view);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == obj;
	}
}
