package app.keypad;

import android.widget.ListAdapter;

/**
 * The PinnedSectionAdapter is the ListAdapter type used for lists with pinned sections.
 */
public interface PinnedSectionAdapter extends ListAdapter {
    boolean isHeader(int position);
}
