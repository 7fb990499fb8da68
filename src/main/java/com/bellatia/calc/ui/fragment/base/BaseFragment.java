/*
 * Works out the base screen logic shared by the calculator screens and forwards ad views to an
 * attached history fragment. onAttach keeps the activity and onCreate takes its application
 * context, which getFragmentHeight and setAdViewOnHistory then read, so those two should run only
 * after onCreate. Subclasses override the empty share, send, copy, archive and add hooks. They
 * also assign mHistoryFragment, which this class never sets but reads when adding or removing the
 * ad view. getName maps the concrete subclass to a FragmentType name.
 */
package com.bellatia.calc.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.R;

import com.bellatia.calc.model.FragmentType;
import com.bellatia.calc.settings.AppSettings;
import com.bellatia.calc.ui.fragment.CalculatorFragment;
import com.bellatia.calc.ui.fragment.DdayFragment;
import com.bellatia.calc.ui.fragment.DiscountFragment;
import com.bellatia.calc.ui.fragment.ExchangeFragment;
import com.bellatia.calc.ui.fragment.FuelFragment;
import com.bellatia.calc.ui.fragment.HealthFragment;
import com.bellatia.calc.ui.fragment.HexFragment;
import com.bellatia.calc.ui.fragment.InterestFragment;
import com.bellatia.calc.ui.fragment.LoanFragment;
import com.bellatia.calc.ui.fragment.PercentFragment;
import com.bellatia.calc.ui.fragment.SalaryFragment;
import com.bellatia.calc.ui.fragment.ShoppingFragment;
import com.bellatia.calc.ui.fragment.SizeFragment;
import com.bellatia.calc.ui.fragment.TimeFragment;
import com.bellatia.calc.ui.fragment.TipFragment;
import com.bellatia.calc.ui.fragment.UnitFragment;
import com.bellatia.calc.ui.fragment.UnitPriceFragment;
import com.bellatia.calc.ui.fragment.VatFragment;
import com.bellatia.libjee.utils.ScreenUtils;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    /**
     * Set in onAttach(Activity); stays null if the framework attaches through another path, which
     * is why getBaseActivity falls back to getActivity.
     */
    protected Activity mActivity;
    /**
     * Application context taken in onCreate; it is null before that, so settings and screen
     * lookups that use it must wait until onCreate has run.
     */
    protected Context mApplContext;
    /**
     * Never assigned here; subclasses fill it, and until they do both ad methods do nothing.
     */
    protected HistoryBaseFragment mHistoryFragment;

    public Activity getBaseActivity() {
        return mActivity != null ? mActivity : getActivity();
    }

    /**
     * Empty hook, like the four that follow; a subclass overrides only the actions it supports,
     * and the others stay no-ops.
     */
    public void share() {
    }

    public void sendVia() {
    }

    public void copyToClipboard() {
    }

    public void archive() {
    }

    public void addNewItem() {
    }

    // Screen height minus status bar, action bar and bottom bar
    protected int getFragmentHeight() {
        // The bottom tab height counts only while ads are shown; once ads are removed that bar is
        // not taken off.
        final int navHeight = AppSettings.isAdsRemoved(mApplContext) ? 0 : getResources().getDimensionPixelSize(com.bellatia.calc.R.dimen.app_bottom_tab_height);
        final int statusHeight = ScreenUtils.getStatusBarHeight(mApplContext);
        int actionBarSize = 0;
        TypedValue tv = new TypedValue();
        // If the theme does not define actionBarSize, the value stays 0 and only the status and
        // tab heights are taken off.
        if (getActivity().getTheme().resolveAttribute(androidx.preference.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Example: a 2000 px screen with a 60 px status bar, a 140 px action bar and a 150 px tab
        // gives 1650 px, or 1800 px with ads removed.
        return (int) ScreenUtils.getScreenHeight() - statusHeight - actionBarSize - navHeight;
    }

    public void setAdViewOnHistory(View adView) {
        // Skips the ad entirely for users who removed ads, even when a history fragment exists.
        if (AppSettings.isAdsRemoved(getContext())) {
            return;
        }

        // Debug message, built but never logged
        String message = "setAdViewOnHistory, adView: " + adView + ", mHistoryFragment: " + mHistoryFragment;
        if (mHistoryFragment != null) {
            mHistoryFragment.setAdView(adView);
        }
    }

    /**
     * Unlike setAdViewOnHistory, this does not check the ads setting, so it clears the ad slot in
     * every case.
     */
    public void removeAdViewOnHistory() {
        if (mHistoryFragment != null) {
            mHistoryFragment.removeAdView();
        }
    }

    /**
     * Tests this instance against each known screen class in turn and returns the matching enum
     * name, such as "LOAN" for a LoanFragment; any other subclass gives null.
     */
    public String getName() {
        FragmentType type = null;

        if (this instanceof CalculatorFragment) {
            type = FragmentType.CALCULATOR;
        } else if (this instanceof ExchangeFragment) {
            type = FragmentType.EXCHANGE;
        } else if (this instanceof InterestFragment) {
            type = FragmentType.INTEREST;
        } else if (this instanceof DdayFragment) {
            type = FragmentType.DDAY;
        } else if (this instanceof DiscountFragment) {
            type = FragmentType.DISCOUNT;
        } else if (this instanceof PercentFragment) {
            type = FragmentType.PERCENT;
        } else if (this instanceof LoanFragment) {
            type = FragmentType.LOAN;
        } else if (this instanceof UnitFragment) {
            type = FragmentType.UNIT;
        } else if (this instanceof SalaryFragment) {
            type = FragmentType.SALARY;
        } else if (this instanceof HealthFragment) {
            type = FragmentType.HEALTH;
        } else if (this instanceof TipFragment) {
            type = FragmentType.TIP;
        } else if (this instanceof VatFragment) {
            type = FragmentType.VAT;
        } else if (this instanceof FuelFragment) {
            type = FragmentType.FUEL;
        } else if (this instanceof ShoppingFragment) {
            type = FragmentType.SHOPPING;
        } else if (this instanceof SizeFragment) {
            type = FragmentType.SIZE;
        } else if (this instanceof TimeFragment) {
            type = FragmentType.TIME;
        } else if (this instanceof UnitPriceFragment) {
            type = FragmentType.UNITPRICE;
        } else if (this instanceof HexFragment) {
            type = FragmentType.HEX;
        }

        return type != null ? type.name() : null;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, so the field is already set for any code the framework
        // runs during attach.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Needs an activity from onAttach or getActivity; it is set before super.onCreate so it is
        // ready while the super call runs.
        mApplContext = getBaseActivity().getApplicationContext();

        super.onCreate(savedInstanceState);
    }

}
