/*
 * Shared base for the calculator pages: it keeps the host activity and its application context,
 * works out how much vertical space is left for page content, and maps each concrete page subclass
 * to a calculator type name. The host activity is stored in onAttach and the application context
 * in onCreate, so helpers that read context, such as getContentHeight, work only after onCreate
 * has run. The empty page hooks are defaults that subclasses override to react when a page is
 * shown, hidden, resumed or paused.
 */
package com.bellatia.calc.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.R;

import com.bellatia.calc.model.CalcType;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.fragment.CalcFragment;
import com.bellatia.calc.ui.fragment.CurrencyExchangeFragment;
import com.bellatia.calc.ui.fragment.DdayFragment;
import com.bellatia.calc.ui.fragment.DiscountFragment;
import com.bellatia.calc.ui.fragment.FuelFragment;
import com.bellatia.calc.ui.fragment.HealthFragment;
import com.bellatia.calc.ui.fragment.HexFragment;
import com.bellatia.calc.ui.fragment.InterestFragment;
import com.bellatia.calc.ui.fragment.LoanFragment;
import com.bellatia.calc.ui.fragment.SalaryFragment;
import com.bellatia.calc.ui.fragment.ShoppingListFragment;
import com.bellatia.calc.ui.fragment.SizeFragment;
import com.bellatia.calc.ui.fragment.TimeCalcFragment;
import com.bellatia.calc.ui.fragment.TipFragment;
import com.bellatia.calc.ui.fragment.UnitFragment;
import com.bellatia.calc.ui.fragment.UnitPriceFragment;
import com.bellatia.calc.ui.fragment.VatFragment;
import com.bellatia.libjee.utils.AndroidUtils;

public class BaseFragment extends Fragment {
    /**
     * Application context of the host, set in onCreate; null before then.
     */
    protected Context context;
    protected Activity activity;

    /**
     * Prefers the activity stored in onAttach and falls back to getActivity(), so it can still
     * return null when the fragment is not attached.
     */
    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    /**
     * Screen height minus the status bar, the theme's action bar and, unless ads are removed, the
     * tablet ad banner. For example a 1920 px screen with a 72 px status bar, a 168 px action bar
     * and a 150 px banner gives 1920 - 72 - 168 - 150 = 1530 px. Needs context set and the
     * fragment attached, since it reads the theme of getActivity().
     */
    protected int getContentHeight() {
        int adHeight = AppPrefs.isAdRemoved(context) ? 0 : getResources().getDimensionPixelSize(com.bellatia.calc.R.dimen.tablet_admob_height);
        int statusBarHeight = AndroidUtils.getStatusBarHeight(context);
        TypedValue typedValue = new TypedValue();
        // If the theme does not resolve actionBarSize, no action bar height is subtracted.
        int actionBarHeight = getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true) ?
                TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics()) : 0;
        int height = (int) AndroidUtils.getScreenHeight() - statusBarHeight - actionBarHeight - adHeight;
        return height;
    }

    /**
     * Returns the enum constant's name, such as "CALCULATOR" for a CalcFragment, or null for any
     * subclass not matched by the chain.
     */
    public String getCalcType() {
        CalcType calcType = null;
        if (this instanceof CalcFragment) {
            calcType = CalcType.CALCULATOR;
        } else if (this instanceof CurrencyExchangeFragment) {
            calcType = CalcType.EXCHANGE;
        } else if (this instanceof InterestFragment) {
            calcType = CalcType.INTEREST;
        } else if (this instanceof DdayFragment) {
            calcType = CalcType.DDAY;
        } else if (this instanceof DiscountFragment) {
            calcType = CalcType.DISCOUNT;
        } else if (this instanceof LoanFragment) {
            calcType = CalcType.LOAN;
        } else if (this instanceof UnitFragment) {
            calcType = CalcType.UNIT;
        } else if (this instanceof SalaryFragment) {
            calcType = CalcType.SALARY;
        } else if (this instanceof HealthFragment) {
            calcType = CalcType.HEALTH;
        } else if (this instanceof TipFragment) {
            calcType = CalcType.TIP;
        } else if (this instanceof VatFragment) {
            calcType = CalcType.VAT;
        } else if (this instanceof FuelFragment) {
            calcType = CalcType.FUEL;
        } else if (this instanceof ShoppingListFragment) {
            calcType = CalcType.SHOPPING;
        } else if (this instanceof SizeFragment) {
            calcType = CalcType.SIZE;
        } else if (this instanceof TimeCalcFragment) {
            calcType = CalcType.TIME;
        } else if (this instanceof UnitPriceFragment) {
            calcType = CalcType.UNITPRICE;
        } else if (this instanceof HexFragment) {
            calcType = CalcType.HEX;
        }
        if (calcType != null) {
            return calcType.name();
        }
        return null;
    }

    /**
     * No-op default; subclasses override the page hooks they need.
     */
    public void onPageShown() {}

    public void onPageResumed() {}

    public void onPageHidden() {}

    public void onPagePaused() {}

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so getHostActivity can return it from then on.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The application context outlives the activity, so keeping it in a field does not hold
        // the activity. If the fragment is not attached, getHostActivity returns null and this
        // line throws.
        context = getHostActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

}
