/*
 * Renders AppLovin native ads inside a wrapping FrameLayout. createAdView inflates the binder's
 * layout and wraps it in a frame with a fixed id. renderAdView later replaces that frame's
 * children with the ad's MaxNativeAdView. A holder is built once per root view from the
 * AdxViewBinder and cached in a weak map; it supplies the ids of optional news views. When the ad
 * carries a news feed with both a title and a link, those views get the title and a click handler
 * that opens the link. Each render schedules an impression notice half a second later on the main
 * thread.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.util.ADXLogUtil;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.WeakHashMap;

public class AppLovinAdRenderer implements AdxAdRenderer<AppLovinNativeAd.AppLovinNativeAdService> {

    private final AdxViewBinder mViewBinder;
    /**
     * Keyed weakly by the root view, so an entry goes away once its view is garbage collected;
     * each view gets a holder only on its first render.
     */
    private final WeakHashMap<View, AppLovinNativeViewHolder> mViewHolderMap;

    /**
     * Id given to every wrapping frame built by createAdView.
     */
    private static final int ID_WRAPPING_FRAME = 1001;
    private static final String TAG = "AppLovinAdRenderer";

    public AppLovinAdRenderer(final AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        // Passing the parent with attachToRoot false only supplies layout params; the inflated
        // view goes into the frame, not into the parent.
        View mainView = LayoutInflater.from(context).inflate(
                mViewBinder.layoutId,
                parent,
                false);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(ID_WRAPPING_FRAME);
        frameLayout.addView(mainView);

        return frameLayout;
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull final AppLovinNativeAd.AppLovinNativeAdService ad) {
        try {
            // The view must be the frame from createAdView, because it is cast to ViewGroup and
            // FrameLayout below; any other type throws ClassCastException, which the outer catch
            // logs.
            AppLovinNativeViewHolder viewHolder = mViewHolderMap.get(view);
            if (viewHolder == null) {
                // Built before removeAllViews, so the holder's view references point into the
                // inflated binder layout; after the removal only their ids are used.
                viewHolder = AppLovinNativeViewHolder.fromViewBinder(view, mViewBinder);
                mViewHolderMap.put(view, viewHolder);
            }

            ((ViewGroup) view).removeAllViews();
            MaxNativeAdView maxNativeAdView = ad.getNativeAdView();
            FrameLayout wrappingFrame = (FrameLayout) view;
            wrappingFrame.addView(maxNativeAdView);

            // A null feed, or an empty title or link, leaves the news views untouched.
            final NewsFeed newsFeed = ad.getNewsFeed();

            if (newsFeed != null) {
                final String title = newsFeed.getTitle();
                final String link = newsFeed.getLink();

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                    if (viewHolder.newsTextView != null) {
                        // Looked up again by id in the new tree because the holder's view was
                        // removed; this finds a view only if the ad view contains one with the
                        // same id.
                        TextView newsTextView =
                                wrappingFrame.findViewById(viewHolder.newsTextView.getId());
                        if (newsTextView != null) {
                            newsTextView.setText(title);
                            // A click opens the link and reports a news click; any exception is
                            // printed so the click cannot crash the app.
                            newsTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        ClickThroughUtil.goToBrowser(v.getContext(), link);
                                        ad.notifyNewsClicked();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    if (viewHolder.newsIconView != null) {
                        View newsIconView =
                                wrappingFrame.findViewById(viewHolder.newsIconView.getId());
                        if (newsIconView != null) {
                            // The icon gets the same link handler but no text.
                            newsIconView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        ClickThroughUtil.goToBrowser(v.getContext(), link);
                                        ad.notifyNewsClicked();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            // Posting to the main looper runs the notice on the UI thread whatever thread renders.
            // Each render posts its own notice and nothing here cancels it, so rendering the same
            // ad twice posts two.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ADXLogUtil.logAdapterEvent(
                            "AppLovin",
                            "Native",
                            "Impression");
                    ad.notifyAdImpressed();
                }
            }, 500);

        } catch (Exception e) {
            // A failure after removeAllViews can leave the frame empty.
            Log.e(TAG, "error : " + e);
        }
    }

    @Override
    public boolean supports(@NonNull final BaseNativeAd baseNativeAd) {
        // Only AppLovinNativeAdService instances are routed to this renderer.
        return baseNativeAd instanceof AppLovinNativeAd.AppLovinNativeAdService;
    }

    /**
     * Caches the views found in one root view by the binder's ids; any id missing from the layout
     * leaves its field null.
     */
    public static class AppLovinNativeViewHolder {

        @Nullable TextView mTitleView;
        @Nullable TextView mTextView;
        @Nullable ImageView mIconImageView;
        @Nullable Button mCallToActionView;
        @Nullable FrameLayout mMediaViewContainer;
        @Nullable ImageView mPrivacyIconImageView;
        @Nullable View mMainView;
        @Nullable TextView newsTextView;
        @Nullable View newsIconView;

        private static final AppLovinNativeViewHolder EMPTY_VIEW_HOLDER = new AppLovinNativeViewHolder();

        private AppLovinNativeViewHolder() {}

        @NonNull
        public static AppLovinNativeViewHolder fromViewBinder(@NonNull View view,
                                                              @NonNull AdxViewBinder viewBinder) {
            AppLovinNativeViewHolder viewHolder = new AppLovinNativeViewHolder();

            viewHolder.mMainView = view;
            viewHolder.mTitleView = view.findViewById(viewBinder.titleId);
            viewHolder.mTextView = view.findViewById(viewBinder.textId);
            viewHolder.mCallToActionView = view.findViewById(viewBinder.callToActionId);
            viewHolder.mIconImageView = view.findViewById(viewBinder.iconImageId);
            viewHolder.mMediaViewContainer = view.findViewById(viewBinder.mediaViewContainerId);

            try {
                if (viewBinder.extras != null
                        && viewBinder.extras.containsKey("news_title")) {
                    // The news icon is looked up only when a news title id is present. Lookup
                    // errors are printed and leave the news fields null.
                    viewHolder.newsTextView = view.findViewById(viewBinder.extras.get("news_title"));
                    if (viewBinder.extras.containsKey("news_icon")) {
                        viewHolder.newsIconView = view.findViewById(viewBinder.extras.get("news_icon"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }
    }
}
