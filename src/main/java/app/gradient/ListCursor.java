/*
 * Walks a List by position with a cursor index, so next, previous, add, remove and set all work on
 * that index and delegate bounds checks to the list.
 */
package app.gradient;

import java.util.List;
import java.util.ListIterator;

import helper.ActionBarHelper;
import marker.ListMarker;

public final class ListCursor implements ListIterator, ListMarker {
  public final List list;
  public int index;

  public ListCursor(List list, int i) {
    ActionBarHelper.checkNotNull(list, "list");
    this.list = list;
    index = i;
  }

  @Override
  public final void add(Object obj) {
    // Inserts at the cursor and steps past the new element, so a following next returns the
    // element that was at the cursor.
    list.add(index, obj);
    index++;
  }

  @Override
  public final boolean hasNext() {
    return index < list.size();
  }

  @Override
  public final boolean hasPrevious() {
    return index > 0;
  }

  @Override
  public final Object next() {
    //noinspection UnnecessaryLocalVariable
    List list2 = list;
    int i = index;
    //noinspection UnnecessaryLocalVariable
    ListCursor listCursor = (ListCursor) this;
    listCursor.index = i + 1;
    return list2.get(i);
  }

  @Override
  public final int nextIndex() {
    return index;
  }

  @Override
  public final Object previous() {
    List list2 = list;
    //noinspection UnnecessaryLocalVariable
    ListCursor listCursor = (ListCursor) this;
    int i = listCursor.index - 1;
    listCursor.index = i;
    return list2.get(i);
  }

  @Override
  public final int previousIndex() {
    return index - 1;
  }

  /**
   * Removes the element just before the cursor and moves the cursor back onto its slot; set also
   * writes to index - 1.
   */
  @Override
  public final void remove() {
    List list2 = list;
    int i = index - 1;
    index = i;
    list2.remove(i);
  }

  @Override
  public final void set(Object obj) {
    list.set(index - 1, obj);
  }
}
