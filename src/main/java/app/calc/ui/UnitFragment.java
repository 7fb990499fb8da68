/*
 * Hosts the unit converter: a tabbed pager of unit pages, one per category, sharing one on-screen
 * keypad. selectPage makes a page current, wires its touch, scroll and value listeners, and sets
 * the keypad result state; keypad presses reach the current page through UnitKeypadListener. In
 * portrait the keypad slides out and back and a back button stands in for it meanwhile. In
 * landscape the keypad stays fixed beside the pages, and showing or hiding it returns at once. The
 * last selected tab is restored from shared preferences under "last_unit_select_pos".
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.control.MultiEditText;
import com.bellatia.calc.ui.view.KeypadSignView;
import com.bellatia.calc.ui.view.SlidingTabLayout;
import com.bellatia.calc.ui.view.UnitPageView;

import actionbar.ActionBarHelper;
import app.calc.history.UnitPagerAdapter;
import app.calc.keypad.UnitCategory;
import app.keypad.CalcInputListener;
import app.ui.AndroidUtils;
import base.BaseFragment;

import java.util.Vector;

public class UnitFragment extends BaseFragment implements View.OnClickListener, CalcInputListener {

    public static final int MODE_NONE = 0x0;

    /**
     * Set in onAttach and preferred over getActivity by getHostActivity.
     */
    public Activity activity = null;
    /**
     * The application context, set in onCreateView and used to load animations and read
     * preferences.
     */
    public Context context = null;

    public KeypadSignView keypadView = null;
    public View keypadBackView = null;
    public SlidingTabLayout tabLayout = null;
    public ViewPager viewPager = null;
    /**
     * Holds one UnitPageView per category in category order, so a pager position is also the
     * category ordinal.
     */
    public Vector pageViews = null;
    /**
     * Null until selectPage runs; keypad handling reads it without a check.
     */
    public UnitPageView currentPage = null;

    @Override
    public void onReset() {
    }

    @Override
    public void refreshVisibility() {
        KeypadSignView keypadView = this.keypadView;
        if (keypadView != null) {
            keypadView.refresh();
        }
    }

    @Override
    public Activity getHostActivity() {
        // Falls back to getActivity when onAttach has not stored an activity.
        Activity activity = null;

        if (this.activity != null) {
            activity = this.activity;
        } else {
            activity = getActivity();
        }
        return activity;
    }

    public void selectPage(int position) {
        currentPage = (UnitPageView) this.pageViews.get(position);
        if (currentPage == null) {
            return;
        }

        // Each call creates fresh listeners bound to this fragment; a page selected earlier keeps
        // the ones it was given.
        currentPage.setOnValueTouchListener(new UnitKeypadListener(this));
        currentPage.setOnListScrollListener(new UnitKeypadListener(this));
        currentPage.setOnValueChangeListener(new UnitKeypadListener(this));

        MultiEditText valueEdit = currentPage.valueEditText;
        // The keypad result state follows the new page's current expression.
        updateKeypadForText(valueEdit == null ? null : valueEdit.expression);
    }

    public void hideKeypad() {
        // The keypad is animated away only while it is shown and not in landscape; the end
        // listener then makes it invisible.
        if (keypadView.isShown() && !AndroidUtils.isLandscape()) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_out);
            animation.setAnimationListener(new KeypadAnimListener(this, 0));
            keypadView.startAnimation(animation);
        }
    }

    public void updateKeypadForText(String text) {
        if (keypadView == null) {
            return;
        }

        // Only portrait changes the result state; in landscape it keeps the value set in
        // onViewCreated.
        if (!AndroidUtils.isPortrait(getContext())) {
            return;
        }

        // x_2.y1 on the text picks state 0 or 1: with state 0 the result key evaluates the page,
        // and with 1 it hides the keypad.
        if (x_2.y1(text)) {
            keypadView.setResultState(0);
        } else {
            keypadView.setResultState(1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // The activity is stored before the superclass call so getHostActivity can use it from
        // here on.
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keypad_back_imageview) {
            showKeypad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the activity from onAttach or getActivity; the application context is kept rather
        // than the activity itself.
        context = getHostActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_unit, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBarHelper actionBar = ((AppCompatActivity) getActivity()).k();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_unit);
            getActivity().invalidateOptionsMenu();
        }
        this.tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        this.pageViews = new Vector<>();
        // Builds 14 pages from the first 14 UnitCategory values, so each page's index in the
        // vector equals its category ordinal.
        for (int i = 0; i < 14; i++) {
            UnitPageView pageView = new UnitPageView(activity);
            pageView.setUnitEntry(UnitCategory.values()[i]);
            this.pageViews.add(pageView);
        }
        UnitPagerAdapter pagerAdapter = new UnitPagerAdapter();
        pagerAdapter.activity = activity;
        pagerAdapter.pageViews = this.pageViews;
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // -1 is the colour int with every bit set, which is opaque white, used for both the
        // dividers and the selected indicator.
        this.tabLayout.setDividerColors(-1);
        this.tabLayout.setSelectedIndicatorColors(-1);
        this.tabLayout.setOnPageChangeListener(new PagerChangeListener(this, 2));

        this.keypadView = (KeypadSignView) view.findViewById(R.id.keypad_view);
        this.keypadView.setOnKeypadListener(new UnitKeypadListener(this));
        this.keypadView.setClearButtonState(1);
        // Orientation 2 is landscape, which gets result state 0; portrait gets 1.
        this.keypadView.setResultState(getContext().getResources().getConfiguration().orientation == 2 ? 0 : 1);
        this.keypadBackView = view.findViewById(R.id.keypad_back_imageview);
        this.keypadBackView.setOnClickListener(this);

        Context context = this.context;
        int position = 0;
        if (context != null) {
            position = context.getSharedPreferences(androidx.preference.c0_2.a(context), 0)
                    .getInt("last_unit_select_pos", 0);
        }
        // Restores the saved tab, which is 0 when there is no context or no stored value; the
        // offscreen limit of 2 keeps two pages on each side alive.
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(2);
        if (context != null) {
            context.getSharedPreferences(androidx.preference.c0_2.a(context), 0).getInt("last_unit_select_pos", 0);
        }

        // setCurrentItem(0) on a fresh pager fires no page change
        if (position == 0) {
            selectPage(0);
        }
        if (AndroidUtils.isPortrait(getContext())) {
            try {
                int keypadHeight;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keypadView.getLayoutParams();
                // In portrait the keypad takes half the content height, so 1600 px of content
                // gives an 800 px keypad, and its keys are sized to the full screen width.
                keypadHeight = (int) (getContentHeight() * 0.5);
                params.height = keypadHeight;
                keypadView.setLayoutParams(params);
                keypadView.resizeKeys((int) AndroidUtils.getScreenWidth(), params.height);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            // In landscape the keys get half the screen width and the full content height.
            keypadView.resizeKeys((int) (AndroidUtils.getScreenWidth() / 2.0f), getContentHeight());
        }
        super.onViewCreated(view, savedInstanceState);
    }
    
    public final void showKeypad() {
    	final Animation slideInAnimation;
    	
        // Returns early when the keypad is already visible or the screen is in landscape, where
        // the keypad never hides.
        if (keypadView.isShown()) {
            return;
        }
        if (AndroidUtils.isLandscape()) {
            return;
        }
        // The back button is hidden before the slide-in so the two are never shown together.
        keypadBackView.setVisibility(View.INVISIBLE);
        
        keypadView.setVisibility(View.VISIBLE);
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.keypad_slide_in);
        slideInAnimation.setAnimationListener(new KeypadAnimListener(this, 1));

        keypadView.startAnimation(slideInAnimation);
    }
}
