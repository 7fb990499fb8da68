/*
 * Lets a view holder react when grabbed and when released.
 */
package com.bellatia.calc.touch;

public interface ItemTouchViewHolder {

    void onItemSelect();

    void onItemClear();
}
