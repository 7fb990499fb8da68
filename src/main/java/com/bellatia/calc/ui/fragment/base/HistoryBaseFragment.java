/*
 * Gives history list screens a shared lifecycle and an ad slot. onAttach and onCreate keep the
 * activity and application context, and onViewCreated finds the ad container in the layout.
 * setAdView and removeAdView then put in or clear the ad view. Subclasses supply the list refresh
 * through updateList.
 */
package com.bellatia.calc.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellatia.calc.R;

public abstract class HistoryBaseFragment extends Fragment {
    private static final String TAG = "HistoryBaseFragment";

    protected Activity mActivity;
    protected Context mApplContext;
    /**
     * Null until onViewCreated runs, and also null if the layout has no ad_layout view, so ad
     * calls made before then are ignored.
     */
    protected FrameLayout mAdLayout;

    public Activity getBaseActivity() {
        return mActivity != null ? mActivity : getActivity();
    }

    /**
     * Subclasses reload their history entries here.
     */
    public abstract void updateList();

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mApplContext = getBaseActivity().getApplicationContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subclass layout must hold a FrameLayout with this id, or the cast fails.
        mAdLayout = (FrameLayout) view.findViewById(R.id.ad_layout);
    }

    public void setAdView(View adView) {
        // Debug message, built but never logged
        String message = "setAdView: mAdLayout: " + mAdLayout;
        if (mAdLayout != null && adView != null) {
            // A View can have only one parent, so the shared ad view is detached from its current
            // container before addView, which would otherwise throw.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            mAdLayout.addView(adView);
        }
    }

    public void removeAdView() {
        if (mAdLayout != null) {
            // Clears every child of the ad container, not only the ad view.
            mAdLayout.removeAllViews();
        }
    }
}
