/*
 * Receives item drag moves and dismissals by adapter position.
 */
package com.bellatia.calc.touch;

public interface ItemTouchListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
