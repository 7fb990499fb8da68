/*
 * Builds one centred TextView tab per page of a ViewPager's adapter inside SlidingTabStrip, which
 * is the single child of this horizontal scroller. setViewPager must be called after the pager has
 * its adapter, because it reads the page titles. It makes each tab tap select its page and
 * registers TabPageChangeListener on the pager. updateIndicator then scrolls the row as pages
 * change, and the colour setters pass straight through to the strip.
 */
package com.bellatia.calc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calc.keypad.TabPageChangeListener;

/**
 * Row of page titles over a ViewPager, one tab per page, with the selected tab underlined by
 * SlidingTabStrip. Tapping a tab selects its page; TabPageChangeListener keeps the strip in step
 * with the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public final SlidingTabStrip indicator;
    private ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as the scroller, so a few narrow tabs still fill the
        // row.
        setFillViewport(true);
        indicator = new SlidingTabStrip(context);
        addView(indicator, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicator.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        indicator.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Tabs from an earlier pager are dropped first; with a null pager the row stays empty.
        indicator.removeAllViews();
        viewPager = pager;
        if (pager == null) return;
        // Replaces any page listener the pager already had.
        pager.setOnPageChangeListener(new TabPageChangeListener(this));
        PagerAdapter adapter = pager.getAdapter();
        // This is 12 dp in pixels: at density 2.0 it gives 24 px on every side of each tab.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            indicator.addView(tab);
        }
        // Places the strip on the pager's current page with no offset, before any page change
        // arrives.
        indicator.setScrollPosition(pager.getCurrentItem(), 0f);
    }

    /** Scrolls the row so that tab tabIndex, moved on by positionOffset pixels, starts at the left edge. */
    public void updateIndicator(int tabIndex, int positionOffset) {
        View tab = indicator.getChildAt(tabIndex);
        if (tab != null) {
            scrollTo(tab.getLeft() + positionOffset, 0);
        }
    }
}
