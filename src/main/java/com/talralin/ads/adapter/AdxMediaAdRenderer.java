/*
 * Renders AdxMediaNativeAd instances into views inflated from an AdxViewBinder layout.
 * createAdView inflates the layout without attaching it. renderAdView looks up or builds a view
 * holder for that view, caching it in a WeakHashMap keyed by the view, so a reused view skips the
 * id lookups. Entries disappear once the view is no longer referenced. update then fills text,
 * icon, media and AdChoices slots, registers the root view with the ad, and wires optional news
 * links. supports limits the renderer to AdxMediaNativeAd instances.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PinkiePie;
import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.ads.nativeads.util.NativeRendererUtil;

import java.util.Map;
import java.util.WeakHashMap;

public class AdxMediaAdRenderer implements AdxAdRenderer<AdxMediaNativeAd> {
    private final AdxViewBinder mViewBinder;
    private final WeakHashMap<View, AdxMediaNativeViewHolder> mViewHolderMap;

    public AdxMediaAdRenderer(final AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    /**
     * An Android view can have only one parent, and addView throws IllegalStateException for a
     * child that still has one. So media and AdChoices views are detached from any earlier
     * container before being moved.
     */
    private void removeFromParent(@Nullable final View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    /**
     * Each slot is filled only when the holder found its view. The ad's root view is registered
     * only after the media and AdChoices views are in place.
     */
    private void update(@NonNull final AdxMediaNativeViewHolder viewHolder, @NonNull final AdxMediaNativeAd adxMediaViewNativeAd) {
        NativeRendererUtil.addTextView(viewHolder.getTitleView(), adxMediaViewNativeAd.getTitle());
        NativeRendererUtil.addTextView(viewHolder.getTextView(), adxMediaViewNativeAd.getText());
        NativeRendererUtil.addTextView(viewHolder.getCallToActionView(), adxMediaViewNativeAd.getCallToAction());
        NativeRendererUtil.addTextView(viewHolder.getAdvertiserNameView(), adxMediaViewNativeAd.getAdvertiserName());

        final ImageView iconImageView = viewHolder.getIconImageView();

        // A drawable takes precedence over an icon URL. When both are null the icon view is left
        // as it was, so a reused view can keep an earlier image.
        if (iconImageView != null) {
            if (adxMediaViewNativeAd.getIconDrawable() != null) {
                iconImageView.setImageDrawable(adxMediaViewNativeAd.getIconDrawable());
            } else if (adxMediaViewNativeAd.getIconImageUrl() != null) {
                adxMediaViewNativeAd.getIconImageUrl();
                PinkiePie.DianePie();
            }
        }

        final ViewGroup mediaViewContainer = viewHolder.getMediaViewContainer();
        if (mediaViewContainer != null) {
            // The container is emptied first, so a reused view does not keep the previous ad's
            // media when the new ad has none.
            mediaViewContainer.removeAllViews();

            if (adxMediaViewNativeAd.getMediaView() != null) {
                removeFromParent(adxMediaViewNativeAd.getMediaView());
                mediaViewContainer.addView(adxMediaViewNativeAd.getMediaView());
            }
        }

        final ViewGroup adChoicesViewContainer = viewHolder.getAdChoicesContainer();
        if (adChoicesViewContainer != null) {
            adChoicesViewContainer.removeAllViews();
            if (adxMediaViewNativeAd.getAdChoiceView() != null) {
                removeFromParent(adxMediaViewNativeAd.getAdChoiceView());
                adChoicesViewContainer.addView(adxMediaViewNativeAd.getAdChoiceView());
            }
        }

        // mainView is null for a holder built from a null view or binder.
        adxMediaViewNativeAd.registerViewForInteraction(viewHolder.mainView);

        final NewsFeed newsFeed = adxMediaViewNativeAd.getNewsFeed();
        if (newsFeed != null) {
            final String newsTitle = newsFeed.getTitle();
            final String newsLink = newsFeed.getLink();
            // News links are wired only when both title and link are non-empty; otherwise any
            // listeners set on these views by an earlier render remain.
            if (!TextUtils.isEmpty(newsTitle) && !TextUtils.isEmpty(newsLink)) {
                final TextView newsTextView = viewHolder.getNewsTextView();
                if (newsTextView != null) {
                    newsTextView.setText(newsTitle);
                    newsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // notifyNewsClicked runs only when goToBrowser returns without
                            // throwing; any exception is caught and printed, so a failed launch is
                            // not counted.
                            try {
                                ClickThroughUtil.goToBrowser(view.getContext(), newsLink);
                                adxMediaViewNativeAd.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // The news icon opens the same link and sends the same notification as the news
                // text.
                final View newsIconView = viewHolder.getNewsIconView();
                if (newsIconView != null) {
                    newsIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                ClickThroughUtil.goToBrowser(view.getContext(), newsLink);
                                adxMediaViewNativeAd.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, the parent only supplies layout parameters; the caller is
        // expected to add the returned view.
        return inflater.inflate(mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull AdxMediaNativeAd adxMediaViewNativeAd) {
        // A view seen before reuses its cached holder, so findViewById runs once per view.
        AdxMediaNativeViewHolder adxMediaNativeViewHolder = mViewHolderMap.get(view);
        if (adxMediaNativeViewHolder == null) {
            adxMediaNativeViewHolder = AdxMediaNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, adxMediaNativeViewHolder);
        }

        update(adxMediaNativeViewHolder, adxMediaViewNativeAd);
    }

    @Override
    public boolean supports(BaseNativeAd baseNativeAd) {
        return baseNativeAd instanceof AdxMediaNativeAd;
    }

    /**
     * Every field may be null: findViewById returns null for ids missing from the layout. A cast
     * throws ClassCastException if an id points to a different widget type.
     */
    public static class AdxMediaNativeViewHolder {
        @Nullable
        private View mainView;
        @Nullable
        private TextView textView;
        @Nullable
        private TextView advertiserNameView;
        @Nullable
        private Button callToActionView;
        @Nullable
        private FrameLayout adChoicesContainer;
        @Nullable
        private FrameLayout mediaViewContainer;
        @Nullable
        private TextView newsTextView;
        @Nullable
        private View newsIconView;
        @Nullable
        private ImageView iconImageId;
        @Nullable
        private TextView titleView;

        private AdxMediaNativeViewHolder() {
        }

        @NonNull
        public static AdxMediaNativeViewHolder fromViewBinder(@Nullable final View view, @Nullable final AdxViewBinder viewBinder) {
            // A holder with only null fields makes update skip every slot.
            if (view == null || viewBinder == null) {
                return new AdxMediaNativeViewHolder();
            }

            final AdxMediaNativeViewHolder adxMediaNativeViewHolder = new AdxMediaNativeViewHolder();
            adxMediaNativeViewHolder.mainView = view;
            adxMediaNativeViewHolder.titleView = (TextView) view.findViewById(viewBinder.titleId);
            adxMediaNativeViewHolder.textView = (TextView) view.findViewById(viewBinder.textId);
            adxMediaNativeViewHolder.callToActionView = (Button) view.findViewById(viewBinder.callToActionId);
            adxMediaNativeViewHolder.adChoicesContainer = (FrameLayout) view.findViewById(viewBinder.adChoiceContainerId);
            adxMediaNativeViewHolder.mediaViewContainer = (FrameLayout) view.findViewById(viewBinder.mediaViewContainerId);
            adxMediaNativeViewHolder.iconImageId = (ImageView) view.findViewById(viewBinder.iconImageId);
            adxMediaNativeViewHolder.advertiserNameView = (TextView) view.findViewById(viewBinder.advertiserNameId);

            // News views are optional binder extras; "news_icon" is looked up only when
            // "news_title" is present. Any exception, such as unboxing a null id or a bad cast, is
            // caught, leaving the news fields unset.
            try {
                Map<String, Integer> extras = viewBinder.extras;
                if (extras != null && extras.containsKey("news_title")) {
                    adxMediaNativeViewHolder.newsTextView = (TextView) view.findViewById(viewBinder.extras.get("news_title"));

                    if (viewBinder.extras.containsKey("news_icon")) {
                        adxMediaNativeViewHolder.newsIconView = view.findViewById(viewBinder.extras.get("news_icon"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return adxMediaNativeViewHolder;
        }

        @Nullable
        public TextView getTitleView() {
            return titleView;
        }

        @Nullable
        public TextView getTextView() {
            return textView;
        }

        @Nullable
        public TextView getCallToActionView() {
            return callToActionView;
        }

        @Nullable
        public FrameLayout getAdChoicesContainer() {
            return adChoicesContainer;
        }

        @Nullable
        public FrameLayout getMediaViewContainer() {
            return mediaViewContainer;
        }

        @Nullable
        public TextView getAdvertiserNameView() {
            return advertiserNameView;
        }

        /**
         * Returns the field named iconImageId, which holds the ImageView found with the binder's
         * iconImageId.
         */
        @Nullable
        public ImageView getIconImageView() {
            return iconImageId;
        }

        @Nullable
        public TextView getNewsTextView() {
            return newsTextView;
        }

        @Nullable
        public View getNewsIconView() {
            return newsIconView;
        }

        @Nullable
        public View getMainView() {
            return mainView;
        }
    }
}
