/*
 * Routes ViewPager page events to one of three behaviours chosen by pageType, each of which casts
 * the shared fragment field to a concrete class. Type 0 treats it as a CalculatorFragment and
 * records a preference flag once the keypad pager is dragged more than halfway in portrait. Type 1
 * treats it as a SizeFragment and saves the selected page index. Every other type treats it as a
 * UnitFragment, saves the index and tells the fragment to select that page.
 */
package app.calc.ui;

import android.content.SharedPreferences;

import androidx.preference.c0_2;
import androidx.viewpager.widget.ViewPager;

import com.bellatia.calc.ui.view.SizePageView;

import app.base.BaseFragment;
import app.prefs.PrefUtil;
import app.ui.AndroidUtils;

public final class PagerChangeListener
        implements ViewPager.OnPageChangeListener
{
    /**
     * Chooses the branch and the cast in each callback, so it must match the runtime class of
     * fragment or the cast throws ClassCastException.
     */
    public final int pageType;
    public final BaseFragment fragment;

    public PagerChangeListener(final BaseFragment fragment, final int type) {
        pageType = type;
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (pageType) {
            case 0:
                CalculatorFragment thiz = (CalculatorFragment) fragment;

                // remembers once the second keypad page has been reached in portrait
                if (positionOffset > 0.5f && AndroidUtils.isPortrait(thiz.getContext())) {
                    // The flag is written only while it is still false, so dragging the keypad
                    // pager again causes no further preference writes.
                    if (thiz.fragmentContext != null && !PrefUtil.getBoolean(thiz.fragmentContext, 0, "is_calc_keypad_page_xp", false)) {
                        if (thiz.fragmentContext != null) {
                            PrefUtil.setBoolean(thiz.fragmentContext, 0, "is_calc_keypad_page_xp", true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (pageType) {
            case 0:
                // Type 0 reacts only to scrolling, not to page selection.
                break;
            case 1:
                SizeFragment size = (SizeFragment) fragment;


                // The index is stored in the preferences file named by c0_2.a; apply() queues the
                // write asynchronously instead of blocking the UI thread.
                if (size.fragmentContext != null) {
                    SharedPreferences.Editor editor = size.fragmentContext
                            .getSharedPreferences(c0_2.a(size.fragmentContext), 0).edit();
                    editor.putInt("last_size_select_category", position);
                    editor.apply();
                }

                SizePageView pageView = (SizePageView) size.pages.get(position);
                break;
            // Covers every pageType other than 0 and 1.
            default:
                UnitFragment unit = (UnitFragment) fragment;

                if (unit.fragmentContext != null) {
                    SharedPreferences.Editor editor = unit.fragmentContext
                            .getSharedPreferences(c0_2.a(unit.fragmentContext), 0).edit();
                    editor.putInt("last_unit_select_pos", position);
                    editor.apply();
                }

                // The index is persisted before selectPage is called.
                unit.selectPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
