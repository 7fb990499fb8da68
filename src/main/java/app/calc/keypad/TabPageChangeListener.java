/*
 * Relays ViewPager page events to a SlidingTabLayout. Scroll progress moves the layout's indicator
 * and calls updateIndicator with a pixel offset, and a selection made while idle snaps both to the
 * page. Each event is then passed to the layout's pageListener when one is set. scrollState keeps
 * the last reported state so that onPageSelected can tell whether a scroll is under way.
 */
package app.calc.keypad;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bellatia.calc.ui.view.SlidingTabLayout;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public int scrollState;

    public final SlidingTabLayout tabLayout;

    public TabPageChangeListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabStripChildCount = tabLayout.indicator.getChildCount();
        // Positions outside the indicator's children are ignored, including when it has none, so
        // getChildAt below always gets a valid index.
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
            return;
        }

        tabLayout.indicator.selectedPosition = position;
        tabLayout.indicator.selectionOffset = positionOffset;
        tabLayout.indicator.invalidate();

        View selectedTitle = tabLayout.indicator.getChildAt(position);
        // Turns the fractional offset into pixels of the current title's width, e.g. 0.5 over a
        // 120 px title gives 60.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        tabLayout.updateIndicator(position, extraOffset);

        if (tabLayout.pageListener != null) {
            tabLayout.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (tabLayout.pageListener != null) {
            tabLayout.pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll, onPageScrolled already tracks the position, so only an idle-state
        // selection resets the offset to 0 here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            tabLayout.indicator.selectedPosition = position;
            tabLayout.indicator.selectionOffset = 0f;
            tabLayout.indicator.invalidate();
            tabLayout.updateIndicator(position, 0);
        }

        if (tabLayout.pageListener != null) {
            tabLayout.pageListener.onPageSelected(position);
        }
    }
}
