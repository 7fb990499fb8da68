/*
 * Scroll listener shared by two views, picked by type. For type 0 it forwards events to the list's
 * own scroll listener, then decides which section header stays pinned from the first visible
 * item's view type and position. It also sets the offset that pushes the pinned header up as the
 * next section arrives. For other types, onScroll does nothing, and onScrollStateChanged tells the
 * page's fragment when a touch scroll starts.
 */
package app.keypad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import app.calc.keypad.ListScrollListener;
import app.calc.ui.UnitKeypadListener;

import com.bellatia.calc.ui.control.PinnedSectionListView;
import com.bellatia.calc.ui.view.UnitPageView;

/**
 * A ScrollForwarder handles the scroll events of a PinnedSectionListView (type 0) or of a
 * UnitPageView (any other type).
 */
public final class ScrollForwarder implements AbsListView.OnScrollListener {
  public final int type;
  public final ViewGroup view;

  public ScrollForwarder(final ViewGroup v, final int type) {
    this.type = type;
    view = v;
  }

  @Override
  public void onScroll(final AbsListView view, final int firstVisible, final int visibleCount,
                       final int totalCount) {
    int i = 0;
    switch (type) {
      case 0:
        final PinnedSectionListView p = (PinnedSectionListView) this.view;
        // The list's own listener gets every event before the pinning logic runs.
        if (p.scrollListener != null) {
          p.scrollListener.onScroll(view, firstVisible, visibleCount, totalCount);
        }

        // Nothing need to do when empty list or header less listview
        final ListAdapter adapter = p.getAdapter();
        if (adapter == null || visibleCount == 0) {
          return;
        }

        final boolean isFirstVisibleItemSection =
            PinnedSectionListView.isSectionType(adapter, adapter.getItemViewType(firstVisible));

        if (isFirstVisibleItemSection) {
          final View sectionView = p.getChildAt(0);
          // A section item resting exactly at the top padding is drawn in place, so no pinned copy
          // is needed.
          if (sectionView.getTop() == p.getPaddingTop()) {
            p.clearPinnedSection();
          } else {
            final View firstView = p.getChildAt(0);
            // A different section pinned while the first item has reached the top, or the same
            // section pinned after it moved down, must be cleared before pinning again.
            if ((p.pinnedSection != null && p.pinnedSection.position != firstVisible) &&
                firstView.getTop() <= p.getPaddingTop()) {
              p.clearPinnedSection();
            } else if ((p.pinnedSection != null && p.pinnedSection.position == firstVisible) &&
                (firstView.getTop() > p.getPaddingTop())) {
              p.clearPinnedSection();
            }
            if (p.pinnedSection == null && firstView.getTop() <= p.getPaddingTop()) {
              p.pinSection(firstVisible);
            } else if (p.pinnedSection == null && firstView.getTop() > p.getPaddingTop()) {
              // Pin the nearest section above the first visible item
              final ListAdapter a = p.getAdapter();
              // Walks backward from the item above; if no section is found, i ends at -1 and
              // nothing is pinned.
              for (i = firstVisible - 1; i >= 0; i--) {
                if (!PinnedSectionListView.isSectionType(a, a.getItemViewType(i))) {
                  continue;
                }
                break;
              }
              if (i > -1) {
                p.pinSection(i);
              }
            }
            if (p.pinnedSection != null && (firstView.getTop() > p.getPaddingTop())) {
              final int secHeaderBottom =
                  ((View) p.pinnedSection.view).getBottom() + p.getPaddingTop();
              // A negative distance means the pinned header overlaps the next section: header
              // bottom 50, padding 0 and first top 30 give -20, so the header is shifted up by 20.
              p.sectionDistance = firstView.getTop() - secHeaderBottom;
              if (p.sectionDistance < 0) {
                p.pinnedOffset = p.sectionDistance;
              } else {
                p.pinnedOffset = 0;
              }
            } else {
              p.pinnedOffset = 0;
              // Integer.MAX_VALUE marks that no section is approaching the pinned header.
              p.sectionDistance = Integer.MAX_VALUE;
            }
          }
        } else {
          // For a non-section first item, the section it belongs to is pinned, or any pin is
          // cleared if it has none.
          final int headerPosition = p.findSectionPosition(firstVisible);
          if (headerPosition > -1) {
            p.ensureSectionPinned(headerPosition, firstVisible, visibleCount);
          } else {
            p.clearPinnedSection();
          }
        }
        break;
    }
  }

  @Override
  public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    switch (type) {
      case 0:
        final PinnedSectionListView p = (PinnedSectionListView) this.view;
        if (p.scrollListener != null) {
          p.scrollListener.onScrollStateChanged(view, scrollState);
        }
        break;
      default:
        // Only the start of a finger-driven scroll is reported; flings and idle states are
        // ignored.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
          final ListScrollListener listener = ((UnitPageView) this.view).scrollListener;
          if (listener != null) {
            ((UnitKeypadListener) listener).fragment.onListScrollStarted();
          }
        }
        break;
    }
  }
}
