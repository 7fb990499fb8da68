/*
 * Scrolls a PinnedSectionListView so that the item at position sits yOffset pixels below the
 * bottom of the pinned section header.
 */
package app.keypad;

import android.view.View;

import com.bellatia.calc.ui.control.PinnedSectionListView;

/**
 * The PinnedHeaderUpdater moves the given position of a PinnedSectionListView below the
 * pinned section header.
 */
public final class PinnedHeaderUpdater implements Runnable {
  public final PinnedSectionListView listView;
  public final int position;
  public final int yOffset;

  public PinnedHeaderUpdater(final PinnedSectionListView listView, final int position,
                             final int yOffset) {
    this.listView = listView;
    this.position = position;
    this.yOffset = yOffset;
  }

  @Override
  public void run() {
    int headerHeight = 0;
    // The header height is the pinned view's bottom plus the divider: bottom 40 and divider 2 with
    // yOffset 10 place the item at 52. Nothing moves when there is no pinned section or the height
    // is 0.
    if (listView.pinnedSection != null) {
      headerHeight = ((View) listView.pinnedSection.view).getBottom() +
          listView.getDividerHeight();
    }
    if (headerHeight > 0) {
      final int y = yOffset + headerHeight;
      PinnedSectionListView.setSelectionOffset(listView, position, y);
    }
  }
}
