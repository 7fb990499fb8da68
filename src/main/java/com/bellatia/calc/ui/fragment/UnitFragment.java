/*
 * Unit conversion screen: a ViewPager of UnitPageView pages, one per UnitCategory for the first
 * fourteen values, with a SlidingTabLayout on top and one KeypadSignView that types into whichever
 * page is current. Selecting a page stores its index under last_unit_select_pos and calls
 * loadUnitPage, which points mCurrentUnitPage at that page and attaches its listeners.
 * onViewCreated restores the stored index on the next start. Keys go from the KeyHandler to
 * mCurrentUnitPage, and value changes come back through updateKeypadMode to set the keypad's
 * result state. In portrait the keypad slides in and out over a placeholder; in landscape
 * showKeypad and hideKeypad do nothing.
 */
package com.bellatia.calc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bellatia.calc.R;
import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import app.calc.keypad.UnitCategory;
import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.adapter.UnitPagerAdapter;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.fragment.base.BaseFragment;
import com.bellatia.calc.ui.view.KeypadSignView;
import com.bellatia.calc.ui.view.KeypadView;
import com.bellatia.calc.ui.view.SlidingTabLayout;
import com.bellatia.calc.ui.view.UnitPageView;
import com.bellatia.libjee.utils.AndroidUtils;

import app.calc.prefs.StringUtils;

import java.util.Vector;

public class UnitFragment extends BaseFragment implements View.OnClickListener, MultiEditText.OnValueChangedListener {

    private Context mContext;
    private Activity mActivity;

    /**
     * Page views in category order; loadUnitPage indexes this by pager position, so the list and
     * the pager must stay aligned.
     */
    private Vector<View> mUnitPages;

    private SlidingTabLayout mTab;
    private UnitPagerAdapter mPagerAdapter;
    private ViewPager mPage;
    /**
     * Target of the keypad keys; it is set only in loadUnitPage, which onViewCreated reaches
     * either directly or through onPageSelected.
     */
    private UnitPageView mCurrentUnitPage;

    private KeypadSignView mKeypadView;
    private View mKeypadPlaceholder;

    @Override
    public Activity getHostActivity() {
        return mActivity == null ? getActivity() : mActivity;
    }

    /**
     * Consumes the back press only to hide a visible keypad in portrait; otherwise it returns
     * false so the host handles it.
     */
    public boolean handleBackPress() {
        if (mKeypadView.isShown() && AndroidUtils.isPortrait()) {
            hideKeypad();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keypad_placeholder) {
            showKeypad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getHostActivity().getApplicationContext();

        final View v = inflater.inflate(R.layout.fragment_unit, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_unit_conversion);
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }

        mTab = (SlidingTabLayout) v.findViewById(R.id.tab);
        mPage = (ViewPager) v.findViewById(R.id.page);

        mUnitPages = new Vector<View>();

        // Builds a page for each of the first fourteen UnitCategory values in enum order, so the
        // enum needs at least fourteen values.
        UnitCategory[] unitTypes = UnitCategory.values();
        for (int i = 0; i < 14; i++) {
            final UnitPageView unitPageView = new UnitPageView(mActivity);
            unitPageView.setUnitEntry(unitTypes[i]);
            mUnitPages.add(unitPageView);
        }

        mPagerAdapter = new UnitPagerAdapter(mActivity, mUnitPages);
        mPage.setAdapter(mPagerAdapter);
        mTab.setViewPager(mPage);
        mTab.setDividerColors(Color.WHITE);
        mTab.setSelectedIndicatorColors(Color.WHITE);
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Saves the position so the next onViewCreated reopens the same category, then rebinds
            // the keypad to the newly selected page.
            @Override
            public void onPageSelected(int position) {
                StringUtils.concat("onPageSelected: ", position);
                if (mContext != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("last_unit_select_pos", position);
                    editor.apply();
                }

                loadUnitPage(position);
            }

        });

        mKeypadView = (KeypadSignView) v.findViewById(R.id.keypad);
        // Checks run in order. CLEAR while the clear state is 0 goes straight to the page. DEL
        // while the right drawer is open returns false, so the key is not consumed here. RESULT
        // clears the page value and re-evaluates the mode when the result state is 0, and hides
        // the keypad otherwise. Every other key goes to the current page. Returning true marks the
        // key as handled.
        mKeypadView.setOnKeypadListener(new KeyHandler() {
            @Override
            public boolean handleKey(CalcKey value) {
                if (value == CalcKey.CLEAR && mKeypadView.getClearState() == 0) {
                    mCurrentUnitPage.setValueKey(value);
                    return true;
                }

                if (value == CalcKey.DEL && ((MainActivity) mActivity).isRightDrawerOpen()) {
                    return false;
                }

                if (value == CalcKey.RESULT) {
                    if (mKeypadView.getResultState() == 0) {
                        mCurrentUnitPage.clearValue();
                        updateKeypadMode(mCurrentUnitPage.getValue());
                    } else {
                        hideKeypad();
                    }
                    return true;
                }

                mCurrentUnitPage.setValueKey(value);
                return true;
            }
        });
        // Starting states: clear state 1, and result state 0 in landscape or 1 in portrait;
        // afterwards only updateKeypadMode changes the result state, and only in portrait.
        mKeypadView.setClearButtonState(1);
        mKeypadView.setResultState(AndroidUtils.isLandscape() ? 0 : 1);

        mKeypadPlaceholder = v.findViewById(R.id.keypad_placeholder);
        mKeypadPlaceholder.setOnClickListener(this);

        // Restores the last selected category, defaulting to 0 when nothing is stored or there is
        // no context.
        int pos = mContext == null ? 0 : PreferenceManager.getDefaultSharedPreferences(mContext).getInt("last_unit_select_pos", 0);
        mPage.setCurrentItem(pos);
        // Keeps two pages on each side of the current one alive, so nearby categories are not
        // rebuilt when swiped to.
        mPage.setOffscreenPageLimit(2);

        new StringBuilder().append("mPage setCurrentItem: ")
                .append(mContext == null ? 0
                        : PreferenceManager.getDefaultSharedPreferences(mContext).getInt("last_unit_select_pos", 0))
                .toString();

        if (pos == 0) {
            // page 0 is already current, so onPageSelected is not called
            loadUnitPage(0);
        }

        // In portrait the keypad gets half the content height and the full screen width; for
        // example, a content height of 1600 px gives an 800 px keypad. If the layout params are
        // not RelativeLayout params, the exception is printed and the keypad keeps its size.
        if (AndroidUtils.isPortrait()) {
            try {
                final RelativeLayout.LayoutParams keypadLayoutParams = (RelativeLayout.LayoutParams)
                        mKeypadView.getLayoutParams();
                int height = (int)
                        (getContentHeight() * 0.5);
                keypadLayoutParams.height = height;
                mKeypadView.setLayoutParams(keypadLayoutParams);
                mKeypadView.resizeButtons((int) AndroidUtils.getScreenWidth(), keypadLayoutParams.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        } else {
            // In landscape the buttons are sized to half the screen width and the full content
            // height.
            mKeypadView.resizeButtons((int) (AndroidUtils.getScreenWidth() / 2f), getContentHeight());
        }

        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Makes the page at pos current. Touching its value shows the keypad, an idle list scroll
     * hides it, and each value change re-evaluates the keypad mode. The result state is then
     * synced with the page's present value.
     */
    private void loadUnitPage(int pos) {
        mCurrentUnitPage = (UnitPageView) mUnitPages.get(pos);
        if (mCurrentUnitPage != null) {
            mCurrentUnitPage.setOnValueTouchListener(new UnitPageView.OnValueTouchListener() {
                @Override
                public void onValueTouched() {
                    showKeypad();
                }
            });

            mCurrentUnitPage.setOnListScrollListener(new UnitPageView.OnListScrollListener() {
                @Override
                public void onScrollIdle() {
                    // keypad 를 닫음
                    hideKeypad();
                }
            });

            mCurrentUnitPage.setOnValueChangeListener(new UnitPageView.OnValueChangeListener() {
                @Override
                public void onValueChanged(String value) {
                    StringUtils.concat("onValueChanged: ", value);
                    updateKeypadMode(value);
                }
            });

            updateKeypadMode(mCurrentUnitPage.getValue());
        }
    }

    /**
     * Only portrait changes the result state: a value accepted by NumberFormatter.isOperation gets
     * state 0, and anything else gets 1. The null check covers calls made before the keypad view
     * has been found.
     */
    private void updateKeypadMode(String value) {
        if (mKeypadView == null)
            return;

        if (AndroidUtils.isPortrait()) {
            if (NumberFormatter.isOperation(value))
                mKeypadView.setResultState(0);
            else
                mKeypadView.setResultState(1);
        }
    }

    // KeypadSignView 를 숨기는 함수
    private void hideKeypad() {
        // Does nothing when the keypad is already hidden or the screen is in landscape. Visibility
        // flips only once the slide-out animation ends, so the keypad stays drawn while moving out
        // and the placeholder returns afterwards.
        if (!mKeypadView.isShown() || AndroidUtils.isLandscape())
            return;

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.keypad_move_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mKeypadView.setVisibility(View.INVISIBLE);
                mKeypadPlaceholder.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mKeypadView.startAnimation(anim);
    }

    // KeypadSignView 를 보여주는 함수
    private void showKeypad() {
        // The keypad is made visible before its animation starts so the slide-in is drawn, while
        // the placeholder is hidden at once.
        if (mKeypadView.isShown() || AndroidUtils.isLandscape())
            return;

        mKeypadPlaceholder.setVisibility(View.INVISIBLE);
        mKeypadView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.keypad_move_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mKeypadView.startAnimation(anim);
    }

    /**
     * Left empty; page value changes reach this fragment through the listener set in loadUnitPage.
     */
    @Override
    public void onInputChanged(View view, int pos, String value) {
    }
}
