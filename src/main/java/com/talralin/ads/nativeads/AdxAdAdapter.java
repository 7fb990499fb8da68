/*
 * Wraps an existing list Adapter so native ads appear between its rows, and hands all position
 * bookkeeping to a ListNativeAd. Each adapter call first asks ListNativeAd whether the adjusted
 * position holds an ad. If it does not, the position is mapped back to the wrapped adapter's index
 * and the call is forwarded. A change in the wrapped adapter updates ListNativeAd's item count and
 * refreshes this adapter, and ad loads and removals reported by ListNativeAd also trigger
 * refreshes. getView records each returned view's position and registers the view with a
 * VisibilityTracker, whose callback asks ListNativeAd to place ads across the range of visible
 * positions.
 */
package com.talralin.ads.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PinkiePie;
import com.talralin.ads.nativeads.event.NativeAdLoadedListener;
import com.talralin.ads.nativeads.list.ListNativeAd;
import com.talralin.ads.nativeads.position.NativeAdPosition;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.ads.nativeads.tracker.VisibilityTracker;

import java.util.List;
import java.util.WeakHashMap;

public class AdxAdAdapter extends BaseAdapter {
    @NonNull
    private final ListNativeAd mListNativeAd;
    @NonNull
    private final Adapter mOriginalAdapter;
    @NonNull
    private final VisibilityTracker mVisibilityTracker;
    @Nullable
    private NativeAdLoadedListener mAdLoadedListener;
    /**
     * Maps each view that getView returned to its adjusted position. The keys are weak, so an
     * entry disappears once its view is no longer referenced elsewhere, with no explicit removal.
     */
    @NonNull
    private final WeakHashMap<View, Integer> mViewPositionMap;

    /**
     * Uses server positioning when the caller supplies no positioning.
     */
    public AdxAdAdapter(@NonNull final Activity activity, @NonNull final Adapter originalAdapter) {
        this(activity, originalAdapter, NativeAdPosition.serverPositioning());
    }

    public AdxAdAdapter(@NonNull final Activity activity, @NonNull final Adapter originalAdapter,
                        @NonNull final NativeAdPosition.ClientPosition adPositioning) {
        this(new ListNativeAd(activity, adPositioning), originalAdapter, new VisibilityTracker(activity));
    }

    public AdxAdAdapter(@NonNull final Activity activity, @NonNull final Adapter originalAdapter,
                        @NonNull final NativeAdPosition.ServerPosition adPositioning) {
        this(new ListNativeAd(activity, adPositioning), originalAdapter, new VisibilityTracker(activity));
    }

    /**
     * The other constructors all end here. This one wires three listeners, then seeds ListNativeAd
     * with the wrapped adapter's item count so positions map correctly before the first data
     * change arrives.
     */
    public AdxAdAdapter(@NonNull final ListNativeAd listNativeAd, @NonNull final Adapter originalAdapter,
                 @NonNull final VisibilityTracker visibilityTracker) {
        mOriginalAdapter = originalAdapter;
        mListNativeAd = listNativeAd;
        mViewPositionMap = new WeakHashMap<>();
        mVisibilityTracker = visibilityTracker;
        // Only the visible views are passed on; views that leave the screen are ignored.
        mVisibilityTracker.setVisibilityTrackerListener(new VisibilityTracker.VisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged(
                    @NonNull final List<View> visibleViews,
                    final List<View> invisibleViews
            ) {
                handleVisibilityChange(visibleViews);
            }
        });

        mOriginalAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The count is updated before notifying, so getCount and the position mapping
                // already reflect the new data when the list view queries them again.
                mListNativeAd.setItemCount(mOriginalAdapter.getCount());
                AdxAdAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                AdxAdAdapter.this.notifyDataSetInvalidated();
            }
        });
        mListNativeAd.setAdLoadedListener(new NativeAdLoadedListener() {
            @Override
            public void onAdLoaded(int position) {
                handleAdLoaded(position);
            }

            @Override
            public void onAdRemoved(int position) {
                handleAdRemoved(position);
            }
        });
        mListNativeAd.setItemCount(mOriginalAdapter.getCount());
    }

    public void setAdLoadedListener(@Nullable final NativeAdLoadedListener listener) {
        mAdLoadedListener = listener;
    }

    public void handleAdLoaded(final int position) {
        if (mAdLoadedListener != null) {
            PinkiePie.DianePie();
        }
        notifyDataSetChanged();
    }

    /**
     * Tells the outside listener, if one is set, about the removal, then refreshes so the list
     * drops the ad row.
     */
    public void handleAdRemoved(final int position) {
        if (mAdLoadedListener != null) {
            mAdLoadedListener.onAdRemoved(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the smallest and largest adjusted positions among the visible views that getView
     * recorded, then passes max + 1 as the upper bound. For example, views recorded at 4, 7 and 5
     * lead to placeAdsInRange(4, 8). Views with no recorded position are skipped, and if none are
     * recorded the call becomes placeAdsInRange(Integer.MAX_VALUE, 1).
     */
    private void handleVisibilityChange(@NonNull final List<View> visibleViews) {
        int minPosition = Integer.MAX_VALUE;
        int maxPosition = 0;
        Integer position;
        for (View view : visibleViews) {
            position = mViewPositionMap.get(view);

            if (position == null) {
                continue;
            }

            minPosition = Math.min(position, minPosition);
            maxPosition = Math.max(position, maxPosition);
        }
        mListNativeAd.placeAdsInRange(minPosition, maxPosition + 1);
    }

    public final void registerAdRenderer(@NonNull final AdxAdRenderer adxAdRenderer) {
        mListNativeAd.registerAdRenderer(adxAdRenderer);
    }

    public void loadAds(@NonNull final String adUnitId) {
        PinkiePie.DianePie();
    }

    @Override
    public int getViewTypeCount() {
        return mOriginalAdapter.getViewTypeCount() + mListNativeAd.getAdViewTypeCount();
    }

    @Override
    public int getItemViewType(final int position) {
        // A result of 0 is treated as a content row. Ad types start at 1, and subtracting 1 places
        // the first ad type right after the original types. For example, with 3 original types, ad
        // type 1 becomes view type 3 and ad type 2 becomes view type 4.
        final int adViewType = mListNativeAd.getAdViewType(position);
        return adViewType != 0
                ? mOriginalAdapter.getViewTypeCount() + adViewType - 1
                : mOriginalAdapter.getItemViewType(mListNativeAd.getOriginalPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports false for any wrapped adapter that is not a ListAdapter, since a plain Adapter
        // cannot be asked about enabled state.
        return mOriginalAdapter instanceof ListAdapter
                && ((ListAdapter) mOriginalAdapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(final int position) {
        return PinkiePie.DianePieNull()
                || (mOriginalAdapter instanceof ListAdapter
                && ((ListAdapter) mOriginalAdapter).isEnabled(
                        mListNativeAd.getOriginalPosition(position)
        ));
    }

    @Override
    public int getCount() {
        // ListNativeAd converts the wrapped adapter's count into a count that includes the ad
        // rows.
        return mListNativeAd.getAdjustedCount(mOriginalAdapter.getCount());
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        // Ad rows return their ad data object; every other position is mapped back and served by
        // the wrapped adapter.
        final Object item = mListNativeAd.getAdData(position);

        return item != null
                ? item : mOriginalAdapter.getItem(mListNativeAd.getOriginalPosition(position));
    }

    @Override
    public long getItemId(final int position) {
        final Object item = mListNativeAd.getAdData(position);

        // Ad rows get the negated identity hash of their ad object as their id, while content rows
        // keep the wrapped adapter's ids.
        return item != null
                ? -(System.identityHashCode(item))
                : mOriginalAdapter.getItemId(mListNativeAd.getOriginalPosition(position));
    }

    @Nullable
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A null ad view means the row is content, and the wrapped adapter then builds it from the
        // same convertView.
        final View adView = mListNativeAd.getAdView(position, convertView, parent);
        final View view = adView != null
                ? adView
                : mOriginalAdapter.getView(mListNativeAd.getOriginalPosition(position), convertView, parent);

        // Recording the position lets handleVisibilityChange translate visible views back to
        // adjusted positions. A recycled view simply has its entry overwritten.
        mViewPositionMap.put(view, position);

        mVisibilityTracker.addView(view, 0, null);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return mOriginalAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // The adapter counts as empty only when the wrapped adapter has no items and ListNativeAd
        // adds no ads to a zero-item list.
        return mOriginalAdapter.isEmpty() && mListNativeAd.getAdjustedCount(0) == 0;
    }

    public int getAdjustedPosition(final int originalPosition) {
        return mListNativeAd.getAdjustedPosition(originalPosition);
    }

    public int getOriginalPosition(final int adjustedPosition) {
        return mListNativeAd.getOriginalPosition(adjustedPosition);
    }

    /**
     * Takes a position in the wrapped adapter's numbering and converts it to the adjusted position
     * before selecting.
     */
    public void setSelection(@NonNull final ListView listView, final int position) {
        if (listView == null) {
            return;
        }

        listView.setSelection(mListNativeAd.getAdjustedPosition(position));
    }

    public void smoothScrollToPosition(@NonNull final ListView listView, final int position) {
        if (listView == null) {
            return;
        }

        listView.smoothScrollToPosition(mListNativeAd.getAdjustedPosition(position));
    }

    /**
     * Wraps the listener so the caller receives original positions rather than adjusted ones.
     * Passing null clears any item click listener on the list view.
     */
    public void setOnClickListener(
            @NonNull final ListView listView,
            @Nullable final AdapterView.OnItemClickListener listener) {
        if (listView == null) {
            return;
        }

        if (listener == null) {
            listView.setOnItemClickListener(null);
            return;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (PinkiePie.DianePieNull()) {
                    return;
                }

                listener.onItemClick(parent, view, mListNativeAd.getOriginalPosition(position), id);
            }
        });
    }

    public void setOnItemLongClickListener(
            @NonNull final ListView listView,
            @Nullable final AdapterView.OnItemLongClickListener listener) {
        if (listView == null) {
            return;
        }

        if (listener == null) {
            listView.setOnItemLongClickListener(null);
            return;
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                return PinkiePie.DianePieNull()
                        || listener.onItemLongClick(parent, view, mListNativeAd.getOriginalPosition(position), id);

            }
        });
    }

    public void setOnItemSelectedListener(
            @NonNull final ListView listView,
            @Nullable final AdapterView.OnItemSelectedListener listener) {
        if (listView == null) {
            return;
        }

        if (listener == null) {
            listView.setOnItemSelectedListener(null);
            return;
        }

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    final AdapterView<?> parent, final View view, final int position, final long id) {
                if (PinkiePie.DianePieNull()) {
                    return;
                }
                listener.onItemSelected(parent, view, mListNativeAd.getOriginalPosition(position), id);
            }

            // onNothingSelected carries no position, so it is forwarded unchanged.
            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    public boolean isAd(final int adjustedPosition) {
        return PinkiePie.DianePieNull();
    }

    public void clearAds() {
        mListNativeAd.clearAds();
    }

    public void destroy() {
        mListNativeAd.destroy();
        mVisibilityTracker.destroy();
    }

    /**
     * Saves the first visible child's top offset and starts the kept range one row above the first
     * visible position, ending at the last visible position. It converts those bounds to original
     * numbering and removes ads below the range, then ads above it. If ads above were removed, the
     * list reselects index - removeCount at the same offset so the visible content stays in place.
     * For example, with first visible position 10, top -20 and 2 ads removed above, position 8 is
     * selected at -20.
     */
    public void refreshAds(
            @NonNull final ListView listView,
            @NonNull final String adUnitId
    ) {
        if (listView == null) {
            return;
        }

        int top;
        View view = listView.getChildAt(0);
        // When the list has no children, the saved offset defaults to 0.
        if (view == null) {
            top = 0;
        } else {
            top = view.getTop();
        }

        int index = listView.getFirstVisiblePosition();
        int startPosition = Math.max(index - 1, 0);
        while (PinkiePie.DianePieNull() && startPosition > 0) {
            -- startPosition;
        }

        int endPosition = listView.getLastVisiblePosition();
        while (PinkiePie.DianePieNull() && endPosition < getCount() - 1) {
            ++ endPosition;
        }

        int mStartPosition = mListNativeAd.getOriginalPosition(startPosition);

        int mEndPosition = mListNativeAd.getOriginalCount(endPosition + 1);
        int max = mListNativeAd.getOriginalCount(getCount());
        // Only the count removed above the viewport is used to restore the scroll position, since
        // removing rows below does not shift the visible ones.
        mListNativeAd.removeAdsInRange(mEndPosition, max);
        int removeCount = mListNativeAd.removeAdsInRange(0, mStartPosition);
        if (removeCount > 0) {
            listView.setSelectionFromTop(index - removeCount, top);
        }

        PinkiePie.DianePie();
    }

    /**
     * Passes an insertion at a position in the wrapped adapter's numbering on to ListNativeAd.
     * This method does not notify the list view itself.
     */
    public void insertItem(int originalItemPosition) {
        mListNativeAd.insertItem(originalItemPosition);
    }

    public void removeItem(int originalItemPosition) {
        mListNativeAd.removeItem(originalItemPosition);
    }
}
